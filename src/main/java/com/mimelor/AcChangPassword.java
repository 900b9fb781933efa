/*
 * Lets the signed-in user change their password. The Save click checks the old password against
 * StreamData.Password, requires a non-blank new password and a matching confirmation, then calls
 * ClientCore.modifyUserPassword. The request's inline Handler turns the server reply into SAVE_OK
 * or SAVE_ERROE and posts it to the activity's own handler field. That handler dismisses the
 * progress dialog and shows a toast. On success it also updates AppMain's user info, opens AcLogin
 * and closes this and earlier screens.
 */
package com.mimelor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.mimelor.entity.Show;
import com.mimelor.ui.component.ShowProgress;
import com.mimelor.utils.StreamData;

public class AcChangPassword extends Activity implements View.OnClickListener,
        View.OnFocusChangeListener {
    private Button btnBack;
    private EditText oldPass,newPass,againPass;
    private Button btnEdit;
    /**
     * Message codes posted to the handler field. It treats SAVE_ERROE as failure and every other
     * what value as success.
     */
    public static final int SAVE_OK = 2;
    public static final int SAVE_ERROE = 3;
    ShowProgress showProgress;
    AppMain appMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appMain = (AppMain) getApplicationContext();
        setContentView(R.layout.ac_change_password);
        btnBack = (Button) findViewById(R.id.back_btn);
        oldPass = (EditText) findViewById(R.id.old_password);
        newPass = (EditText) findViewById(R.id.new_password);
        againPass = (EditText) findViewById(R.id.again_password);
        btnBack.setOnClickListener(this);
        oldPass.setOnFocusChangeListener(this);
        newPass.setOnFocusChangeListener(this);
        againPass.setOnFocusChangeListener(this);
        btnEdit = (Button) findViewById(R.id.btnSave);

        btnEdit.setOnClickListener(this);

        // Shown just before the request is sent and dismissed first thing in the handler,
        // whichever result arrives.
        showProgress = new ShowProgress(this);
        showProgress.setMessage(R.string.modify_pass);
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Save runs its checks in order: old password, new password not empty, not blank, confirmation
     * equal. The first failed check shows a toast and no request is sent.
     */
    @SuppressLint("HandlerLeak") public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                AcChangPassword.this.finish();
                break;
            case R.id.btnSave:
                // Exact, untrimmed comparison with the password held in StreamData. Any
                // difference, including extra spaces, gives password_error.
                if(oldPass.getText().toString().equals(StreamData.Password)){
                    if(!TextUtils.isEmpty(newPass.getText().toString())){
                        // Separate from the empty check above, so a whitespace-only value such as
                        // "   " is also rejected. The password that is sent is not trimmed.
                        if(!TextUtils.isEmpty(newPass.getText().toString().trim())){
                            if(newPass.getText().toString().equals(againPass.getText().toString())) {
                                showProgress.show();
                                ClientCore clientCore = ClientCore.getInstance();
                                // Sends the stored current password and the confirmation text,
                                // which equals newPass here. The callback Handler is created on
                                // the UI thread, so its handleMessage runs there.
                                clientCore.modifyUserPassword(StreamData.Password, againPass.getText().toString(), new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        ResponseCommon response = (ResponseCommon) msg.obj;
                                        // Success needs a non-null response with a header code of
                                        // 200. A null response, a null header or any other code is
                                        // logged and reported as SAVE_ERROE; when there is no
                                        // response, msg.what is logged instead.
                                        if (response != null && response.h != null) {
                                            if (response.h.e == 200) {
                                                AcChangPassword.this.handler.sendEmptyMessage(SAVE_OK);
                                            } else {
                                                Log.e("modifyUserPassword", "修改密码失败!code=" + response.h.e);
                                                AcChangPassword.this.handler.sendEmptyMessage(SAVE_ERROE);
                                            }
                                        } else {
                                            Log.e("modifyUserPassword", "修改密码失败! error=" + msg.what);
                                            AcChangPassword.this.handler.sendEmptyMessage(SAVE_ERROE);
                                        }
                                        super.handleMessage(msg);
                                    }
                                });
                            }else{
                                Toast.makeText(this,getResources().getString(R.string.different_password), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Show.toast(this,R.string.password_error);
                        }
                    }else{
                        Show.toast(this,R.string.password_error);
                    }
                }else{
                    Toast.makeText(this,getResources().getString(R.string.password_error), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives only the codes posted by the request callback and does all the UI work for the
     * result.
     */
    @SuppressLint("HandlerLeak") Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showProgress.dismiss();
            if (msg.what == SAVE_ERROE) {
                Toast.makeText(AcChangPassword.this, getResources().getString(R.string.server_fail),
                        Toast.LENGTH_SHORT).show();

            }else {
                Toast.makeText(AcChangPassword.this, getResources().getString(R.string.modify_success),
                        Toast.LENGTH_SHORT).show();
                appMain = (AppMain) getApplicationContext();
                // With no user info, the success toast is shown but the screen stays open and no
                // navigation happens.
                if (appMain.getUserInfo() != null) {
                    appMain.getUserInfo().setPassword(againPass.getText().toString());
                    // Starts the login screen with isFromLogout set to true before this activity
                    // finishes itself.
                    AcChangPassword.this.startActivity(new Intent(AcChangPassword.this,AcLogin.class).putExtra("isFromLogout", true));
                    AcChangPassword.this.finish();
                    // When AcMain's static context is set, finishes both it and AcAccountManage's
                    // static context, leaving the login screen in front.
                    if (AcMain.mContext != null) {
                        ((Activity) AcAccountManage.context).finish();
                        ((Activity) AcMain.mContext).finish();
                    }
                }
            }
        }
    };

    /**
     * Registered on all three password fields in onCreate. The body is empty, so focus changes
     * have no effect.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
