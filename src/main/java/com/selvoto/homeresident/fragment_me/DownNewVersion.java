package com.selvoto.homeresident.fragment_me;

/**
 * @描述 更新新版本
 */
public interface DownNewVersion {
    /**
     * Receives the address from which a newer app version is downloaded.
     */
    void downLoad(String downLoadUrl);
}
