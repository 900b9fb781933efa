/*
 * Lists the cloud services of one device, received as the "playNode" extra. onCreate sends that
 * device's umid to getDeviceServiceList and shows a progress dialog. The handler dismisses the
 * dialog, picks the payment entry whose item_id equals the umid, and gives its expire list to the
 * adapter. Tapping a row opens AcHtmlQrCode or AcCloudStorage according to the entry's type,
 * passing the DeviceExpire as "info" and the node as "playNode".
 */
package com.mimelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.web.response.DeviceExpire;
import com.Player.web.response.ResponseGetDevicePayMsg;
import com.Player.web.websocket.ClientCore;
import com.mimelor.adapter.ServerAdapter;
import com.mimelor.entity.PlayNode;
import com.mimelor.ui.component.ShowProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * 云服务
 */
public class AcCloudService extends Activity implements View.OnClickListener {
    /**
     * Matched against DeviceExpire.type in the item click. Rows of any other type do nothing when
     * tapped.
     */
    public static final int SERVICE_TYPE_HTML = 1;
    public static final int SERVICE_TYPE_CLOUD_STORAGE = 2;

    public Button backBtn;
    public LinearLayout purchaseService;
    public LinearLayout renewalService;
    public ListView listView;
    public PlayNode playNode;
    public ServerAdapter serverAdapter;
    public TextView emputyView;
    private ShowProgress showProgress;
    /**
     * Request argument. onCreate adds exactly one umid, that of the passed node.
     */
    private List<String> umids = new ArrayList<String>();
    /**
     * Shared by the response handler and the item click. Click positions index this list, so it
     * must be the same list last given to the adapter.
     */
    private List<DeviceExpire> expireList = new ArrayList<DeviceExpire>();
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            showProgress.dismiss();
            // With no response object, only the dialog is dismissed. The empty view and the list
            // stay as they were.
            if (msg.obj != null) {
                ResponseGetDevicePayMsg response = (ResponseGetDevicePayMsg) msg.obj;
                // On a missing header or a code other than 200, the scan is skipped and expireList
                // keeps its earlier value, initially empty, so the empty view shows.
                if (response.h != null && response.h.e == 200) {
                    // Stops at the first payment whose item_id matches. If none matches,
                    // expireList is not replaced.
                    for (int i = 0; i < response.b.payments.size(); i++) {
                        if (response.b.payments.get(i).item_id.equals(playNode.umid)) {
                            expireList = response.b.payments.get(i).expire;
                            break;
                        }
                    }
                }
                // The empty view is attached only once a response arrives, so it is not shown
                // while loading.
                listView.setEmptyView(emputyView);
                serverAdapter.setServerList(expireList);
            }
            // Returning false lets the Handler's own handleMessage run as well. Here that is the
            // default, which does nothing.
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_cloud_service);
        showProgress = new ShowProgress(AcCloudService.this);
        //获取传递的设备
        playNode = (PlayNode) getIntent().getSerializableExtra("playNode");
        //返回
        backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        //购买服务
        purchaseService = (LinearLayout) findViewById(R.id.purchase_service);
        purchaseService.setOnClickListener(this);
        //续费服务
        renewalService = (LinearLayout) findViewById(R.id.renewal_service);
        renewalService.setOnClickListener(this);
        //服务列表
        listView = (ListView) findViewById(R.id.server_list);
        emputyView = (TextView) findViewById(R.id.emputy_view);
        serverAdapter = new ServerAdapter(this);
        listView.setAdapter(serverAdapter);
        //请求设备相关服务的列表

        ClientCore clientCore = ClientCore.getInstance();
        // Precondition: the "playNode" extra must be present, since its umid is read here and in
        // the handler.
        umids.add(playNode.umid);
        showProgress.show();
        clientCore.getDeviceServiceList(handler, umids);
        //处理item的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into expireList, the same list handed to
                // serverAdapter.
                DeviceExpire deviceExpire = expireList.get(position);
                switch (deviceExpire.type) {
                    case SERVICE_TYPE_HTML:
                        Intent intentHtml = new Intent(AcCloudService.this, AcHtmlQrCode.class);
                        intentHtml.putExtra("info", deviceExpire);
                        intentHtml.putExtra("playNode", playNode);
                        startActivity(intentHtml);
                        break;
                    case SERVICE_TYPE_CLOUD_STORAGE:
                        Intent intentCloud = new Intent(AcCloudService.this, AcCloudStorage.class);
                        intentCloud.putExtra("info", deviceExpire);
                        intentCloud.putExtra("playNode", playNode);
                        startActivity(intentCloud);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
