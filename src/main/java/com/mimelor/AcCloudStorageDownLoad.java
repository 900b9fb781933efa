/*
 * Lists a device's cloud-stored recordings for the time window and camera passed in the "info"
 * extra, and downloads a chosen one into the local download directory. onCreate sends one request
 * through ClientCore. The reply arrives on handler, which marks each record as downloaded or not
 * by checking the disk and hands the list to the adapter. A click on a row that is not yet
 * downloaded starts saveMp4ToLocal, whose DownLoadUtil callbacks drive the shared progress dialog
 * held in downloadBean. resolveDownloadFile is the one place that maps a record's file name to a
 * file, and it only accepts names that stay inside the download directory.
 */
package com.mimelor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.web.request.RequestGetDeviceCloudStorageBody;
import com.Player.web.response.DeviceCloudStorageInfo;
import com.Player.web.response.ResponseGetDeviceCloudStorageMsg;
import com.Player.web.websocket.ClientCore;
import com.mimelor.adapter.CloudStorageAdapter;
import com.mimelor.entity.Config;
import com.mimelor.entity.DownLoadInterface;
import com.mimelor.entity.DownloadBean;
import com.mimelor.entity.Show;
import com.mimelor.entity.SreachCloudStorageBean;
import com.mimelor.ui.component.ShowProgress;
import com.mimelor.utils.ApplicationUtils;
import com.mimelor.utils.DownLoadUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AcCloudStorageDownLoad extends Activity implements View.OnClickListener {

    private Button mBack;
    private TextView titleName;
    public CloudStorageAdapter cloudStorageAdapter;
    public ListView listView;
    private TextView emputyView;
    /**
     * Holds the records from the last accepted reply. The click listener indexes it by row
     * position, so it must be the same list that was given to the adapter.
     */
    private List<DeviceCloudStorageInfo> deviceCloudStorageInfoList;
    private ShowProgress showProgress;
    private SreachCloudStorageBean sreachCloudStorageBean;
    private DownloadBean downloadBean; // down load dialog

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            showProgress.dismiss();
            if (msg.obj != null) {
                ResponseGetDeviceCloudStorageMsg responseGetDeviceCloudStorageMsg = (ResponseGetDeviceCloudStorageMsg) msg.obj;
                // Only a reply whose header code is 200 replaces the list. A null obj or any other
                // code leaves the old list and adapter as they were, and only the spinner is
                // dismissed.
                if (responseGetDeviceCloudStorageMsg.h != null && responseGetDeviceCloudStorageMsg.h.e == 200) {
                    deviceCloudStorageInfoList = responseGetDeviceCloudStorageMsg.b.ret;
                    if (deviceCloudStorageInfoList != null) {
                        // The empty view is attached on the first accepted reply rather than in
                        // onCreate, so the empty text does not show while the request is still
                        // pending.
                        if (listView.getEmptyView() == null) {
                            listView.setEmptyView(emputyView);
                        }
                        // Each flag is recomputed from disk. A name that resolves outside the
                        // download directory counts as not downloaded, and so does a file that is
                        // absent.
                        for (int i = 0; i < deviceCloudStorageInfoList.size(); i++) {
                            File file = resolveDownloadFile(deviceCloudStorageInfoList.get(i).file_name);
                            if (file == null || !file.exists())
                                deviceCloudStorageInfoList.get(i).haveDownLoad = false;
                            else
                                deviceCloudStorageInfoList.get(i).haveDownLoad = true;
                        }
                        cloudStorageAdapter.setFileList(deviceCloudStorageInfoList);
                    }
                }
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_cloud_storage_download);
        // Builds the shared download dialog before anything else, so it already exists when the
        // first progress callback arrives.
        initShowProcess();
        sreachCloudStorageBean = (SreachCloudStorageBean) getIntent().getSerializableExtra("info");
        // Without the search bean there is nothing to query, so the screen closes at once.
        if (sreachCloudStorageBean == null) {
            finish();
            return;
        }

        cloudStorageAdapter = new CloudStorageAdapter(this);
        mBack = (Button) findViewById(R.id.back_btn);
        emputyView = (TextView) findViewById(R.id.emputy_view);
        listView = (ListView) findViewById(R.id.file_list);
        listView.setAdapter(cloudStorageAdapter);
        mBack.setOnClickListener(this);
        titleName = (TextView) findViewById(R.id.title_name);
        showProgress = new ShowProgress(AcCloudStorageDownLoad.this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceCloudStorageInfo deviceCloudStorageInfo = deviceCloudStorageInfoList.get(position);
                if (!deviceCloudStorageInfo.haveDownLoad)
                    saveMp4ToLocal(deviceCloudStorageInfo);
                else
                    Show.toast(AcCloudStorageDownLoad.this, R.string.have_bean_download);
            }
        });
        // The spinner stays up until the handler gets the reply, and the handler dismisses it
        // whatever the outcome.
        showProgress.show();
        ArrayList<RequestGetDeviceCloudStorageBody.camera> cameras = new ArrayList<RequestGetDeviceCloudStorageBody.camera>();
        RequestGetDeviceCloudStorageBody.camera camera = new RequestGetDeviceCloudStorageBody.camera();
        camera.setChannel(sreachCloudStorageBean.channel);
        camera.setDev_umid(sreachCloudStorageBean.dev_umid);
        cameras.add(camera);
        // Sends a single camera entry, built from the bean's channel and device id, for the bean's
        // start and end time. The reply comes back through handler.
        ClientCore.getInstance().getDeviceCloudStorage(handler, cameras, 0, 0, 1, 0, sreachCloudStorageBean.startTime, sreachCloudStorageBean.endTime);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Creates the dialog only when none exists, so repeated calls and every later download reuse
     * the same DownloadBean.
     */
    public void initShowProcess() {
        if (downloadBean == null) {
            downloadBean = ApplicationUtils.createPersentDialog(this);
        }
    }

    /**
     * Returns the canonical file for a name only if it lies inside the canonical download
     * directory. It returns null for a null name, for a name such as "../x.mp4" that climbs out of
     * the directory, or when canonicalisation throws.
     */
    private static File resolveDownloadFile(String fileName) {
        if (fileName == null) {
            return null;
        }
        try {
            File base = new File(Config.DownloadDir).getCanonicalFile();
            File target = new File(Config.DownloadDir + fileName).getCanonicalFile();
            String basePath = base.getPath();
            // The trailing separator stops a sibling directory from passing the prefix test. With
            // base "/d/dl", a target "/d/dl2/a.mp4" would otherwise match, but it does not match
            // "/d/dl/".
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            if (target.getPath().startsWith(basePath)) {
                return target;
            }
        } catch (IOException e) {
            Log.w("download", "cannot resolve " + fileName, e);
        }
        return null;
    }

    // save file to local
    public void saveMp4ToLocal(final DeviceCloudStorageInfo deviceCloudStorageInfo) {
        // The directory is created first, so that DownLoadUtil has somewhere to write once the
        // name check passes.
        File file = new File(Config.DownloadDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // A name that escapes the download directory is refused with the failure toast, and
        // nothing is downloaded.
        if (resolveDownloadFile(deviceCloudStorageInfo.file_name) == null) {
            Show.toast(AcCloudStorageDownLoad.this, R.string.download_fail);
            return;
        }
        DownLoadUtil downLoadUtil = new DownLoadUtil(AcCloudStorageDownLoad.this, deviceCloudStorageInfo.file_url, Config.DownloadDir + deviceCloudStorageInfo.file_name, new DownLoadInterface() {

            @Override
            public void downloadProgressChanged(int progress, int tatol, int current) {

                // The dialog is shown on the first progress callback, not when the download
                // starts.
                if (!downloadBean.dialog.isShowing())
                    downloadBean.dialog.show();

                // Rounds the fraction to two decimals before scaling, so 768 of 1024 bytes gives
                // ".75", then 75%. The point is always '.', which parseFloat reads in every locale.
                DecimalFormat df = new DecimalFormat("###.00", DecimalFormatSymbols.getInstance(Locale.US));
                String s = df.format((float) current / (float) tatol);
                float f = Float.parseFloat(s) * 100;
                int range = Math.round(f);
                downloadBean.progressBar.setProgress(range);
                downloadBean.process.setText(range + "%");
                // Sizes use integer division, so 1536 of 4096 bytes shows as "1/4KB".
                downloadBean.size.setText(current / 1024 + "/" + tatol / 1024 + "KB");

                Log.i("download", f + "%");
            }

            @Override
            public void downloadCanceled() {
                // Dismisses the dialog only if it is showing. The record keeps its not-downloaded
                // flag.
                if (downloadBean.dialog.isShowing())
                    downloadBean.dialog.dismiss();
            }

            @Override
            public void dowunloadError() {
                downloadBean.dialog.dismiss();
                Show.toast(AcCloudStorageDownLoad.this, R.string.download_fail);
                // Deletes any partly written file, so a later refresh does not mark this record as
                // downloaded.
                File file = resolveDownloadFile(deviceCloudStorageInfo.file_name);
                if (file != null && file.exists()) {
                    file.delete();
                }
            }

            @Override
            public void downloadCompleted() {
                downloadBean.process.setText("100%");
                downloadBean.dialog.dismiss();
                // Marks the record itself and refreshes the list, so the row now shows as
                // downloaded and a second click only shows the toast.
                deviceCloudStorageInfo.haveDownLoad = true;
                cloudStorageAdapter.notifyDataSetChanged();
            }
        });
        downLoadUtil.startDownLoad();
    }
}
