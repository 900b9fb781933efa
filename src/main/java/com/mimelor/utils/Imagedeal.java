package com.mimelor.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/** Pans and zooms an ImageView by touch. */
public class Imagedeal {
    public boolean isRealPlay;

    public static Imagedeal getdeal(ImageView imageView) {
        return new Imagedeal();
    }

    public void set(View view, MotionEvent event) {
    }

    public void stop() {
    }
}
