/*
 * Lets the user tick any number of channels from the application's channel list and set a start
 * and end time with a date-time picker, with the last hour as the default. On the confirm button
 * it collects the checked channels and converts both times to TDateTime. On a background thread it
 * then asks CommonData.SearchRecFiles for each channel's recordings in that range. When every
 * search is done it goes back to the UI thread, closes the progress dialog and finishes with the
 * result extras.
 */
package com.mimelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.mimelor.adapter.AlarmEventAdapter;
import com.mimelor.entity.PlayNode;
import com.mimelor.entity.Show;
import com.mimelor.entity.VideoListResult;
import com.mimelor.ui.component.MyTimePickerDialog;
import com.mimelor.ui.component.ShowProgress;
import com.mimelor.utils.CommonData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Chooses channels and a time range for playback. Its result (RESULT_OK) carries the chosen
 * channels (NODES, an ArrayList of PlayNode), the range (START_TIME, END_TIME, TDateTime) and the
 * recordings found for each channel, in the same order (VIDEO_LISTS, an ArrayList of VideoListResult).
 */
public class AcAddToPlay extends Activity implements View.OnClickListener {
    /**
     * Keys of the result extras; AcMain reads the result back with these same constants.
     */
    public static final String NODES = "nodes";
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";
    public static final String VIDEO_LISTS = "videoLists";

    /**
     * Both start at the current time and onCreate moves start back one hour. The picker changes
     * these objects in place, so showTimes and search always read the latest choice.
     */
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    /**
     * The channels in list order: row i of the ListView is channels.get(i), and search relies on
     * that match.
     */
    private List<PlayNode> channels;
    private ListView list;
    private Button btnStart, btnEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_add_to_play);
        channels = ((AppMain) getApplication()).getAllChildNodeList();
        List<String> names = new ArrayList<String>();
        for (PlayNode node : channels) {
            names.add(node.getName());
        }
        list = (ListView) findViewById(R.id.list_channel);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        btnStart = (Button) findViewById(R.id.btn_start_time);
        btnEnd = (Button) findViewById(R.id.btn_end_time);
        // The last hour by default.
        start.add(Calendar.HOUR_OF_DAY, -1);
        showTimes();
        // The confirm button is menu_btn1, and the two time buttons share one branch in onClick.
        for (int id : new int[]{R.id.back_btn, R.id.menu_btn1, R.id.btn_start_time, R.id.btn_end_time}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private void showTimes() {
        btnStart.setText(getString(R.string.start_time) + " " + DateFormat.format("yyyy-MM-dd kk:mm", start));
        btnEnd.setText(getString(R.string.end_time) + " " + DateFormat.format("yyyy-MM-dd kk:mm", end));
    }

    /**
     * The dialog's month is 1-based while Calendar's is 0-based, hence month - 1, so month 3
     * becomes Calendar month 2. Seconds are set to 0.
     */
    private void pick(final Calendar time, int title) {
        new MyTimePickerDialog(this, R.style.MMTheme_DataSheet, 2000, Calendar.getInstance().get(Calendar.YEAR),
                getString(title), (year, month, day, hour, minute) -> {
            time.set(year, month - 1, day, hour, minute, 0);
            showTimes();
        }).show();
    }

    /**
     * Turns the month back into a 1-based value, so Calendar month 0 becomes iMonth 1. Seconds
     * come from the Calendar: they are 0 after a pick, but an untouched default keeps the clock's
     * seconds.
     */
    private static TDateTime toTDateTime(Calendar c) {
        TDateTime t = new TDateTime();
        t.iYear = c.get(Calendar.YEAR);
        t.iMonth = c.get(Calendar.MONTH) + 1;
        t.iDay = c.get(Calendar.DAY_OF_MONTH);
        t.iHour = c.get(Calendar.HOUR_OF_DAY);
        t.iMinute = c.get(Calendar.MINUTE);
        t.iSecond = c.get(Calendar.SECOND);
        return t;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.menu_btn1) {
            search();
        } else {
            // Any other click is a time button: the start button edits start under the start
            // title, and any other button edits end.
            pick(id == R.id.btn_start_time ? start : end, id == R.id.btn_start_time ? R.string.start_time : R.string.end_time);
        }
    }

    /** Searches each checked channel's recordings off the main thread, then returns them. */
    private void search() {
        ArrayList<PlayNode> nodes = new ArrayList<PlayNode>();
        // Rows that were never checked return false from get, so both unchecked and untouched rows
        // are skipped.
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < channels.size(); i++) {
            if (checked.get(i)) {
                nodes.add(channels.get(i));
            }
        }
        // With nothing checked it only shows a hint and returns, before any progress dialog or
        // thread starts.
        if (nodes.isEmpty()) {
            Show.toast(this, R.string.select_channel);
            return;
        }
        // Both times are converted once, on the UI thread, into new objects, so the search and the
        // result use these values even if start or end change later.
        TDateTime startTime = toTDateTime(start), endTime = toTDateTime(end);
        ShowProgress progress = new ShowProgress(this);
        progress.show();
        // The channels are searched one after another on this thread. The results list keeps the
        // order of nodes and holds one entry per node, even when a search fails.
        new Thread(() -> {
            ArrayList<VideoListResult> results = new ArrayList<VideoListResult>();
            for (PlayNode node : nodes) {
                VideoListResult result = new VideoListResult();
                List<TVideoFile> files = CommonData.SearchRecFiles(this, node.connecParams,
                        AlarmEventAdapter.changevalue(startTime), AlarmEventAdapter.changevalue(endTime));
                result.multiData = files != null ? files : result.multiData; // null: the search failed
                results.add(result);
            }
            // The progress dialog is dismissed first; then the result is set and the activity
            // finishes, all on the UI thread.
            runOnUiThread(() -> {
                progress.dismiss();
                setResult(RESULT_OK, new Intent().putExtra(NODES, nodes).putExtra(START_TIME, startTime)
                        .putExtra(END_TIME, endTime).putExtra(VIDEO_LISTS, results));
                finish();
            });
        }).start();
    }
}
