/*
 * Presents the account login screen, a popup for changing the server address, and a local login
 * that needs no account, then opens the main screen once a device list arrives. An account login
 * goes through the ClientCore singleton with LoginUihandler. On a 200 reply, loginResult asks for
 * the node list with GetDevListhandler, and getDevList converts the nodes, stores them and the
 * user info on AppMain, starts AcMain and finishes. A local login skips the account step and asks
 * for the node list directly. Credentials, address and the remember flag are shared through
 * StreamData static fields and saved to SharedPreferences and to an XML record that AcLogo reads
 * back at startup.
 */
package com.mimelor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.PermissionUtils;
import com.Player.web.websocket.RSAUtils;
import com.mimelor.entity.Config;
import com.mimelor.entity.PlayNode;
import com.mimelor.entity.Show;
import com.mimelor.entity.UserInfo;
import com.mimelor.permission.PermissionCallback;
import com.mimelor.permission.PermissonUtils;
import com.mimelor.ui.component.ShowProgress;
import com.mimelor.utils.ApplicationUtils;
import com.mimelor.utils.CommonData;
import com.mimelor.utils.SharedPrefsUtil;
import com.mimelor.utils.StreamData;
import com.mimelor.utils.Utility;
import com.mimelor.utils.Utils;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

public class AcLogin extends Activity implements OnClickListener {
    /**
     * A local login sends this fixed name, and the matching fixed password below, instead of the
     * typed fields.
     */
    private final static String LOCALUSER = "nologinuser";
    private final static String LOCALPASSWORD = "nologinuser";
    /**
     * Preference key under which SaveLoginInfotoXml records whether the last login was local.
     */
    public final static String LOGIN_isLocal = "LOGIN_isLocal";

    private final static String LOGININFO = "loginInfo";

    private Button viewCancel, viewSure;
    private EditText txtAddress;
    private View server_btn;
    private PopupWindow pw;

    protected final static int PUSHSERVICE_ISRUN = 1;
    protected final static int OK = -555;
    protected final static int UPDATA = 0;
    public EditText editUser, editPassword;
    public CheckBox cbRemeber;
    public TextView textForget;

    View textRegister;
    private AppMain appMain;
    protected String imsi;

    private ShowProgress progressDialog;

    /**
     * Starts from StreamData and is overwritten in LoginServer with the name actually sent, so
     * after a local login getDevList builds UserInfo and the user directory with LOCALUSER.
     */
    private String mUserID;
    private String mPassword;

    /**
     * Read from the launching intent; it can trigger an automatic login in initeDate and is passed
     * on to AcMain.
     */
    private boolean fromNotify;


    @SuppressLint("HandlerLeak")
    private Handler LoginUihandler = new Handler() {
        public void handleMessage(Message msg) {
            loginResult(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler GetDevListhandler = new Handler() {
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            getDevList(msg);
        }
    };
    protected Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_login);
        appMain = ((AppMain) getApplicationContext());
        editUser = (EditText) findViewById(R.id.et_user);
        editPassword = (EditText) findViewById(R.id.et_password);
        // Combining the text class with the password variation masks the input; resetting the
        // typeface afterwards keeps the default font in the masked field.
        editPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        editPassword.setTypeface(Typeface.DEFAULT);

        textRegister = findViewById(R.id.txt_register);
        textForget = (TextView) findViewById(R.id.txt_forget);
        cbRemeber = (CheckBox) findViewById(R.id.ck_login_remenber);


        textRegister.setOnClickListener(this);
        textForget.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_local_login).setOnClickListener(this);

        findViewById(R.id.log_btn).setOnClickListener(this);
        server_btn = findViewById(R.id.server_btn);
        server_btn.setOnClickListener(this);

        // The server popup is built once; its two buttons share this activity's onClick, and
        // log_btn toggles it below server_btn.
        View server_view = LayoutInflater.from(this).inflate(R.layout.popup, null);
        server_view.setBackgroundResource(R.drawable.popup_bg);
        viewSure = (Button) server_view.findViewById(R.id.button1_sure);
        viewCancel = (Button) server_view.findViewById(R.id.button2_cancel);
        txtAddress = (EditText) server_view.findViewById(R.id.server_id);
        viewSure.setOnClickListener(this);
        viewCancel.setOnClickListener(this);
        pw = new PopupWindow(server_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg));
        pw.setFocusable(true);

        // Replaces the drawable set just above; a background is kept so that outside touches,
        // enabled next, can dismiss the popup.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);

        // initeDate may start an automatic login, so all views and the popup must be set up before
        // it runs.
        initeDate();


        Utility.isDayOrMonthFirstStart(AcLogin.this);
        txtAddress.setText(StreamData.WebAddress);
         
        // After the permission request is answered, the log writer thread is started only if
        // storage permission was granted; a failure to start it is logged rather than ending
        // onCreate.
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void PermissionResult(boolean result) {
                if (PermissionUtils.checkStoragePermission(AcLogin.this)) {
                    try {
                        appMain.getWriteLogThread().start();
                    } catch (Exception e) {
                        Log.e("write_log_error", e.toString());
                    }
                }
            }
        };
        PermissonUtils.getInstance().requestPermissions(AcLogin.this, permissionCallback, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA, 
        		Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
    }

    /**
     * Set when initeDate starts a login from saved preferences, so the later branch does not start
     * a second server login.
     */
    boolean isAutoLogin;

    /**
     * Fills the fields from StreamData, stores IMSI and version in StreamData, then may log in by
     * itself: a notification launch with "auto" = 1 logs in to the server; a local_mode string of
     * "true" logs in locally once the storage permission is answered; otherwise "auto" = 1 logs in
     * unless the intent says it came from a logout.
     */
    void initeDate() {

        mUserID = StreamData.UserName;
        mPassword = StreamData.Password;

        editUser.setText(mUserID);
        Editable etusere = editUser.getText();
        // Puts the cursor after the prefilled user name.
        if (etusere instanceof Spannable) {
            Spannable spanText = (Spannable) etusere;
            Selection.setSelection(spanText, etusere.length());
        }
        // Nothing here has changed the checkbox yet, so the password is prefilled only if the
        // layout starts it checked.
        if (cbRemeber.isChecked()) {
            editPassword.setText(mPassword);
        }

        imsi = Utils.getImsi(this);
        StreamData.imsi = imsi;

        //获取版本
        try {
            String versionName = Utils.getVersionName(this);
            StreamData.Version = versionName;
            Log.i(LOGININFO, "versionName:" + versionName + ",imsi:" + imsi);
        } catch (Exception e) {
            e.printStackTrace();
        }

        fromNotify = getIntent().getBooleanExtra("fromNotify", false);
        // Example: fromNotify true and "auto" 1 set isAutoLogin, tick the checkbox, restore the
        // password and log in to the server; the non-local branch below is then skipped.
        if (fromNotify) {
            SharedPreferences share = getSharedPreferences(AcAccountManage.class.getSimpleName(), MODE_PRIVATE);
            int auto = share.getInt("auto", 0);
            boolean iskeep = auto == 1;
            if (iskeep) {
                isAutoLogin = true;
                cbRemeber.setChecked(true);
                editPassword.setText(mPassword);
                LoginServer(false);
            }
        }

        // In local mode this local login is requested even if a notification login already started
        // above.
        if ("true".equals(getString(R.string.local_mode))) {
            PermissionCallback permissionCallback = new PermissionCallback() {
                @Override
                public void PermissionResult(boolean result) {
                        // Runs whether or not the permission was granted.
                        LoginServer(true);
                }
            };
            PermissonUtils.getInstance().requestPermissions(AcLogin.this, permissionCallback, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (!isAutoLogin && getIntent().getBooleanExtra("isFromLogout", false) == false) {
            SharedPreferences share = getSharedPreferences(AcAccountManage.class.getSimpleName(), MODE_PRIVATE);
            int auto = share.getInt("auto", 0);
            boolean iskeep = (auto == 1);
            if (iskeep) {
                isAutoLogin = true;
                cbRemeber.setChecked(true);
                editPassword.setText(mPassword);
                LoginServer(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used for AcRegister; its "name" result prefills the user
        // field, and a missing extra is concatenated as the text "null".
        if (requestCode == 1) {
            if (data != null) {
                String user = data.getStringExtra("name");
                editUser.setText("" + user);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.log_btn:
                if (pw.isShowing()) {
                    pw.dismiss();// 关闭
                } else {
                    // Anchors the popup under server_btn even though log_btn opened it.
                    pw.showAsDropDown(server_btn);// 显示
                }
                break;
            case R.id.txt_register:// 注册
                Intent intent = new Intent(AcLogin.this, AcRegister.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.txt_forget:// 密码重置
                String user = editUser.getText().toString();
                Intent i = new Intent(AcLogin.this,
                        AcForgetPassword.class);
                i.putExtra("user", user);
                startActivity(i);
                break;
            case R.id.btn_local_login://本地登录
                PermissionCallback permissionCallback = new PermissionCallback() {
                    @Override
                    public void PermissionResult(boolean result) {
                            LoginServer(true);
                    }
                };
                PermissonUtils.getInstance().requestPermissions(AcLogin.this, permissionCallback, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.btn_login:
                LoginServer(false);
                break;
            // Only a non-empty address that differs from the current one is applied: the client is
            // released, its best server cleared, the host set up again (language 2 for Chinese, 1
            // otherwise), a new best-server lookup started with a handler that ignores the reply,
            // and the address saved through writeToXML before AppMain gets the client.
            case R.id.button1_sure:
                pw.dismiss();
                String s = txtAddress.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    if (!s.equals(StreamData.WebAddress)) {
                        StreamData.WebAddress = s;
                        StreamData.isRemenber = cbRemeber.isChecked();

                        ClientCore ust = ClientCore.getInstance();
                        ust.RelaseClient();
                        ust.setCurrentBestServer(this, "", 0);
                        int language = 1;
                        if (Utility.isZh(this)) {
                            language = 2;
                        }
                        ust.setupHost(this, StreamData.WebAddress, 0,
                                Utils.getImsi(this), language, StreamData.CustomName,
                                 Utils.getVersionName(this),
                                 "", "");
                        ust.getCurrentBestServer(this, new Handler());

                        writeToXML();
                        appMain.setClientCore(ust);

                    }
                }
                break;
            case R.id.button2_cancel:
                pw.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Validates the input, stops with a toast when there is no network, shows the shared progress
     * dialog and picks the credentials: the typed fields for a server login, LOCALUSER and
     * LOCALPASSWORD for a local one.
     */
    public void LoginServer(boolean isLoginLocal) {
        if (CheckInput(isLoginLocal)) {
            boolean isNetState = ApplicationUtils.netState(this);
            if (!isNetState) {
                Show.toast(AcLogin.this, R.string.net_error);
                return;
            }
            // The dialog is created once and reused; both reply handlers dismiss it, so it must
            // exist before any reply can arrive.
            if (progressDialog == null) {
                progressDialog = new ShowProgress(this);
                progressDialog.setMessage(R.string.loging);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.show();

            String userName;
            if (isLoginLocal) {
                userName = LOCALUSER;
            } else {
                userName = editUser.getText().toString();
            }
            String pass = isLoginLocal ? LOCALPASSWORD : editPassword.getText().toString();
            mUserID = userName;
            LoginThread(userName, pass, isLoginLocal);
        }

    }

    /**
     * Issues the asynchronous request: local mode goes straight to the node list, otherwise an
     * account login whose reply reaches loginResult. isLocalMode is set first because getDevList
     * puts it into UserInfo, and the login info is saved as soon as the request is sent, before
     * any reply.
     */
    void LoginThread(String userName, String pass, boolean isLoginLocal) {
        ClientCore ust = ClientCore.getInstance();
        isLocalMode = isLoginLocal;
        if (isLoginLocal) {
            ust.getNodeList(true,"", 0, 0, GetDevListhandler);
        } else {
            ust.loginServerAtUserId(this, userName, pass, LoginUihandler);
        }
        SaveLoginInfotoXml(isLoginLocal);
    }

    /**
     * A local login always passes. Otherwise an empty user name is reported before an empty
     * password, with only one toast per attempt.
     */
    public boolean CheckInput(boolean isLoginLocal) {
        if (!isLoginLocal) {
            if (TextUtils.isEmpty(editUser.getText().toString())) {
                Show.toast(AcLogin.this, R.string.enter_user_name);
                return false;
            } else if (TextUtils.isEmpty(editPassword.getText().toString())) {
                Show.toast(AcLogin.this, R.string.enter_password);
                return false;
            }
        }

        return true;
    }

    /**
     * Copies the typed fields into StreamData even for a local login, where they were not sent. It
     * stores "auto" as 1 when remember is ticked, which makes initeDate log in automatically next
     * time, and commits synchronously before rewriting the XML record.
     */
    private void SaveLoginInfotoXml(boolean isLocal) {


        StreamData.UserName = editUser.getText().toString();
        StreamData.Password = editPassword.getText().toString();
        StreamData.isRemenber = cbRemeber.isChecked();

        SharedPreferences share = getSharedPreferences(AcAccountManage.class.getSimpleName(), MODE_PRIVATE);
        Editor edit = share.edit();
        edit.putInt("auto", cbRemeber.isChecked() ? 1 : 0);
        edit.putBoolean(LOGIN_isLocal, isLocal);
        edit.commit();

        writeToXML();
    }

    /**
     * Builds a root element with one Item from the StreamData values and stores it under
     * ConfigXmlname, RSA-encrypted when possible or as plain XML if encryption throws. AcLogo
     * tells the two forms apart by whether the stored value begins with "<root>".
     */
    public void writeToXML() {
        String user = "<root>\n";
        user += "<Item server=\"" + xmlAttr(StreamData.WebAddress) + "\" " +
                "username=\"" + xmlAttr(StreamData.UserName) + "\" " +
                "password=\"" + xmlAttr(StreamData.Password) + "\" " +
                "imsi=\"" + xmlAttr(StreamData.imsi) + "\" " +
                "remember=\"" + StreamData.isRemenber + "\"/>\n"
                + "</root>";
        try {
            SharedPrefsUtil.putValue(AcLogin.this, StreamData.ConfigXmlname
                    , RSAUtils.localDataEncryptWithRSA(user));
            Log.i("rsa", "写入加密数据成功");

        } catch (Exception e) {
            Log.i("rsa",
                    "写入加密数据失败，采用未加密数据 " + e.toString()
            );
            SharedPrefsUtil.putValue(AcLogin.this, StreamData.ConfigXmlname,
                    user);
        }

    }

    /**
     * Escapes markup characters so values fit inside quoted attributes; null becomes the literal
     * word "null", which is what is read back later.
     */
    private static String xmlAttr(String value) {
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("HandlerLeak")
    public void loginResult(Message msg) {
        ClientCore ust = ClientCore.getInstance();
        ResponseCommon response = (ResponseCommon) msg.obj;
        if (response != null && response.h != null) {
            if (response.h.e == 200) {

                ust.getNodeList(false,"", 0, 0,GetDevListhandler);

                String client_token = PushManager.getInstance().getClientid(AcLogin.this);
                // The push registration reply is only logged and has no effect on the login flow.
                ust.setUserPush(1, Utility.isZh(AcLogin.this)? 2: 1, client_token, 1, 0, new Handler(){
                    public void handleMessage(Message msg) {
                        ResponseCommon response = (ResponseCommon) msg.obj;
                        if (response != null && response.h != null) {
                            if (response.h.e == 200) {
                                Log.i("setUserPush", "设置用户推送成功");
                            } else {
                                Log.i("setUserPush", "设置用户推送失败");
                            }
                        } else {
                            Log.i("setUserPush", "设置用户推送失败");
                        }
                    }
                });
            } else if (response.h.e == 406) {
                progressDialog.dismiss();
                Log.e("loginServerAtUserId", "登录失败! 用户名或者密码错误");
                Show.toast(AcLogin.this, R.string.NPC_D_MPI_MON_ERROR_USER_PWD_ERROR);
            } else if (response.h.e == 0 && msg.what == -101) {
                progressDialog.dismiss();
                Log.e("loginServerAtUserId", "登录失败!code=" + response.h.e);
                Show.toast(AcLogin.this, R.string.NPC_D_MPI_MON_ERROR_SERVER_CONNECT_FAIL);
            } else {
                progressDialog.dismiss();
                Log.e("loginServerAtUserId", "登录失败!code=" + response.h.e);
                Show.toast(AcLogin.this, R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
            }
        } else {
            progressDialog.dismiss();
            Log.e("loginServerAtUserId", "登录失败! error=" + msg.what);
            Show.toast(AcLogin.this, R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
        }
    }

    /**
     * On a 200 reply it converts the nodes, builds their child routes, stores them on AppMain,
     * pre-connects the raw items with the value 10, saves UserInfo with the fixed 8300 and
     * isLocalMode, creates the user directory, then starts AcMain with fromNotify and finishes.
     * Any other reply is only logged, leaving the login screen open with its dialog already
     * closed.
     */
    void getDevList(Message msg) {
        ResponseDevList response = (ResponseDevList) msg.obj;
        if (response != null && response.h != null) {
            if (response.h.e == 200) {
                List<DevItemInfo> items = response.b.nodes;
                List<PlayNode> nodeList = new ArrayList<PlayNode>();
                // Null entries are skipped, so nodeList can be shorter than items; preConnectDev
                // still receives the unfiltered items.
                for (int i = 0; i < items.size(); i++) {
                    DevItemInfo devItemInfo = items.get(i);
                    if (devItemInfo != null) {
                        PlayNode node = PlayNode.ChangeData(devItemInfo);
                        nodeList.add(node);
                    }
                }
                CommonData.GetChildrenRoute(nodeList);
                appMain.setNodeList(nodeList);
                ClientCore.getInstance().preConnectDev(items, 10);
                UserInfo info = new UserInfo(StreamData.WebAddress, mUserID, "", imsi, 8300, isLocalMode);
                appMain.setUserInfo(info);
                Config.InitUserDir(StreamData.WebAddress, mUserID, "");
                Intent it = new Intent(AcLogin.this, AcMain.class);
                it.putExtra("fromNotify", fromNotify);
                startActivity(it);
                finish();
            } else {
                Log.e("getNodeList", "获取设备列表失败!code=" + response.h.e);
            }
        } else {
            Log.e("getNodeList", "获取设备列表失败! error=" + msg.what);
        }

    }

    /**
     * Written by LoginThread before each request and read by getDevList when it builds UserInfo.
     */
    private boolean isLocalMode = false;
}
