/*
 * Shows a device's channels as radio buttons, with the chosen one tracked by position in selected.
 * setNodeList resets the choice to the first channel. Tapping a row moves the choice there and
 * redraws so only that row is checked. getSelectedID returns the chosen channel's connection
 * parameters.
 */
package com.mimelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.mimelor.R;
import com.mimelor.entity.PlayNode;

import java.util.ArrayList;
import java.util.List;

/** Lists a device's channels, one of them chosen: the first at start, then the one tapped. */
public class RemoteDevAdapter extends BaseAdapter {
    private final Context context;
    private List<PlayNode> nodeList = new ArrayList<PlayNode>();
    /**
     * Index into nodeList. It is 0 even for an empty list, which getSelectedID checks against the
     * size.
     */
    private int selected;

    public RemoteDevAdapter(Context context) {
        this.context = context;
    }

    public void setNodeList(List<PlayNode> nodeList) {
        this.nodeList = nodeList;
        selected = 0;
        notifyDataSetChanged();
    }

    /** The chosen channel's connection parameters, null when there is no channel. */
    public String getSelectedID() {
        // For an empty list selected is 0, which is not below size 0, so null is returned.
        return selected < nodeList.size() ? nodeList.get(selected).connecParams : null;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_remote_dev_item, parent, false);
        }
        RadioButton radio = (RadioButton) convertView.findViewById(R.id.rb_channel);
        radio.setText(nodeList.get(position).getName());
        // The checked state is worked out again on every bind, so recycled rows never keep an old
        // check.
        radio.setChecked(position == selected);
        // The listener is set on the whole row, and set again on each bind so it captures the
        // row's current position.
        convertView.setOnClickListener(v -> {
            selected = position;
            notifyDataSetChanged();
        });
        return convertView;
    }
}
