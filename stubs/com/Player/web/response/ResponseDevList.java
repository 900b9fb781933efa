/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.web.response;

import java.util.ArrayList;
import java.util.List;

/** The answer to getNodeList: the nodes of the account, devices and channels. */
public class ResponseDevList extends ResponseCommon {
    public Body b = new Body();

    public ResponseDevList(int code) {
        super(code);
    }

    public static class Body {
        public List<DevItemInfo> nodes = new ArrayList<DevItemInfo>();
    }
}
