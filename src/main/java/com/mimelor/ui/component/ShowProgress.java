package com.mimelor.ui.component;

import android.app.ProgressDialog;
import android.content.Context;

/** A progress dialog that takes its message from a string resource. */
public class ShowProgress extends ProgressDialog {
    public ShowProgress(Context context) {
        super(context);
    }

    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }
}
