/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.web.response;

import java.io.Serializable;

/** An answer of the server: its header. */
public class ResponseCommon implements Serializable {
    public Header h;

    public ResponseCommon(int code) {
        h = new Header(code);
    }
}
