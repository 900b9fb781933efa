/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.web.response;

import java.io.Serializable;

/** A share link of a device channel. */
public class DeviceHtmlExpire implements Serializable {
    public String url;
}
