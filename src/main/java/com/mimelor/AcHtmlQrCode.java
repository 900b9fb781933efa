/*
 * Generates and shares a QR code for a device passed in by the launching intent. The user picks a
 * duration from a spinner, which stores the matching timeList entry in expireTime. The generate
 * button sends that value, with connection details taken from the PlayNode extra, to ClientCore,
 * whose reply reaches the handler. The handler turns the first returned URL into a QR bitmap with
 * the app icon as logo, shows it, and writes it to a fixed file under Config.DownloadDir, which is
 * the same file the share button later sends.
 */
package com.mimelor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Player.Source.TDevNodeInfor;
import com.Player.web.response.DeviceExpire;
import com.Player.web.response.DeviceHtmlExpire;
import com.Player.web.response.ResponseDeviceHtmlMsg;
import com.Player.web.websocket.ClientCore;
import com.mimelor.entity.Config;
import com.mimelor.entity.PlayNode;
import com.mimelor.entity.Show;
import com.mimelor.ui.component.ShowProgress;
import com.mimelor.utils.ApplicationUtils;
import com.mimelor.utils.QRCode;

import java.io.File;
import java.util.List;

public class AcHtmlQrCode extends Activity implements View.OnClickListener {
    private Button mBack;
    private Button mShare;
    private ImageView imageView;
    private TextView titleName;
    private Button mGen;
    private Spinner timeSpiner;
    private ArrayAdapter adapter;
    private ShowProgress showProgress;
    private DeviceExpire deviceExpire;
    private PlayNode playNode;
    /**
     * Indexed by spinner position, so its order and length must match the entries of
     * R.array.qr_code_time, one value per entry.
     */
    public int[] timeList = new int[]{10,30,60,360,24*60,24*60*3,24*60*7*10};
    private int expireTime;
    /**
     * Runs on the main thread with the server reply in msg.obj. The progress dialog is closed
     * first, so it goes away on every reply, including failed ones and empty lists.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            showProgress.dismiss();
            if(msg.obj!=null){
                ResponseDeviceHtmlMsg responseDeviceHtmlMsg = (ResponseDeviceHtmlMsg) msg.obj;
                // Only a header code of 200 counts as success; any other code leaves the
                // previously shown QR image in place.
                if(responseDeviceHtmlMsg !=null && responseDeviceHtmlMsg.h.e == 200){
                    List<DeviceHtmlExpire> list = responseDeviceHtmlMsg.b.expire;
                    // Only the first expire entry's url is used, and an empty list shows nothing
                    // new.
                    if(list.size()>0){
                        Bitmap bitmap = QRCode.createQRCodeWithLogo(list.get(0).url, BitmapFactory.decodeResource(getResources(), R.drawable.icon2));
                        // Overwrites the single shared file each time, so sharing sends the most
                        // recently generated code.
                        ApplicationUtils.saveBitmap(bitmap, Config.DownloadDir+"qrcode.jpg");
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
            // Returning false lets the Handler's own handleMessage run as well after this
            // callback.
            return false;
        }
    });
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_html_qr_code);
        showProgress = new ShowProgress(this);
        mBack = (Button)findViewById(R.id.back_btn);
        mBack.setOnClickListener(this);
        mShare = (Button)findViewById(R.id.menu_share);
        mShare.setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.qrcode);
        titleName = (TextView) findViewById(R.id.title_name);
        timeSpiner = (Spinner) findViewById(R.id.qr_code_time);
        deviceExpire = (DeviceExpire) getIntent().getSerializableExtra("info");
        playNode = (PlayNode) getIntent().getSerializableExtra("playNode");
        mGen = (Button)findViewById(R.id.gen_btn);
        mGen.setOnClickListener(this);
        // The device info is required; without it the screen closes before the title and spinner
        // are set up.
        if (deviceExpire==null){
            finish();
            return;
        }
        titleName.setText(deviceExpire.type_name);
        adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,getResources().getStringArray(R.array.qr_code_time));

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeSpiner.setAdapter(adapter);



        timeSpiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the value sent with the next generate request; for example, position 2
                // gives timeList[2] = 60.
                expireTime = timeList[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Preselects the third entry, so once the listener has fired for this selection a generate
        // tap sends 60.
        timeSpiner.setSelection(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.menu_share:
                // The file exists only after some generation has saved it, possibly on an earlier
                // visit, since nothing here deletes it.
                File file = new File(Config.DownloadDir + "qrcode.jpg");
                if(file.exists()){
                    SharePng(Config.DownloadDir+"qrcode.jpg");
                }else{
                    Show.toast(this,R.string.file_is_gen);
                }
                break;
            case R.id.gen_btn:
                showProgress.show();
                // Decodes the node's stored connection parameters into the user, password, channel
                // and stream type sent along with the umid and expireTime.
                TDevNodeInfor tDevNodeInfor  = TDevNodeInfor.changeToTDevNodeInfor(playNode.connecParams,playNode.node.iConnMode);
                ClientCore.getInstance().getDeviceHtmlMsg(handler,"",playNode.umid,tDevNodeInfor.pDevUser,tDevNodeInfor.pDevPwd,tDevNodeInfor.iChNo,expireTime,tDevNodeInfor.streamtype);
                break;
            default:break;
        }
    }
    public void SharePng(String imgPath) {
        Intent imageIntent = new Intent(Intent.ACTION_SEND);
        imageIntent.setType("image/*");
        File tempFile = new File(imgPath);

        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "com.mimelor.fileProvider", tempFile);
        } else {
            imageUri = Uri.fromFile(tempFile);
        }
        imageIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(imageIntent, ""));
    }
}
