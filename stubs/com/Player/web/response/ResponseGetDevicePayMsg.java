/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.web.response;

import java.util.ArrayList;
import java.util.List;

/** The answer to getDeviceServiceList. */
public class ResponseGetDevicePayMsg extends ResponseCommon {
    public Body b = new Body();

    public ResponseGetDevicePayMsg(int code) {
        super(code);
    }

    public static class Body {
        public List<DevicePayment> payments = new ArrayList<DevicePayment>();
    }
}
