/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.web.response;

import java.util.ArrayList;
import java.util.List;

/** The services of one device, item_id being its umid. */
public class DevicePayment {
    public String item_id;
    public List<DeviceExpire> expire = new ArrayList<DeviceExpire>();
}
