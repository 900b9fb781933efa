/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.Source;

/** The connection parameters of a channel node, parsed. */
public class TDevNodeInfor {
    public int iChNo;
    public String pDevUser;
    public String pDevPwd;
    public int streamtype;

    public static TDevNodeInfor changeToTDevNodeInfor(String params, int connMode) {
        return new TDevNodeInfor();
    }
}
