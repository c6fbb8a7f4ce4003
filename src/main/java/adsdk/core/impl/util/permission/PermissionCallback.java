package adsdk.core.impl.util.permission;

import java.util.List;

/**
 * 权限申请结果
 */
public interface PermissionCallback {
    /**
     * @param granted 已授予的权限
     * @param all     是否全部授予
     */
    void onGranted(List<String> granted, boolean all);

    /**
     * @param denied 被拒绝的权限
     * @param never  是否被永久拒绝（系统不会再询问）
     */
    void onDenied(List<String> denied, boolean never);
}
