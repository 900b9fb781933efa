/*
 * Lists a device's service entries in the platform's two-line row layout: the first line shows the
 * service type name and the second its end time. setServerList replaces the whole list by
 * reference and redraws.
 */
package com.mimelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Player.web.response.DeviceExpire;

import java.util.ArrayList;
import java.util.List;

/** Lists a device's services: each one's name and when it ends. */
public class ServerAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Empty until set, so the list can be bound before the services load.
     */
    private List<DeviceExpire> serverList = new ArrayList<DeviceExpire>();

    public ServerAdapter(Context context) {
        this.context = context;
    }

    public void setServerList(List<DeviceExpire> serverList) {
        this.serverList = serverList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return serverList.size();
    }

    @Override
    public Object getItem(int position) {
        return serverList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // simple_list_item_2 provides text1 and text2, which are filled on every bind so
            // reused rows show the current entry.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        DeviceExpire expire = serverList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(expire.type_name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(expire.end_time);
        return convertView;
    }
}
