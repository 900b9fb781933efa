/*
 * Adapts a list of cloud recording entries for a ListView. Each row is inflated once and then
 * reused. It shows the file name and time, and shows the downloaded marker only when haveDownLoad
 * is set. setFileList swaps in the whole list and redraws.
 */
package com.mimelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Player.web.response.DeviceCloudStorageInfo;
import com.mimelor.R;

import java.util.ArrayList;
import java.util.List;

/** Lists cloud recordings: name, time and a mark when downloaded. */
public class CloudStorageAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so the list can be bound before any data arrives.
     */
    private List<DeviceCloudStorageInfo> fileList = new ArrayList<DeviceCloudStorageInfo>();

    public CloudStorageAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference, not copied, and replacing it redraws every row.
     */
    public void setFileList(List<DeviceCloudStorageInfo> fileList) {
        this.fileList = fileList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_cloud_storage_item, parent, false);
        }
        DeviceCloudStorageInfo info = fileList.get(position);
        ((TextView) convertView.findViewById(R.id.file_name)).setText(info.file_name);
        ((TextView) convertView.findViewById(R.id.time)).setText(info.time);
        // Set on every bind, because a reused row would otherwise keep the previous item's
        // visibility. GONE also frees the marker's space.
        convertView.findViewById(R.id.have_download).setVisibility(info.haveDownLoad ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
