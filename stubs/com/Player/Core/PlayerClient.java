/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.Core;

import com.Player.web.websocket.ClientCore;

public class PlayerClient {
    /** Whether the stand-in server has a signed-in account. */
    public boolean IsLogin() {
        return ClientCore.getInstance().IsLogin();
    }
}
