package com.mimelor.entity;

import com.Player.Source.TDateTime;

/** A channel, a time range and the recordings found in it. */
public class PlayBackMsg {
    public PlayNode node;
    public TDateTime startDateTime;
    public TDateTime endTDateTime;
    public VideoListResult data;
}
