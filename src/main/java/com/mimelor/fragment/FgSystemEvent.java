/*
 * Requests the account's system messages whenever the view is created and shows each returned
 * message's text and time as a two-line list row. The reply arrives through the handler; a null
 * reply, a header code other than 200, or a fragment no longer attached leaves the list as it was.
 */
package com.mimelor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.Player.web.response.ResponseMessageList;
import com.Player.web.response.ServerMessage;
import com.Player.web.websocket.ClientCore;
import com.mimelor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The system messages of the events page: each message's text and time. */
public class FgSystemEvent extends Fragment {
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_system_event, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        // The handler receives the reply on the main thread; the request is made again each time
        // the view is created.
        ClientCore.getInstance().getSystemMessages(handler);
        return view;
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ResponseMessageList r = (ResponseMessageList) msg.obj;
            // The reply can come after the fragment is detached; SimpleAdapter needs the activity
            // as its context.
            if (r == null || r.h.e != 200 || getActivity() == null) {
                return;
            }
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (ServerMessage m : r.b.messages) {
                Map<String, String> row = new HashMap<String, String>();
                row.put("message", m.message);
                row.put("time", m.time);
                rows.add(row);
            }
            // The keys map message to text1 and time to text2 of the platform's two-line row.
            listView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                    new String[]{"message", "time"}, new int[]{android.R.id.text1, android.R.id.text2}));
        }
    };
}
