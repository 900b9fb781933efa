/*
 * Checks which permissions the activity lacks and, for those, adds a RequestFragment without a
 * view that asks Android, removes itself and passes the combined answer to the callback. The
 * singleton holds no state; each request gets its own fragment.
 */
package com.mimelor.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android for permissions on behalf of an activity. The callback answers at once when all
 * are granted, else when Android replies to the request.
 */
public class PermissonUtils {
    private static final PermissonUtils instance = new PermissonUtils();

    public static PermissonUtils getInstance() {
        return instance;
    }

    public void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is already granted, or no permission was named, the answer is true at
        // once and no fragment is added.
        if (missing.isEmpty()) {
            callback.PermissionResult(true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        // Only the missing permissions are asked for.
        fragment.permissions = missing.toArray(new String[0]);
        // commitAllowingStateLoss lets the add go through even after the activity's state was
        // saved, where commit would throw.
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    /** A fragment without a view that makes the request and receives Android's reply. */
    public static class RequestFragment extends Fragment {
        PermissionCallback callback;
        String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fields are not saved in a Bundle, so a fragment that Android re-creates has no
            // permissions and no callback; it only removes itself.
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                // Request code 1 is not checked in the reply, since each fragment makes one
                // request.
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            // An empty result array, which Android gives for a cancelled request, counts as
            // refused; otherwise every result must be granted: [GRANTED, DENIED] gives false.
            boolean granted = results.length > 0;
            for (int result : results) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            callback.PermissionResult(granted);
        }
    }
}
