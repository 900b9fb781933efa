/*
 * Asks the server for the alarm list and then the system message list on a private HandlerThread,
 * in the background. It puts the new alarms before those in the saved alarm file, writes the
 * merged list back and hands it to the application. The two counts go to the listener on the main
 * thread. ALARM_FILE_PATH is a static field set by the constructor, so other code sees it only
 * after a task has been built.
 */
package com.mimelor.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.Player.web.response.ResponseMessageList;
import com.Player.web.response.ServerMessage;
import com.Player.web.websocket.ClientCore;
import com.mimelor.AppMain;
import com.mimelor.FgAlertEvent;
import com.mimelor.entity.MessageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Counts the new system messages and alarms and refreshes the app's alarm list. */
public class SearchMsgThread extends AsyncTask<Void, Void, int[]> {
    public static String ALARM_FILE_PATH;
    private final Context context;
    private final FgAlertEvent.ShowMsgNumberListener listener;

    public SearchMsgThread(Context context, FgAlertEvent.ShowMsgNumberListener listener) {
        this.context = context;
        this.listener = listener;
        // java.io.File collapses the repeated slashes, so the path still names AlarmList.xml in
        // the app's data folder.
        ALARM_FILE_PATH = "//data//data//" + context.getPackageName() + "//AlarmList.xml";
    }

    /** {new system messages, new alarms}; the new alarms, newest first, go before the saved ones. */
    @Override
    protected int[] doInBackground(Void... params) {
        // The server answers through a Handler, which needs a looper of its own here.
        HandlerThread thread = new HandlerThread("SearchMsg");
        thread.start();
        // Both requests share the one looper, and each waits for its own answer before the next is
        // sent, so the thread can be quit right after.
        List<ServerMessage> alarms = ask(thread, true);
        List<ServerMessage> system = ask(thread, false);
        thread.quit();
        List<MessageInfo> list = new ArrayList<MessageInfo>();
        for (ServerMessage m : alarms) {
            if (m.isNew) {
                list.add(new MessageInfo(m.id, m.name, m.message, m.time, true));
            }
        }
        // Times are compared as strings, so this is newest first only when they are written in a
        // fixed-width form such as yyyy-MM-dd HH:mm:ss.
        Collections.sort(list, (a, b) -> b.getTime().compareTo(a.getTime()));
        int newAlarms = list.size();
        // Saved alarms follow the new ones and are not checked for repeats, so an alarm reported
        // as new twice is stored twice.
        list.addAll(SaveRecord.readEventXml(ALARM_FILE_PATH));
        SaveRecord.saveEventXml(ALARM_FILE_PATH, list);
        ((AppMain) context.getApplicationContext()).setAlarmList(list);
        int newMsgs = 0;
        for (ServerMessage m : system) {
            newMsgs += m.isNew ? 1 : 0;
        }
        return new int[]{newMsgs, newAlarms};
    }

    /** The messages of the server's answer, or none when it fails or does not come in 10 s. */
    private static List<ServerMessage> ask(HandlerThread thread, boolean alarms) {
        final LinkedBlockingQueue<Object> answer = new LinkedBlockingQueue<Object>();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The Message itself is queued when obj is null, so poll can tell a reply without
                // a payload from a timeout, which gives null.
                answer.offer(msg.obj == null ? msg : msg.obj);
            }
        };
        if (alarms) {
            ClientCore.getInstance().getAlarmMessages(handler);
        } else {
            ClientCore.getInstance().getSystemMessages(handler);
        }
        try {
            Object r = answer.poll(10, TimeUnit.SECONDS);
            // Any other answer falls through to an empty list, including a timeout, an interrupt
            // or a status other than 200.
            if (r instanceof ResponseMessageList && ((ResponseMessageList) r).h.e == 200) {
                return ((ResponseMessageList) r).b.messages;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return new ArrayList<ServerMessage>();
    }

    @Override
    protected void onPostExecute(int[] counts) {
        listener.showNumber(counts[0], counts[1]);
    }
}
