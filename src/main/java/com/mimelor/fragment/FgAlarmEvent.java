package com.mimelor.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mimelor.AppMain;
import com.mimelor.R;
import com.mimelor.adapter.AlarmEventAdapter;
import com.mimelor.entity.MessageInfo;
import com.mimelor.utils.SaveRecord;
import com.mimelor.utils.SearchMsgThread;

import java.util.List;

/** The alarm list of the events page. */
public class FgAlarmEvent extends Fragment {
    private AlarmEventAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_alarm_event, container, false);
        adapter = new AlarmEventAdapter(getActivity());
        ((ListView) view.findViewById(R.id.list)).setAdapter(adapter);
        setListData();
        return view;
    }

    /** Shows the app's alarm list; until the page is added and has its view, onCreateView shows it. */
    public void setListData() {
        if (adapter != null && isAdded()) {
            adapter.setMessageList(alarms());
        }
    }

    private List<MessageInfo> alarms() {
        return ((AppMain) getActivity().getApplication()).getAlarmList();
    }

    /** Asks, then removes all the alarms ("") or those of the id, from the list and the file. */
    public void showDeleteDialog(final String id) {
        new AlertDialog.Builder(getActivity()).setMessage(R.string.delete_alarm_ask)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.positive, (dialog, which) -> {
                    alarms().removeIf(m -> "".equals(id) || id.equals(m.getId()));
                    SaveRecord.saveEventXml(SearchMsgThread.ALARM_FILE_PATH, alarms());
                    setListData();
                }).show();
    }
}
