// Stand-in for the Sophix hot-fix SDK (not served by any registry): the patch load result codes
// the app compares against.
package com.taobao.sophix;

public final class PatchStatus {
    /** 补丁加载成功 */
    public static final int CODE_LOAD_SUCCESS = 1;
    /** 新补丁需重启后生效 */
    public static final int CODE_LOAD_RELAUNCH = 12;

    private PatchStatus() {
    }
}
