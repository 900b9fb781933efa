/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.web.response;

import java.io.Serializable;

/** One service of a device: its type (1 share link, 2 cloud storage), name and end date. */
public class DeviceExpire implements Serializable {
    public int type;
    public String type_name;
    public String end_time;
}
