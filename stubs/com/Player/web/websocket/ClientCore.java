/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.web.websocket;

import android.content.Context;
import android.os.Handler;

import com.Player.web.request.RequestGetDeviceCloudStorageBody;
import com.Player.web.response.DevItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The client of the cameras' cloud server. The server is not rebuilt: its data lives in this
 * process, put in by the methods under "server data", and every request answers from it by
 * sending a Message (obj = the response) to the Handler that it was given.
 */
public class ClientCore {
    private static final ClientCore instance = new ClientCore();

    public static ClientCore getInstance() {
        return instance;
    }

    // ---- server data ----

    /** Forgets all the server's data and signs out. */
    public synchronized void clear() {
    }

    public synchronized void addAccount(String name, String password) {
    }

    /**
     * Adds a device with its channels to an account, or to the devices of local mode when account
     * is null. The device node has node_id and sDevId umid; channel k (1..channels) has node_id and
     * sDevId umid + "." + k, node_name name + " CH" + k, and connection parameters that name umid
     * and channel k. Returns the device node.
     */
    public synchronized DevItemInfo addDevice(String account, String umid, String name, int channels) {
        return null;
    }

    /** Adds a service (type 1 share link, 2 cloud storage) to a device. */
    public synchronized void addService(String umid, int type, String typeName, String endTime) {
    }

    /** Adds a cloud recording of a device channel; time is "yyyy-MM-dd HH:mm:ss". */
    public synchronized void addCloudRecording(String umid, int channel, String fileName, String fileUrl, String time) {
    }

    /** Adds an alarm of a channel (devId its sDevId) to an account; time is "yyyy-MM-dd HH:mm:ss". */
    public synchronized void addAlarm(String account, String devId, String name, String message, String time) {
    }

    /** Adds a system message to an account; time is "yyyy-MM-dd HH:mm:ss". */
    public synchronized void addSystemMessage(String account, String message, String time) {
    }

    // ---- requests ----

    public void setupHost(Context context, String host, int port, String imsi, int language,
                          String customName, String version, String a, String b) {
    }

    public void getCurrentBestServer(Context context, Handler handler) {
    }

    /** {host, port} of the current server, or null before one is chosen. */
    public String[] getCurrentServer() {
        return null;
    }

    public void setCurrentBestServer(Context context, String host, int port) {
    }

    public boolean IsLogin() {
        return false;
    }

    public void RelaseClient() {
    }

    public void loginServerAtUserId(Context context, String user, String password, Handler handler) {
    }

    public void registerUser(String user, String password, Handler handler) {
    }

    public void resetUserPassword(String user, Handler handler) {
    }

    public void getNodeList(boolean isLocal, String nodeId, int pageIndex, int pageSize, Handler handler) {
    }

    public void setUserPush(int enable, int language, String clientId, int unused, int type, Handler handler) {
    }

    public void preConnectDev(List<DevItemInfo> items, int count) {
    }

    public void modifyUserPassword(String oldPassword, String newPassword, Handler handler) {
    }

    public void getDeviceServiceList(Handler handler, List<String> umids) {
    }

    public void getDeviceCloudStorage(Handler handler, ArrayList<RequestGetDeviceCloudStorageBody.camera> cameras,
                                      int a, int b, int c, int d, String startTime, String endTime) {
    }

    public void getDeviceHtmlMsg(Handler handler, String token, String umid, String user, String password,
                                 int channel, int expireMinutes, int streamType) {
    }

    /** The signed-in account's alarms; those not handed out before have isNew set. */
    public void getAlarmMessages(Handler handler) {
    }

    /** The signed-in account's system messages; those not handed out before have isNew set. */
    public void getSystemMessages(Handler handler) {
    }
}
