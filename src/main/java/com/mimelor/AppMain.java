/*
 * Holds application-wide state that screens reach through getApplication or getApplicationContext:
 * one player client, the device node list, the signed-in user info and the alarm list. The getters
 * return the stored lists themselves, so a change made by one screen is seen by all.
 * getAllChildNodeList derives the channel list through CommonData on every call. getWriteLogThread
 * builds a single log-copying thread on first use.
 */
package com.mimelor;

import android.app.Application;
import android.os.Process;
import android.util.Log;

import com.Player.Core.PlayerClient;
import com.Player.web.websocket.ClientCore;
import com.mimelor.entity.Config;
import com.mimelor.entity.MessageInfo;
import com.mimelor.entity.PlayNode;
import com.mimelor.entity.UserInfo;
import com.mimelor.utils.CommonData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** What the screens share: the server client, the account, its devices and its alarms. */
public class AppMain extends Application {
    private ClientCore clientCore;
    /**
     * Created once together with the application and never replaced.
     */
    private final PlayerClient playerClient = new PlayerClient();
    /**
     * Starts empty rather than null, so screens can iterate over it before any devices are loaded.
     */
    private List<PlayNode> nodeList = new ArrayList<PlayNode>();
    private UserInfo userInfo;
    private List<MessageInfo> alarmList = new ArrayList<MessageInfo>();
    private long dataCount;
    private Thread writeLogThread;

    public void setClientCore(ClientCore clientCore) {
        this.clientCore = clientCore;
    }

    public PlayerClient getPlayerclient() {
        return playerClient;
    }

    public List<PlayNode> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<PlayNode> nodeList) {
        this.nodeList = nodeList;
    }

    /** The channel nodes of the node list. */
    public List<PlayNode> getAllChildNodeList() {
        return CommonData.GetChildrenRoute(nodeList);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<MessageInfo> getAlarmList() {
        return alarmList;
    }

    public void setAlarmList(List<MessageInfo> alarmList) {
        this.alarmList = alarmList;
    }

    /** The bytes that playback received, kept when the playback page closes. */
    public void setDataCount(long dataCount) {
        this.dataCount = dataCount;
    }

    /**
     * theme_style must hold an integer string; any other text makes parseInt throw.
     */
    public int getThemeStyle() {
        return Integer.parseInt(getString(R.string.theme_style));
    }

    /** One thread that copies the app's log into log.txt in the app's folder. */
    public synchronized Thread getWriteLogThread() {
        if (writeLogThread == null) {
            writeLogThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    File dir = new File(Config.AppDir);
                    dir.mkdirs();
                    try {
                        // Reads logcat for this process only, with time stamps, until the stream
                        // ends. The file is opened in append mode, so earlier logs are kept.
                        java.lang.Process logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + Process.myPid()});
                        try (InputStream in = logcat.getInputStream();
                             OutputStream out = new FileOutputStream(new File(dir, "log.txt"), true)) {
                            byte[] buffer = new byte[4096];
                            // Each chunk is flushed at once, so the file stays current even if the
                            // process ends suddenly.
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                                out.flush();
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, whether from exec or from reading and writing, ends the
                        // thread after one error log line.
                        Log.e("write_log_error", e.toString());
                    }
                }
            }, "WriteLog");
        }
        return writeLogThread;
    }
}
