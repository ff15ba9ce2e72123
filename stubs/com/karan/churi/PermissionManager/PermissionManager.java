// Stand-in for the permission helper com.karan.churi.PermissionManager (not served): asks Android
// for the permissions that the manifest requests and that are not granted yet.
package com.karan.churi.PermissionManager;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    private static final int REQUEST_CODE = 1;

    public boolean checkAndRequestPermissions(Activity activity) {
        String[] requested;
        try {
            requested = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        List<String> missing = new ArrayList<>();
        if (requested != null) {
            for (String permission : requested) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) return true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return false;
    }
}
