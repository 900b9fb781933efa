package com.mimelor.entity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Player.Source.TDateTime;
import com.mimelor.fragment.StopLisenter;
import com.mimelor.utils.SeekTimeBar;

import java.util.List;

/** The playback page: one page of OnePageNum canvases, each playing one channel's recordings. */
public class PlayBackLayout extends LinearLayout {
    public PlayBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleView(TextView titleView) {
    }

    public void setStateChangeListener(StateChangeListener listener) {
    }

    public void initeData(Context context, List<PlayNode> nodeList, boolean isPlayBack) {
    }

    public void initeData(PlayNode node, TDateTime start, TDateTime end, SeekTimeBar seekTimeBar, VideoListResult data) {
    }

    public void initeData(List<PlayNode> nodeList, TDateTime start, TDateTime end, SeekTimeBar seekTimeBar,
                          List<VideoListResult> data, StopLisenter stopLisenter) {
    }

    public void setOnePageNum(int onePageNum) {
    }

    public void setLand(boolean isLand) {
    }

    public void playBack() {
    }

    public void playCurrentPage() {
    }

    public void setIsAudio(boolean isAudio) {
    }

    public boolean getAudio() {
        return false;
    }

    public void snap() {
    }

    public boolean record() {
        return false;
    }

    public void playAndStop() {
    }

    public void StopAll() {
    }

    public void stopRun() {
    }

    public long getDataCount() {
        return 0;
    }

    public void stopDelayed(boolean stop, int delayMillis) {
    }

    public void startGetState() {
    }
}
