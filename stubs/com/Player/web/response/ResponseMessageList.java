/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.web.response;

import java.util.ArrayList;
import java.util.List;

/** The answer to getAlarmMessages and getSystemMessages. */
public class ResponseMessageList extends ResponseCommon {
    public Body b = new Body();

    public ResponseMessageList(int code) {
        super(code);
    }

    public static class Body {
        public List<ServerMessage> messages = new ArrayList<ServerMessage>();
    }
}
