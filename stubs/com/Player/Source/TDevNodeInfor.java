/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.Source;

/** The connection parameters of a channel node, parsed. */
public class TDevNodeInfor {
    public String umid = "";
    public int iChNo;
    public String pDevUser = "";
    public String pDevPwd = "";
    public int streamtype;

    /** Parses "umid=U,ch=1,user=admin,pwd=,stream=1"; missing keys stay 0 or "". */
    public static TDevNodeInfor changeToTDevNodeInfor(String params, int connMode) {
        TDevNodeInfor info = new TDevNodeInfor();
        for (String part : String.valueOf(params).split(",")) {
            String[] kv = part.split("=", 2);
            String v = kv.length > 1 ? kv[1] : "";
            try {
                switch (kv[0]) {
                    case "umid": info.umid = v; break;
                    case "ch": info.iChNo = Integer.parseInt(v); break;
                    case "user": info.pDevUser = v; break;
                    case "pwd": info.pDevPwd = v; break;
                    case "stream": info.streamtype = Integer.parseInt(v); break;
                }
            } catch (NumberFormatException e) {
                // an unreadable number stays 0
            }
        }
        return info;
    }
}
