/*
 * Shows the signed-in account's user name, read from the application's shared UserInfo, and offers
 * two buttons: back closes the screen and the other opens AcChangPassword. While open, the screen
 * keeps itself in the static context field and clears that field when it is destroyed.
 */
package com.mimelor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mimelor.entity.UserInfo;

/** The account screen: the signed-in name and the way to change its password. */
public class AcAccountManage extends Activity implements View.OnClickListener {
    /** The open instance. */
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.ac_account_manage);
        // A null UserInfo shows an empty name instead of throwing.
        UserInfo info = ((AppMain) getApplicationContext()).getUserInfo();
        ((TextView) findViewById(R.id.account_name)).setText(info == null ? "" : info.userName);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.btn_change_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        } else {
            // Any click other than back is taken as the change-password button, the only other
            // view given this listener.
            startActivity(new Intent(this, AcChangPassword.class));
        }
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still points at this instance, so a newer screen's
        // reference survives this one closing.
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }
}
