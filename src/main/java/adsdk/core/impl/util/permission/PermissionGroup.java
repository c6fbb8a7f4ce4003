/*
 * Groups the read and write external storage permissions so one call can request both.
 */
package adsdk.core.impl.util.permission;

import android.Manifest;

/**
 * 权限组
 */
public class PermissionGroup {
    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
