package com.mimelor.entity;

import com.Player.Source.TVideoFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The recordings found for one channel. */
public class VideoListResult implements Serializable {
    public List<TVideoFile> multiData = new ArrayList<TVideoFile>();
}
