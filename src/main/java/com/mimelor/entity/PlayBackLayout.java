/*
 * Lays out a grid of VideoCanvas views, each playing one channel's recording files, and sends the
 * playback controls to the selected canvas. initeData stores the channels, files, time range and
 * seek bar, then setOnePageNum rebuilds the grid and playCurrentPage starts every canvas.
 * startGetState begins a 500 ms poll on the main looper that redraws each canvas, tells the
 * StateChangeListener only what changed and moves the seek bar; the poll runs until the view is
 * detached or startGetState restarts it. stopDelayed schedules or cancels stopping all canvases.
 */
package com.mimelor.entity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Player.Core.PlayerCore;
import com.Player.Source.TDateTime;
import com.mimelor.fragment.StopLisenter;
import com.mimelor.utils.LocalFile;
import com.mimelor.utils.SeekTimeBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The playback page: one page of OnePageNum canvases (1, or 4 in 2 x 2), canvas i playing channel i.
 * The selected canvas (tapped; the first at first) takes the controls, the title and the seek bar.
 */
public class PlayBackLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Canvases in page order; a canvas's index here is the vedioIndex given to the listener and
     * matches its index into nodes and data.
     */
    private final List<VideoCanvas> canvases = new ArrayList<VideoCanvas>();
    private List<PlayNode> nodes = new ArrayList<PlayNode>();
    private List<VideoListResult> data = new ArrayList<VideoListResult>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoCanvas selected;
    private TextView titleView;
    private StateChangeListener listener;
    private StopLisenter stopLisenter;
    private SeekTimeBar seekTimeBar;
    /**
     * The searched range; once start is set, the poll converts both start and end for the seek
     * bar.
     */
    private TDateTime start, end;
    private boolean isLand;
    /** Bytes received by the canvases of earlier pages. */
    private long dataCount;

    /**
     * Held as fields so that removeCallbacks gets the same Runnable instance that was posted; a
     * fresh this::poll would not match and the pending task would stay queued.
     */
    private final Runnable stopTask = this::stopRun;
    private final Runnable stateTask = this::poll;

    /** Every 500 ms: reports the canvases' changes (the selected one last) and moves the seek bar. */
    private void poll() {
        // The other canvases are reported first, so in each round the selected canvas's calls
        // reach the listener after theirs.
        for (VideoCanvas canvas : canvases) {
            if (canvas != selected) {
                report(canvas);
            }
        }
        report(selected);
        // The seek bar gets the range in whole-second milliseconds and the selected player's
        // current play time.
        if (seekTimeBar != null && start != null) {
            seekTimeBar.setTime(millis(start), millis(end), selected.player.GetCurrentPlayTime());
        }
        // Reschedules itself; only the removeCallbacks in startGetState or onDetachedFromWindow
        // ends the loop.
        handler.postDelayed(stateTask, 500);
    }

    public PlayBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setStateChangeListener(StateChangeListener listener) {
        this.listener = listener;
    }

    /** The channels (isPlayBack is not used: this page only plays recordings). */
    public void initeData(Context context, List<PlayNode> nodeList, boolean isPlayBack) {
        // Replaces the channel list only; the existing canvases keep their old nodes until
        // setOnePageNum rebuilds them.
        nodes = new ArrayList<PlayNode>(nodeList);
    }

    /** One channel; playBack starts it. */
    public void initeData(PlayNode node, TDateTime start, TDateTime end, SeekTimeBar seekTimeBar, VideoListResult data) {
        initeData(Collections.singletonList(node), start, end, seekTimeBar, Collections.singletonList(data), null);
    }

    /** The channels and their recordings; stopLisenter hears of each canvas that played all its files. */
    public void initeData(List<PlayNode> nodeList, TDateTime start, TDateTime end, SeekTimeBar seekTimeBar,
                          List<VideoListResult> data, StopLisenter stopLisenter) {
        this.start = start;
        this.end = end;
        this.seekTimeBar = seekTimeBar;
        this.stopLisenter = stopLisenter;
        nodes = new ArrayList<PlayNode>(nodeList);
        this.data = new ArrayList<VideoListResult>(data);
        // Rebuilds with the current canvas count: on the first call the list is empty, size 0,
        // which is not 1, so a 2 x 2 page with 4 canvases is built; afterwards 1 stays 1 and 4
        // stays 4.
        setOnePageNum(canvases.size());
        // Plays at once only when a stop listener is given; the single-channel overload passes
        // null and leaves starting to playBack.
        if (stopLisenter != null) {
            playCurrentPage();
        }
    }

    /** Builds the page anew, the first canvas selected. */
    public void setOnePageNum(int onePageNum) {
        // Stops the current players before their canvases are dropped.
        stopRun();
        // Must run before canvases.clear(): getDataCount adds the current canvases' bytes to
        // dataCount, so the count carries over rebuilds. Example: dataCount 100 and the old
        // canvases received 50, so dataCount becomes 150.
        dataCount = getDataCount();
        removeAllViews();
        canvases.clear();
        // Any value other than 1 gives a 2 x 2 page, so 0 or 9 both build 4 canvases.
        int side = onePageNum == 1 ? 1 : 2;
        for (int i = 0; i < side * side; i++) {
            // Opens a new row every side canvases; with side 2, i 0 and 2 open rows 0 and 1, and i
            // / side picks the row that takes the canvas. Height 0 with weight 1 shares the height
            // evenly among rows.
            if (i % side == 0) {
                addView(new LinearLayout(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            VideoCanvas canvas = new VideoCanvas(getContext());
            canvas.setOnClickListener(this);
            // A canvas past the end of the channels or files gets null; play() then skips it and
            // report makes no listener calls for it.
            canvas.node = i < nodes.size() ? nodes.get(i) : null;
            canvas.files = i < data.size() && data.get(i) != null ? data.get(i).multiData : null;
            ((LinearLayout) getChildAt(i / side)).addView(canvas, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            canvases.add(canvas);
        }
        // side * side is at least 1, so there is always a first canvas to select.
        onClick(canvases.get(0));
    }

    /** Selects the canvas. */
    @Override
    public void onClick(View v) {
        if (selected != null) {
            selected.setSelected(false);
        }
        selected = (VideoCanvas) v;
        selected.setSelected(true);
        // No real state or flags value is -1, so the next poll reports this canvas's state and all
        // three flags anew.
        selected.state = selected.flags = -1;
        if (titleView != null && selected.node != null) {
            titleView.setText(selected.node.getName());
        }
    }

    /**
     * Redraws the canvas and, when it has a channel and there is a listener, sends only what
     * changed since the last poll.
     */
    private void report(VideoCanvas canvas) {
        canvas.invalidate();
        if (canvas.node == null || listener == null) {
            return;
        }
        int i = canvases.indexOf(canvas);
        PlayerCore player = canvas.player;
        int state = player.GetPlayerState();
        // Bit 1 playing (state 2 and not paused), 2 audio, 4 recording; playing with audio and not
        // recording gives 3.
        int flags = (state == 2 && !player.IsPause() ? 1 : 0) | (player.GetIsAudio() ? 2 : 0) | (player.IsRecording() ? 4 : 0);
        // The end of the files is seen as a change from state 2 to 4 between polls that stop() did
        // not cause, since stop() sets userStop; it must be read before canvas.state is
        // overwritten.
        boolean ended = state == 4 && canvas.state == 2 && !canvas.userStop;
        if (state != canvas.state) {
            listener.stateChange(i, state, null, canvas.node.getName(), 0);
        }
        if (flags != canvas.flags) {
            listener.isPlaying(i, (flags & 1) != 0);
            listener.isAudio(i, (flags & 2) != 0);
            listener.isRecord(i, (flags & 4) != 0);
        }
        canvas.state = state;
        canvas.flags = flags;
        if (ended && stopLisenter != null) {
            stopLisenter.complete(canvas);
        }
    }

    /** Portrait: the page keeps 4:3; landscape: it fills its space. */
    public void setLand(boolean isLand) {
        this.isLand = isLand;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isLand && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // In portrait the height is capped at three quarters of the width: 800 wide with 1000
            // available gives exactly 600. UNSPECIFIED is left alone because its size is no bound.
            int height = Math.min(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.getSize(widthMeasureSpec) * 3 / 4);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void playBack() {
        playCurrentPage();
    }

    public void playCurrentPage() {
        for (VideoCanvas canvas : canvases) {
            canvas.play();
        }
        // Selecting the selected canvas again resets its remembered state and flags so the next
        // poll reports them, and sets the title again.
        onClick(selected);
    }

    public void setIsAudio(boolean isAudio) {
        if (isAudio) {
            selected.player.OpenAudio();
        } else {
            selected.player.CloseAudio();
        }
    }

    public boolean getAudio() {
        return selected.player.GetIsAudio();
    }

    public void snap() {
        // Snapshots only when the image directory exists or can be made; the name is the current
        // time to the millisecond.
        if (LocalFile.CreateDirectory(Config.UserImageDir)) {
            selected.player.SnapShot(Config.UserImageDir + timeName() + ".jpg");
        }
    }

    /** Starts or stops recording the selected canvas; whether it now records. */
    public boolean record() {
        PlayerCore player = selected.player;
        if (player.IsRecording()) {
            player.StopRecord();
            return false;
        }
        // Recordings go to the same directory as snapshots; false when the directory can't be made
        // or StartRecord fails.
        return LocalFile.CreateDirectory(Config.UserImageDir) && player.StartRecord(Config.UserImageDir + timeName() + ".mp4");
    }

    private static String timeName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    private static long millis(TDateTime t) {
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based while TDateTime's are 1-based; set leaves the milliseconds
        // field as it was, so dividing by 1000 and multiplying back drops them: ...123 becomes
        // ...000.
        c.set(t.iYear, t.iMonth - 1, t.iDay, t.iHour, t.iMinute, t.iSecond);
        return c.getTimeInMillis() / 1000 * 1000;
    }

    /** Pauses or resumes the selected canvas; plays it again once stopped. */
    public void playAndStop() {
        PlayerCore player = selected.player;
        // States 3 and above count as stopped, so the canvas plays its files again; below that,
        // the pause is toggled.
        if (player.GetPlayerState() >= 3) {
            selected.play();
        } else {
            player.Pause(!player.IsPause());
        }
    }

    public void StopAll() {
        stopRun();
    }

    public void stopRun() {
        for (VideoCanvas canvas : canvases) {
            canvas.stop();
        }
    }

    /**
     * Bytes received since the layout was made: the earlier pages' total plus what each current
     * player reports.
     */
    public long getDataCount() {
        long count = dataCount;
        for (VideoCanvas canvas : canvases) {
            count += canvas.player.GetDataCount();
        }
        return count;
    }

    /** stop: stops all after delayMillis; otherwise cancels such a stop. */
    public void stopDelayed(boolean stop, int delayMillis) {
        // Cancels any pending stop first, so with repeated calls only the latest delay counts.
        handler.removeCallbacks(stopTask);
        if (stop) {
            handler.postDelayed(stopTask, delayMillis);
        }
    }

    public void startGetState() {
        // Removing before posting keeps repeated calls from running two poll loops at once.
        handler.removeCallbacks(stateTask);
        handler.post(stateTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends polling; otherwise the handler would keep posting and hold the view after it left
        // the window.
        handler.removeCallbacks(stateTask);
        super.onDetachedFromWindow();
    }
}
