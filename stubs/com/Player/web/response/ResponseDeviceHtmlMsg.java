/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.web.response;

import java.util.ArrayList;
import java.util.List;

/** The answer to getDeviceHtmlMsg. */
public class ResponseDeviceHtmlMsg extends ResponseCommon {
    public Body b = new Body();

    public ResponseDeviceHtmlMsg(int code) {
        super(code);
    }

    public static class Body {
        public List<DeviceHtmlExpire> expire = new ArrayList<DeviceHtmlExpire>();
    }
}
