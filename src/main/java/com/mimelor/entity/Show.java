/*
 * Shows a short toast with the text of a string resource.
 */
package com.mimelor.entity;

import android.content.Context;
import android.widget.Toast;

public class Show {
    public static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
