/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.web.response;

import java.util.ArrayList;
import java.util.List;

/** The answer to getDeviceCloudStorage. */
public class ResponseGetDeviceCloudStorageMsg extends ResponseCommon {
    public Body b = new Body();

    public ResponseGetDeviceCloudStorageMsg(int code) {
        super(code);
    }

    public static class Body {
        public List<DeviceCloudStorageInfo> ret = new ArrayList<DeviceCloudStorageInfo>();
    }
}
