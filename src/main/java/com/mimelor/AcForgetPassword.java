/*
 * Fills the user name from the launching intent. The reset button asks the server client to reset
 * that account's password, then shows either the new password returned or an unknown-user message.
 */
package com.mimelor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Player.web.response.ResponseResetPassword;
import com.Player.web.websocket.ClientCore;

/** Resets the password of the account named by the extra "user" and shows the new one. */
public class AcForgetPassword extends Activity implements View.OnClickListener {
    private EditText user;
    private TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_forget_password);
        user = (EditText) findViewById(R.id.forget_user);
        result = (TextView) findViewById(R.id.forget_result);
        user.setText(getIntent().getStringExtra("user"));
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
            return;
        }
        // Any click other than back is the reset button. The name is trimmed, and the reply comes
        // through this Handler, created on the main thread, with the response in msg.obj.
        ClientCore.getInstance().resetUserPassword(user.getText().toString().trim(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseResetPassword response = (ResponseResetPassword) msg.obj;
                // Only a non-null response whose h.e equals 200 counts as success. Anything else,
                // including a null reply, shows the unknown-user text.
                if (response != null && response.h.e == 200) {
                    result.setText(getString(R.string.new_password_is, response.b.password));
                } else {
                    result.setText(R.string.user_unknown);
                }
            }
        });
    }
}
