package com.mimelor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Player.web.response.DeviceCloudStorageInfo;

import java.util.ArrayList;
import java.util.List;

/** Lists cloud recordings: name, time and a mark when downloaded. */
public class CloudStorageAdapter extends BaseAdapter {
    private List<DeviceCloudStorageInfo> fileList = new ArrayList<DeviceCloudStorageInfo>();

    public CloudStorageAdapter(Context context) {
    }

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
        return null;
    }
}
