package com.mimelor.entity;

import java.io.Serializable;

/** A cloud recording search: the device, its channel and the time range as the screen writes it. */
public class SreachCloudStorageBean implements Serializable {
    public String dev_umid;
    public int channel;
    public String startTime;
    public String endTime;
}
