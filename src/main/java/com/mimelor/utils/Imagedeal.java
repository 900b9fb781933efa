/*
 * Turns touch events into an ImageView matrix: set takes each MotionEvent, one finger translates
 * from the press point and two fingers scale about their midpoint, each move applied to the matrix
 * saved when the gesture began. getdeal switches the view to matrix scaling and starts from its
 * current matrix; fingers holds the mode and stop ends it.
 */
package com.mimelor.utils;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/** Pans and zooms an ImageView by touch: one finger pans, two fingers pinch. */
public class Imagedeal {
    public boolean isRealPlay;
    private final Matrix matrix = new Matrix();
    private final Matrix saved = new Matrix();
    private float startX, startY, startDist, midX, midY;
    private int fingers;

    public static Imagedeal getdeal(ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        Imagedeal deal = new Imagedeal();
        // Starts from the view's current matrix so the first gesture doesn't jump.
        deal.matrix.set(imageView.getImageMatrix());
        return deal;
    }

    public void set(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each move is recomputed from this saved copy rather than added up: pressing at x
                // 100 and moving to 130 translates by 30 from it.
                saved.set(matrix);
                startX = event.getX();
                startY = event.getY();
                fingers = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDist = distance(event);
                // Pinching starts only when the fingers are more than 10 px apart, keeping the
                // ratio from dividing by a tiny distance; otherwise the mode stays as it was.
                if (startDist > 10f) {
                    saved.set(matrix);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    fingers = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (fingers == 1) {
                    matrix.set(saved);
                    matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                } else if (fingers == 2 && event.getPointerCount() > 1) {
                    // Ratio of the current to the starting finger distance: 200 px growing to 300
                    // px gives 1.5.
                    float scale = distance(event) / startDist;
                    matrix.set(saved);
                    matrix.postScale(scale, scale, midX, midY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; a remaining finger doesn't pan until a new
                // ACTION_DOWN.
                stop();
                break;
        }
        ((ImageView) view).setImageMatrix(matrix);
    }

    public void stop() {
        fingers = 0;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
