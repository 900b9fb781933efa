package com.mimelor.fragment;

import com.mimelor.entity.VideoCanvas;

/** Told when a canvas has played all its recordings. */
public interface StopLisenter {
    void complete(VideoCanvas videoCanvas);
}
