package com.mimelor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mimelor.entity.MediaListItem;

import java.util.List;

/** The grid of local pictures and videos: thumbnail, name and, in edit mode, a check box. */
public class ImageAdapter extends BaseAdapter {
    public boolean isEdit;
    /** Checked flags, in the order of the list. */
    public boolean[] isSelected;
    private final List<MediaListItem> data;

    public ImageAdapter(Context context, List<MediaListItem> data, int width, int height) {
        this.data = data;
        isSelected = new boolean[data.size()];
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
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
