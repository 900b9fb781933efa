/*
 * Checks the form before any network call: the trimmed name must be non-empty, the password must
 * be non-empty, and the repeat must match. It shows a hint for the first rule that fails. It then
 * asks the server to register the account. A reply with code 200 returns the name with RESULT_OK
 * and closes the screen, and any other reply shows the name-taken hint.
 */
package com.mimelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.mimelor.entity.Show;

/** Makes a new account; on success returns its name (extra "name") to AcLogin. */
public class AcRegister extends Activity implements View.OnClickListener {
    private EditText user, password, again;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_register);
        user = (EditText) findViewById(R.id.reg_user);
        password = (EditText) findViewById(R.id.reg_password);
        again = (EditText) findViewById(R.id.reg_again);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
            return;
        }
        final String name = user.getText().toString().trim();
        // The password is not trimmed, so spaces count, and the repeat must match it exactly.
        String pass = password.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Show.toast(this, R.string.enter_user_name);
        } else if (TextUtils.isEmpty(pass)) {
            Show.toast(this, R.string.enter_password);
        } else if (!pass.equals(again.getText().toString())) {
            Show.toast(this, R.string.different_password);
        } else {
            // name is final because this handler runs later, on the main thread, and puts it in
            // the result.
            ClientCore.getInstance().registerUser(name, pass, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ResponseCommon response = (ResponseCommon) msg.obj;
                    if (response != null && response.h.e == 200) {
                        setResult(RESULT_OK, new Intent().putExtra("name", name));
                        finish();
                    } else {
                        // Every failure is reported as the name being taken, including a null
                        // reply or a code other than 200.
                        Show.toast(AcRegister.this, R.string.name_taken);
                    }
                }
            });
        }
    }
}
