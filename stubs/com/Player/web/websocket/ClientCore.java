/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.web.websocket;

import android.content.Context;
import android.os.Handler;

import com.Player.Source.TDevNodeInfor;
import com.Player.web.request.RequestGetDeviceCloudStorageBody;
import com.Player.web.response.*;

import java.text.SimpleDateFormat;
import java.util.*;

/**
 * The client of the cameras' cloud server. The server is not rebuilt: its data lives in this
 * process, put in by the methods under "server data", and every request answers from it by
 * sending a Message (obj = the response) to the Handler that it was given. Codes: 200 ok,
 * 400 bad request, 401 not signed in, 404 unknown, 406 wrong name or password, 409 name taken.
 */
public class ClientCore {
    private static final ClientCore instance = new ClientCore();

    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, List<DevItemInfo>> nodes = new HashMap<>(); // by account, null: local
    private final Map<String, Integer> channels = new HashMap<>(); // by umid
    private final Map<String, List<DeviceExpire>> services = new HashMap<>();
    private final Map<String, List<DeviceCloudStorageInfo>> recordings = new HashMap<>(); // by umid.ch
    private final Map<String, List<ServerMessage>> alarms = new HashMap<>();
    private final Map<String, List<ServerMessage>> system = new HashMap<>();
    private String user;
    private String host;
    private int port;
    private String[] current;

    public static ClientCore getInstance() {
        return instance;
    }

    private static void reply(Handler handler, Object response) {
        handler.sendMessage(handler.obtainMessage(0, response));
    }

    private static <T> List<T> listOf(Map<String, List<T>> map, String key) {
        if (!map.containsKey(key)) {
            map.put(key, new ArrayList<T>());
        }
        return map.get(key);
    }

    private static DevItemInfo node(String umid, String name, int ch) {
        DevItemInfo n = new DevItemInfo();
        n.node_id = n.sDevId = ch == 0 ? umid : umid + "." + ch;
        n.parent_node_id = ch == 0 ? "" : umid;
        n.node_name = ch == 0 ? name : name + " CH" + ch;
        n.node_type = ch == 0 ? DevItemInfo.TYPE_DEVICE : DevItemInfo.TYPE_CHANNEL;
        n.dev_umid = umid;
        n.conn_params = "umid=" + umid + ",ch=" + ch + ",user=admin,pwd=,stream=1";
        return n;
    }

    // ---- server data ----

    /** Forgets all the server's data, signs out and resets the current server. */
    public synchronized void clear() {
        for (Map<?, ?> map : Arrays.asList(accounts, nodes, channels, services, recordings, alarms, system)) {
            map.clear();
        }
        user = host = null;
        current = null;
    }

    public synchronized void addAccount(String name, String password) {
        accounts.put(name, password);
    }

    /**
     * Adds a device (node_id = sDevId = umid) and its channels k = 1..channels (node_id = sDevId =
     * umid.k, name "name CHk") to an account, or to local mode when account is null. Returns the device.
     */
    public synchronized DevItemInfo addDevice(String account, String umid, String name, int channels) {
        List<DevItemInfo> list = listOf(nodes, account);
        int at = list.size();
        for (int k = 0; k <= channels; k++) {
            list.add(node(umid, name, k));
        }
        this.channels.put(umid, channels);
        return list.get(at);
    }

    /** Adds a service (type 1 share link, 2 cloud storage) to a device. */
    public synchronized void addService(String umid, int type, String typeName, String endTime) {
        DeviceExpire e = new DeviceExpire();
        e.type = type;
        e.type_name = typeName;
        e.end_time = endTime;
        listOf(services, umid).add(e);
    }

    /** Adds a cloud recording of a device channel; time is "yyyy-MM-dd HH:mm:ss". */
    public synchronized void addCloudRecording(String umid, int channel, String fileName, String fileUrl, String time) {
        DeviceCloudStorageInfo info = new DeviceCloudStorageInfo();
        info.file_name = fileName;
        info.file_url = fileUrl;
        info.time = time;
        listOf(recordings, umid + "." + channel).add(info);
    }

    /** Adds an alarm of a channel (devId its sDevId) to an account; time is "yyyy-MM-dd HH:mm:ss". */
    public synchronized void addAlarm(String account, String devId, String name, String message, String time) {
        addMessage(listOf(alarms, account), devId, name, message, time);
    }

    /** Adds a system message (id its number) to an account; time is "yyyy-MM-dd HH:mm:ss". */
    public synchronized void addSystemMessage(String account, String message, String time) {
        List<ServerMessage> list = listOf(system, account);
        addMessage(list, String.valueOf(list.size() + 1), "", message, time);
    }

    private static void addMessage(List<ServerMessage> list, String id, String name, String message, String time) {
        ServerMessage m = new ServerMessage();
        m.id = id;
        m.name = name;
        m.message = message;
        m.time = time;
        m.isNew = true;
        list.add(m);
    }

    /** Whether params (a channel's conn_params) name a channel of a device that the server knows. */
    public synchronized boolean knowsChannel(String params) {
        TDevNodeInfor info = TDevNodeInfor.changeToTDevNodeInfor(params, 0);
        Integer count = channels.get(info.umid);
        return count != null && info.iChNo >= 1 && info.iChNo <= count;
    }

    // ---- requests ----

    public synchronized void setupHost(Context context, String host, int port, String imsi, int language,
                                       String customName, String version, String a, String b) {
        this.host = host;
        this.port = port;
    }

    public synchronized void getCurrentBestServer(Context context, Handler handler) {
        ResponseServer r = new ResponseServer(404);
        if (host != null && !host.isEmpty()) {
            r.h.e = 200;
            r.b.host = host;
            r.b.port = port;
            current = new String[]{host, String.valueOf(port)};
        }
        reply(handler, r);
    }

    /** {host, port} of the current server, or null before one is chosen. */
    public synchronized String[] getCurrentServer() {
        return current;
    }

    public synchronized void setCurrentBestServer(Context context, String host, int port) {
        current = host == null || host.isEmpty() ? null : new String[]{host, String.valueOf(port)};
    }

    public synchronized boolean IsLogin() {
        return user != null;
    }

    public synchronized void RelaseClient() {
        user = null;
    }

    public synchronized void loginServerAtUserId(Context context, String user, String password, Handler handler) {
        boolean ok = password != null && password.equals(accounts.get(user));
        if (ok) {
            this.user = user;
        }
        reply(handler, new ResponseCommon(ok ? 200 : 406));
    }

    public synchronized void registerUser(String user, String password, Handler handler) {
        boolean taken = accounts.containsKey(user);
        if (!taken) {
            accounts.put(user, password);
        }
        reply(handler, new ResponseCommon(taken ? 409 : 200));
    }

    public synchronized void resetUserPassword(String user, Handler handler) {
        ResponseResetPassword r = new ResponseResetPassword(404);
        if (accounts.containsKey(user)) {
            r.h.e = 200;
            r.b.password = UUID.randomUUID().toString().substring(0, 8);
            accounts.put(user, r.b.password);
        }
        reply(handler, r);
    }

    /** The signed-in account's nodes (local mode: the local devices), each device then its channels. */
    public synchronized void getNodeList(boolean isLocal, String nodeId, int pageIndex, int pageSize, Handler handler) {
        ResponseDevList r = new ResponseDevList(401);
        if (isLocal || user != null) {
            r.h.e = 200;
            r.b.nodes.addAll(listOf(nodes, isLocal ? null : user));
        }
        reply(handler, r);
    }

    public synchronized void setUserPush(int enable, int language, String clientId, int unused, int type, Handler handler) {
        reply(handler, new ResponseCommon(user != null ? 200 : 401));
    }

    /** Device links are not rebuilt: no reply. */
    public void preConnectDev(List<DevItemInfo> items, int count) {
    }

    public synchronized void modifyUserPassword(String oldPassword, String newPassword, Handler handler) {
        int code = user == null ? 401 : 400;
        if (user != null && oldPassword != null && oldPassword.equals(accounts.get(user))) {
            accounts.put(user, newPassword);
            code = 200;
        }
        reply(handler, new ResponseCommon(code));
    }

    public synchronized void getDeviceServiceList(Handler handler, List<String> umids) {
        ResponseGetDevicePayMsg r = new ResponseGetDevicePayMsg(200);
        for (String umid : umids) {
            if (services.containsKey(umid)) {
                DevicePayment p = new DevicePayment();
                p.item_id = umid;
                p.expire.addAll(services.get(umid));
                r.b.payments.add(p);
            }
        }
        reply(handler, r);
    }

    /** start and end come as "yyyy-M-d H:mm"; the end minute counts whole. 400 when unreadable. */
    public synchronized void getDeviceCloudStorage(Handler handler, ArrayList<RequestGetDeviceCloudStorageBody.camera> cameras,
                                                   int a, int b, int c, int d, String startTime, String endTime) {
        ResponseGetDeviceCloudStorageMsg r = new ResponseGetDeviceCloudStorageMsg(400);
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d H:mm", Locale.US);
            SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            long start = in.parse(startTime).getTime();
            long end = in.parse(endTime).getTime() + 60000;
            for (RequestGetDeviceCloudStorageBody.camera cam : cameras) {
                for (DeviceCloudStorageInfo info : listOf(recordings, cam.getDev_umid() + "." + cam.getChannel())) {
                    long t = at.parse(info.time).getTime();
                    if (t >= start && t < end) {
                        r.b.ret.add(info);
                    }
                }
            }
            r.h.e = 200;
        } catch (Exception e) {
            r.b.ret.clear();
        }
        reply(handler, r);
    }

    public synchronized void getDeviceHtmlMsg(Handler handler, String token, String umid, String user, String password,
                                              int channel, int expireMinutes, int streamType) {
        ResponseDeviceHtmlMsg r = new ResponseDeviceHtmlMsg(200);
        DeviceHtmlExpire e = new DeviceHtmlExpire();
        e.url = "http://" + (current != null ? current[0] : host) + "/share?umid=" + umid
                + "&ch=" + channel + "&minutes=" + expireMinutes;
        r.b.expire.add(e);
        reply(handler, r);
    }

    /** The signed-in account's alarms; those not handed out before have isNew set. */
    public void getAlarmMessages(Handler handler) {
        handOut(alarms, handler);
    }

    /** The signed-in account's system messages; those not handed out before have isNew set. */
    public void getSystemMessages(Handler handler) {
        handOut(system, handler);
    }

    private synchronized void handOut(Map<String, List<ServerMessage>> map, Handler handler) {
        ResponseMessageList r = new ResponseMessageList(user != null ? 200 : 401);
        if (user != null) {
            for (ServerMessage m : listOf(map, user)) {
                addMessage(r.b.messages, m.id, m.name, m.message, m.time);
                r.b.messages.get(r.b.messages.size() - 1).isNew = m.isNew;
                m.isNew = false;
            }
        }
        reply(handler, r);
    }
}
