/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.web.websocket;

import android.app.Activity;

public class PermissionUtils {
    /** Whether the app may write to external storage. */
    public static boolean checkStoragePermission(Activity activity) {
        return false;
    }
}
