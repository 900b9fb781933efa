/*
 * Backs a three-column grid of local media items; each cell shows the item's bitmap, its
 * description and a check box. Check states are kept by position in the public isSelected array,
 * so the caller reads the selection from there. setEdit records edit mode and redraws.
 */
package com.mimelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimelor.R;
import com.mimelor.entity.MediaListItem;

import java.util.List;

/** The grid of local pictures and videos: thumbnail, name and a check box. */
public class ImageAdapter extends BaseAdapter {
    public boolean isEdit;
    /** Checked flags, in the order of the list. */
    public boolean[] isSelected;
    private final List<MediaListItem> data;
    private final Context context;
    /**
     * Cell image height in pixels, a third of the given width: 1080 wide gives 360 per cell.
     */
    private final int size;

    public ImageAdapter(Context context, List<MediaListItem> data, int width, int height) {
        this.context = context;
        this.data = data;
        // Sized to the list at construction, so the list must not grow afterwards or getView would
        // index past the array.
        isSelected = new boolean[data.size()];
        size = width / 3; // three columns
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        }
        MediaListItem item = data.get(position);
        ImageView img = (ImageView) convertView.findViewById(R.id.item_img);
        // Changes the height on the image view's existing layout params, so the row layout must
        // give the image view params.
        img.getLayoutParams().height = size;
        img.setImageBitmap(item.bmp);
        ((TextView) convertView.findViewById(R.id.item_name)).setText(item.description);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.item_check);
        // The old listener is removed before setChecked. Otherwise, on a reused view, the old
        // listener would write this row's state into the position the view last showed.
        check.setOnCheckedChangeListener(null);
        check.setChecked(isSelected[position]);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                isSelected[position] = checked;
            }
        });
        return convertView;
    }
}
