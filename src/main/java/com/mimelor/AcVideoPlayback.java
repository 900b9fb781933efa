/*
 * Plays the video at the path given in the launching intent as soon as the screen is created, and
 * stops it when the screen is destroyed. The back button only finishes the screen.
 */
package com.mimelor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

/** Plays a local video, the extra "fileName", with a back button. */
public class AcVideoPlayback extends Activity {
    private VideoView video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_video_playback);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        video = (VideoView) findViewById(R.id.video_view);
        video.setVideoPath(getIntent().getStringExtra("fileName"));
        video.start();
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy so that playback and its player end together with the
        // screen.
        video.stopPlayback();
        super.onDestroy();
    }
}
