/*
 * Checks runtime permissions for the current process and reports the result through a
 * PermissionCallback, either at once when all are held or after the system dialog. When any
 * permission is missing, request adds a headless RequestFragment that carries the permission array
 * and the callback. The fragment's onCreate asks the system, and its onRequestPermissionsResult
 * sorts the results, removes the fragment and calls back once.
 */
package adsdk.core.impl.util.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请：Permissions.with(activity).permission(...).request(callback)。
 * 已全部授予时直接回调，否则通过一个无界面的 Fragment 向系统申请，在它的 onRequestPermissionsResult 里回调。
 */
public class Permissions {
    public static final String FRAGMENT_TAG = "adsdk_permission_fragment";
    /**
     * The fragment ignores results that carry any other request code.
     */
    public static final int REQUEST_CODE = 0x4d4f;

    public Activity activity;
    public String[] permissions = new String[0];

    public static Permissions with(Activity activity) {
        Permissions permissions = new Permissions();
        permissions.activity = activity;
        return permissions;
    }

    public Permissions permission(String... perms) {
        this.permissions = perms;
        return this;
    }

    public void request(PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Each permission is checked against this process's pid and uid. An empty array leaves
        // denied empty, so onGranted is called with an empty list and true.
        for (String p : permissions) {
            if (activity.checkPermission(p, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                denied.add(p);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        //---向系统申请全部权限，结果在 Fragment 中回调
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        // Running the pending transactions attaches the fragment now, so its onCreate issues the
        // request before request returns.
        manager.executePendingTransactions();
    }

    /**
     * 打开应用的设置页面
     */
    public static void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's detail page in system settings.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static class RequestFragment extends Fragment {
        public String[] permissions;
        public PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // 被系统重建的 Fragment 没有回调，直接移除
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < perms.length; i++) {
                // A missing result entry counts as denied; e.g. three permissions with two results
                // leave the third one denied.
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(perms[i]);
                } else {
                    denied.add(perms[i]);
                }
            }
            // The callback is cleared before the fragment is removed and the result is delivered,
            // so any later result call returns early.
            PermissionCallback cb = callback;
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                cb.onGranted(granted, true);
            } else if (!granted.isEmpty()) {
                cb.onGranted(granted, false);
            } else {
                // 所有被拒绝的权限都不再显示说明时，视为永久拒绝
                boolean never = true;
                for (String p : denied) {
                    if (shouldShowRequestPermissionRationale(p)) {
                        never = false;
                    }
                }
                cb.onDenied(denied, never);
            }
        }
    }
}
