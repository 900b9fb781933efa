package com.mimelor.entity;

/** A time of day. */
public class Time {
    public int hour;
    public int minute;
}
