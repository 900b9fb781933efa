/*
 * Builds a grid of the pictures and videos found in Config.UserImageDir and lets the user open or
 * delete them. A background thread lists the files into the static data list, then posts
 * INIT_LIST, whose handler creates the adapter and starts an AsyncTask that fills thumbnails one
 * item at a time. Tapping opens AcImageViewer for images, which reads and edits this same static
 * list, or AcVideoPlayback for videos. The edit button copies the adapter's check states onto the
 * items, deletes the checked files in the background and reloads the list from disk.
 */
package com.mimelor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.mimelor.adapter.ImageAdapter;
import com.mimelor.entity.Config;
import com.mimelor.entity.MediaListItem;
import com.mimelor.ui.component.ShowProgress;
import com.mimelor.utils.LocalFile;
import com.mimelor.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the saved images and videos
 */
public class AcImageList extends Activity {
    /**
     * Shared with AcImageViewer, which reads it and removes deleted items; each onCreate replaces
     * it with a new empty list.
     */
    public static List<MediaListItem> data = null;
    private GridView list;
    private ProgressDialog dlgBusy;
    private Button btnBack;
    private Handler handler;
    ShowProgress showProgress ;

    /**
     * Message codes handled by MyHandler: the list is ready, or the image folder could not be
     * created.
     */
    private final int INIT_LIST = 8888;
    private final int CREATE_FAILE = 8889;

    private Button btnEdit;
    private ImageAdapter adapter;
    private boolean isEdit = false;
    /**
     * Screen size in pixels, read in onCreate and passed to every ImageAdapter built here.
     */
    private int wigth = 0;
    private int height = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_list);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        wigth = dm.widthPixels;
        height = dm.heightPixels;
        data = new ArrayList<MediaListItem>();

        handler = new MyHandler();

        btnBack = (Button) this.findViewById(R.id.back_btn);

        btnBack.setOnClickListener(new OnClick());
        btnEdit = (Button) findViewById(R.id.menu_btn1);

        btnEdit.setOnClickListener(new OnClick());

        // On a fresh activity this builds a non-cancelable dialog that stays up until MyHandler
        // receives either message.
        if (dlgBusy == null) {
            dlgBusy = new ProgressDialog(this);
            dlgBusy.setCancelable(false);
            dlgBusy.setTitle(getString(R.string.loading_list));
            dlgBusy.setMessage(getString(R.string.wait_list));

        }

        dlgBusy.show();
        // Directory creation and file listing run off the main thread, and their results come back
        // only through the handler.
        new LoadDataThread().start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the list exists, every resume sets edit mode on the adapter and redraws. A picture
        // deleted in the viewer has left data, so the grid and its check boxes are built anew.
        if (adapter != null) {
            adapter.isEdit = true;
            if (adapter.isSelected.length != data.size()) {
                handler.sendEmptyMessage(INIT_LIST);
            }
            adapter.notifyDataSetChanged();
        }
    }

    class OnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {

            // position indexes the full grid of images and videos; the viewer converts it to its
            // own image-only index.
            if (!data.get(position).isVideo) {
                Intent it = new Intent(AcImageList.this, AcImageViewer.class);
                it.putExtra("position", position);
                startActivity(it);
            } else {
                OpenMp4(data.get(position).getFileName());
            }

        }
    }

    public void OpenMp4(String fileName) {

        Intent intent = new Intent(AcImageList.this, AcVideoPlayback.class);
        intent.putExtra("fileName", fileName);
        System.out.println("发过去的的：：~~~！~" + fileName);
        startActivity(intent);
    }

    public void OpenImage(String fileName) {
        System.out.println("文件名：" + fileName);
        Intent it = new Intent(Intent.ACTION_VIEW);
        File f = new File(fileName);
        Uri uri = Uri.fromFile(f);
        it.setDataAndType(uri, "image/*");
        startActivity(it);
    }

    /**
     * Appends one entry to the shared list; bmp is null when called from LoadMediaData and is
     * filled in later by ImageLoadTask.
     */
    public void AddPicture(Bitmap bmp, String fileName, String des,
                           boolean isVideo) {
        MediaListItem item = new MediaListItem();
        item.bmp = bmp;
        item.fileName = fileName;
        item.description = des;
        item.isVideo = isVideo;
        data.add(item);

    }

    /*
     * Load the media data list
     */
    public void LoadMediaData() {
        boolean b = LocalFile.CreateDirectory(Config.UserImageDir);
        if (!b) {
            handler.sendEmptyMessage(CREATE_FAILE);
        } else {
            // GetMatchExtFiles decides which files appear, and the grid keeps the order it
            // returns.
            List<String> files = LocalFile.GetMatchExtFiles(Config.UserImageDir);

            for (int i = 0; i < files.size(); i++) {
                String fileName = files.get(i);
                // Keeps the part after the last slash as the caption, so /a/b/pic.jpg gives
                // pic.jpg; a name without a slash stays whole because lastIndexOf returns -1.
                String name = fileName.substring(fileName.lastIndexOf("/") + 1);
                Bitmap bmp = null;
                String des = name;
                boolean isVideo = false;
                // Any path containing mp4 anywhere, not only as its extension, is treated as a
                // video.
                if (fileName.contains("mp4")) {
                    isVideo = true;
                }
                AddPicture(bmp, fileName, des, isVideo);
            }
            // Posted even when no file matched, so the dialog still closes and the empty-list
            // toast shows.
            Message msg = Message.obtain();
            msg.what = INIT_LIST;
            handler.sendMessage(msg);
        }
    }

    public class OnClick implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn:
                    finish();
                    break;
                case R.id.menu_btn1:
                    //删除文件
                    boolean isselected = false;
                    // isSelected is indexed in step with data, so each check state is copied onto
                    // the item at the same position, where ImageDeleteTask reads it.
                    for (int i = 0; i < adapter.isSelected.length; i++) {
                        Log.w("isSelected", i + "isSelected:" + adapter.isSelected[i]);
                        data.get(i).isSelected = adapter.isSelected[i];
                        if (adapter.isSelected[i]) {
                            isselected = true;
                        }
                    }
                    if (isselected) {
                        // Deletion starts only when at least one item is checked.
                        new ImageDeleteTask().execute();
                    } else {
                        Toast.makeText(AcImageList.this, R.string.tips_select, Toast.LENGTH_SHORT).show();
                    }

                    break;

            }
        }

    }

    class LoadDataThread extends Thread {
        public void run() {
            LoadMediaData();

        }
    }

    class MyHandler extends Handler {

        public void handleMessage(Message msg) {
            if (msg.what == INIT_LIST) {
                // A new adapter is made on every INIT_LIST, so the grid is rebound to the current
                // list after the first load and after each reload following a delete.
                adapter = new ImageAdapter(AcImageList.this, data, wigth, height);
                if (data.size() == 0) {
                    Toast.makeText(AcImageList.this, R.string.none_files,
                            Toast.LENGTH_SHORT).show();
                }
                list = (GridView) findViewById(R.id.menu_gridView);

                list.setAdapter(adapter);
                list.setOnItemClickListener(new OnItemClick());
                // Applies isEdit, which this class never changes from false; onResume later sets
                // the adapter's isEdit field directly.
                adapter.setEdit(isEdit);
                dlgBusy.dismiss();

                // 加载缩略图线程
                new ImageLoadTask().execute();
            } else if (msg.what == CREATE_FAILE) {
                Toast.makeText(AcImageList.this, R.string.create_file_failed,
                        Toast.LENGTH_SHORT).show();
                dlgBusy.dismiss();
            }
            super.handleMessage(msg);
        }

    }

    /**
     * 获取缩略图线程
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Void> {

        Bitmap tempBitmap;

        @Override
        protected Void doInBackground(Void... params) {
            // Walks the shared list in place, setting each item's bmp on the worker thread and
            // publishing after every item so thumbnails appear one by one.
            for (int i = 0; i < data.size(); i++) {
                MediaListItem item = data.get(i);
                if (item.isVideo) {
                    File file = new File(item.fileName);
                    // A video whose file no longer exists keeps a null bitmap.
                    if (file.exists()) {
                        Bitmap getThumbBmp = ThumbnailUtils
                                .createVideoThumbnail(item.fileName,
                                        MediaStore.Video.Thumbnails.MICRO_KIND);
                        // When no frame can be extracted, a placeholder drawable is used instead;
                        // it is decoded once and shared by all such items.
                        if (getThumbBmp == null) {
                            if (tempBitmap == null) {
                                tempBitmap = BitmapFactory
                                        .decodeResource(
                                                getResources(),
                                                R.drawable.main_category_record);
                            }
                            item.bmp = tempBitmap;
                        } else {
                            item.bmp = getThumbBmp;
                        }
                    }
                } else {
                    // Images get no existence check here; whatever GetThumbImage returns is
                    // stored.
                    item.bmp = Utility.GetThumbImage(item.fileName);
                }
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread, letting the grid redraw with the bitmaps set so far.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除任务线程
     */
    public class ImageDeleteTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // Removes only the files of items flagged by the edit button; the list itself is
            // untouched until onPostExecute, and the task returns true whatever the delete
            // results.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isSelected) {
                    delete(i);
                }
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            // The progress view is created on the first delete and reused afterwards.
            if(showProgress==null){
                showProgress = new ShowProgress(AcImageList.this);
            }
            showProgress.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showProgress.dismiss();
            Toast.makeText(AcImageList.this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
            // Cleared here, on the UI thread under the shown grid, so the reload rebuilds the list
            // from disk instead of appending to stale items.
            data.clear();
            // 返回自己再调用一次加载数据
            LoadMediaData();
            super.onPostExecute(result);
        }
    }

    /**
     * Case-insensitive lookup by full path that returns the first match, or null when none is
     * found.
     */
    public MediaListItem GetItemByName(String fileName) {
        for (int i = 0; i < data.size(); i++) {
            MediaListItem item = data.get(i);
            if (item.fileName.equalsIgnoreCase(fileName)) {
                return item;
            }
        }
        return null;
    }

    public boolean delete(int position) {
        System.out.println("调用了删除方法没有方法~~~~~~~~~~~~~");
        // Only the file on disk is removed; the list entry stays until the reload after the task.
        File file = new File(data.get(position).fileName);
        // Returns the result of File.delete, which is false when the file was not removed.
        return file.delete();
    }

}
