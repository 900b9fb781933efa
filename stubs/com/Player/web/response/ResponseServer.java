/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.web.response;

/** The answer to getCurrentBestServer: the server chosen. */
public class ResponseServer extends ResponseCommon {
    public Body b = new Body();

    public ResponseServer(int code) {
        super(code);
    }

    public static class Body {
        public String host;
        public int port;
    }
}
