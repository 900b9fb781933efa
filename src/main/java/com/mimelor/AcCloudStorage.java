/*
 * A search form for a device's cloud-storage recordings, opened with a DeviceExpire "info" extra
 * and a PlayNode "playNode" extra. It closes at once if "info" is missing. initeDate fills the
 * start and end fields, the static startTime/endTime values and the search bean with a range from
 * the same minute yesterday to now. The two picker dialogs overwrite one end of that range each.
 * showData fills the channel list. Search takes the selected channel's number and opens
 * AcCloudStorageDownLoad with the bean.
 */
package com.mimelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Source.TDateTime;
import com.Player.Source.TDevNodeInfor;
import com.Player.web.response.DeviceExpire;
import com.mimelor.adapter.RemoteDevAdapter;
import com.mimelor.entity.PlayNode;
import com.mimelor.entity.SreachCloudStorageBean;
import com.mimelor.ui.component.MyTimePickerDialog;
import com.mimelor.ui.component.ShowProgress;
import com.mimelor.utils.CommonData;

import java.util.Calendar;
import java.util.List;

/**
 * 云存储Activity
 */
public class AcCloudStorage extends Activity implements View.OnClickListener {
    public AppMain appMain;
    public ListView listView;
    private Button mBack;                            //返回
    private Button mSreachBtn;                       //搜索
    private EditText etStart, etEnd;                 //开始时间，结束时间
    private DeviceExpire deviceExpire;                 //服务信息
    public RemoteDevAdapter remoteDevAdapter;        //通道列表
    public SreachCloudStorageBean sreachCloudStorageBean;
    private MyTimePickerDialog startMtd;          //开始时间选择器
    private MyTimePickerDialog endMtd;            //结束时间选择器
    /**
     * Static, so other classes can read the chosen range. They are reset by every onCreate through
     * initeDate and changed by the pickers.
     */
    public static TDateTime startTime;
    public static TDateTime endTime;
    private TextView titleName;
    public ShowProgress showProgress;
    public PlayNode playNode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_cloud_storage);
        appMain = (AppMain) getApplication();
        mBack = (Button) findViewById(R.id.back_btn);
        listView = (ListView) findViewById(R.id.file_list);
        mBack.setOnClickListener(AcCloudStorage.this);
        mSreachBtn = (Button) findViewById(R.id.search_btn);
        mSreachBtn.setOnClickListener(AcCloudStorage.this);
        deviceExpire = (DeviceExpire) getIntent().getSerializableExtra("info");
        playNode = (PlayNode) getIntent().getSerializableExtra("playNode");
        titleName = (TextView)findViewById(R.id.title_name);
        // A missing "info" extra finishes the activity and returns before the time fields, adapter
        // or bean are set up.
        if(deviceExpire == null){
            finish();
            return;
        }
        titleName.setText(deviceExpire.type_name);
        etStart = (EditText) findViewById(R.id.et_start);
        etEnd = (EditText) findViewById(R.id.et_end);
        etStart.setOnClickListener(AcCloudStorage.this);
        etEnd.setOnClickListener(AcCloudStorage.this);

        remoteDevAdapter = new RemoteDevAdapter(this);
        listView.setAdapter(remoteDevAdapter);

        sreachCloudStorageBean = new SreachCloudStorageBean();
        // Precondition: the "playNode" extra must be present, since its umid and node are read
        // here and at search.
        sreachCloudStorageBean.dev_umid = playNode.umid;
        // Must run after the bean is created and both text fields are found, because it writes to
        // all three.
        initeDate();

        showData();
    }

    void initeDate() {
        Calendar mCalendar = Calendar.getInstance();     //当前时间
        int year = mCalendar.get(Calendar.YEAR);         //年
        // Calendar.MONTH is 0-based, so adding 1 gives 1 to 12 for both the display and TDateTime.
        int month = mCalendar.get(Calendar.MONTH) + 1;   //月
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);  //日
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY); //时
        int minute = mCalendar.get(Calendar.MINUTE);     //分
        AcCloudStorage.startTime = new TDateTime();
        AcCloudStorage.endTime = new TDateTime();
        AcCloudStorage.endTime.iYear = (short) year;
        AcCloudStorage.endTime.iMonth = (short) month;
        AcCloudStorage.endTime.iDay = (byte) day;
        AcCloudStorage.endTime.iHour = (byte) hour;
        AcCloudStorage.endTime.iMinute = (byte) minute;
        AcCloudStorage.endTime.iSecond = (byte) mCalendar.get(Calendar.SECOND);
        // Calendar.add rolls over month and year, so on the first day of a month the start date
        // becomes the last day of the previous month.
        mCalendar.add(Calendar.DATE, -1);//当前日期的前一天
        AcCloudStorage.startTime.iYear = mCalendar.get(Calendar.YEAR);
        AcCloudStorage.startTime.iMonth = mCalendar.get(Calendar.MONTH) + 1;
        AcCloudStorage.startTime.iDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        // Start reuses today's hour and minute, so the default range spans exactly 24 hours to the
        // minute. The seconds are read after the add but are unchanged by it.
        AcCloudStorage.startTime.iHour = hour;
        AcCloudStorage.startTime.iMinute = minute;
        AcCloudStorage.startTime.iSecond = mCalendar.get(Calendar.SECOND);
        // Only the minutes are zero-padded, so hour 7 and minute 5 show as 7:05. Date parts are
        // not padded.
        etStart.setText(AcCloudStorage.startTime.iYear + "-" + AcCloudStorage.startTime.iMonth + "-" + AcCloudStorage.startTime.iDay
                + " " + hour + ":" + String.format("%02d", minute));
        etEnd.setText(year + "-" + month + "-" + day + " " + hour + ":" + String.format("%02d", minute));
        // The bean carries the same text shown in the fields, not the TDateTime values.
        sreachCloudStorageBean.endTime = etEnd.getText().toString();
        sreachCloudStorageBean.startTime = etStart.getText().toString();
    }

    //显示列表数据
    public void showData() {
        // Called once from onCreate. The adapter's selected entry later supplies the channel for
        // the search.
        List<PlayNode> listNode = CommonData.GetDevChildrenList(playNode, appMain.getAllChildNodeList());
        remoteDevAdapter.setNodeList(listNode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.et_start:
                // Created once and reused, so the title, listener and year range (2000 to the
                // current year) are fixed. monthOfYear is stored and shown without adding 1,
                // unlike initeDate, so it must already be 1-based for the two to agree.
                if (startMtd == null) {
                    // Created once and reused, so the title, listener and the years, 2000 to the current
                    // one, are fixed. monthOfYear is stored and shown without adding 1, unlike
                    // initeDate, so it must already be 1-based for the two to agree.
                    startMtd = new MyTimePickerDialog(this, R.style.MMTheme_DataSheet, 2000, Calendar.getInstance().get(Calendar.YEAR), getString(R.string.start_time), new MyTimePickerDialog.OnDateTimeSetListener() {
                        @Override
                        public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
                            AcCloudStorage.startTime.iYear = (short) year;
                            AcCloudStorage.startTime.iMonth = (short) monthOfYear;
                            AcCloudStorage.startTime.iDay = (byte) dayOfMonth;
                            AcCloudStorage.startTime.iHour = (byte) hour;
                            AcCloudStorage.startTime.iMinute = (byte) minute;
                            // The picker has no seconds, so the chosen start always sits on a
                            // whole minute.
                            AcCloudStorage.startTime.iSecond = (byte) 0;
                            etStart.setText(year + "-" + monthOfYear + "-" + dayOfMonth + " " + hour + ":" + String.format("%02d", minute));
                            sreachCloudStorageBean.startTime = etStart.getText().toString();
                        }
                    });
                }
                startMtd.show();
                break;
            case R.id.et_end:
                if (endMtd == null) {
                    // Mirrors the start picker with the same year range. It updates the text and
                    // the bean before the static endTime fields.
                    endMtd = new MyTimePickerDialog(this, R.style.MMTheme_DataSheet, 2000, Calendar.getInstance().get(Calendar.YEAR), getString(R.string.end_time), new MyTimePickerDialog.OnDateTimeSetListener() {
                        @Override
                        public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
                            etEnd.setText(year + "-" + monthOfYear + "-" + dayOfMonth + " " + hour + ":" + String.format("%02d", minute));
                            sreachCloudStorageBean.endTime = etEnd.getText().toString();
                            AcCloudStorage.endTime.iYear = (short) year;
                            AcCloudStorage.endTime.iMonth = (short) monthOfYear;
                            AcCloudStorage.endTime.iDay = (byte) dayOfMonth;
                            AcCloudStorage.endTime.iHour = (byte) hour;
                            AcCloudStorage.endTime.iMinute = (byte) minute;
                            AcCloudStorage.endTime.iSecond = (byte) 0;
                        }
                    });
                }
                endMtd.show();
                break;
            case R.id.search_btn:

                // The selected ID is converted using the node's connection mode, and only its
                // channel number is kept. The search sends the bean's time strings, not the static
                // TDateTime values.
                sreachCloudStorageBean.channel = TDevNodeInfor.changeToTDevNodeInfor(remoteDevAdapter.getSelectedID(), playNode.node.iConnMode).iChNo;
                Intent intent = new Intent(this, AcCloudStorageDownLoad.class);
                intent.putExtra("info", sreachCloudStorageBean);
                startActivity(intent);
                break;
        }
    }
}
