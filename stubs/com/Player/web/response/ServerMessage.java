/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.web.response;

import java.io.Serializable;

/**
 * An alarm or system message of the server. For an alarm, id is the sDevId of the channel that
 * raised it and name is its name; time is "yyyy-MM-dd HH:mm:ss". isNew: not handed out before.
 */
public class ServerMessage implements Serializable {
    public String id;
    public String name;
    public String message;
    public String time;
    public boolean isNew;
}
