package com.mimelor.entity;

import java.util.ArrayList;
import java.util.List;

/** An alarm schedule: its time ranges and its weekdays (weeks[0] Monday .. weeks[6] Sunday, nonzero when set). */
public class AlarmTimeListInfo {
    public List<TimeRange> timeList = new ArrayList<TimeRange>();
    public int[] weeks = new int[7];

    public static class TimeRange {
        public Time startTime;
        public Time endTime;
    }
}
