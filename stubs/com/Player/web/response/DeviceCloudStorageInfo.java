/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.web.response;

import java.io.Serializable;

/** One cloud recording of a device channel; time is "yyyy-MM-dd HH:mm:ss". haveDownLoad is the app's mark. */
public class DeviceCloudStorageInfo implements Serializable {
    public String file_name;
    public String file_url;
    public String time;
    public boolean haveDownLoad;
}
