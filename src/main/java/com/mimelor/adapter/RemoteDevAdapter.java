package com.mimelor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mimelor.entity.PlayNode;

import java.util.ArrayList;
import java.util.List;

/** Lists a device's channels, one of them chosen. */
public class RemoteDevAdapter extends BaseAdapter {
    private List<PlayNode> nodeList = new ArrayList<PlayNode>();

    public RemoteDevAdapter(Context context) {
    }

    public void setNodeList(List<PlayNode> nodeList) {
        this.nodeList = nodeList;
        notifyDataSetChanged();
    }

    /** The chosen channel's connection parameters. */
    public String getSelectedID() {
        return null;
    }

    @Override
    public int getCount() {
        return nodeList.size();
    }

    @Override
    public Object getItem(int position) {
        return nodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
