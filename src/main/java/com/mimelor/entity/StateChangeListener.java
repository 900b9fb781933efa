/*
 * Callbacks through which the playback page reports each canvas's changes; vedioIndex is the
 * canvas's position on the page.
 */
package com.mimelor.entity;

/** What the playback canvases report. */
public interface StateChangeListener {
    /**
     * PlayBackLayout passes null for fileName and 0 for recordTimes.
     */
    void stateChange(int vedioIndex, int state, String fileName, String vedioName, int recordTimes);

    void isPlaying(int vedioIndex, boolean isPlay);

    void isAudio(int vedioIndex, boolean isAudio);

    void isRecord(int vedioIndex, boolean isRecord);

    void isTalk(int vedioIndex, boolean isTalk);

    void isMainStream(int vedioIndex, int isMain);

    void showControlBtn(int vedioIndex, boolean isShow);
}
