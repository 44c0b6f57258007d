package com.selvoto.homeresident.fragment_me;

/**
 * @描述 更新新版本
 */
public interface DownNewVersion {
    /**
     * Receives the newer app version to download; VersionDialog passes it on once the user agrees.
     */
    void downLoad(String version);
}
