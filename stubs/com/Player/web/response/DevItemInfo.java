/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.web.response;

import java.io.Serializable;

/** A node of an account's device tree: a device (node_type 1) or one of its channels (node_type 2). */
public class DevItemInfo implements Serializable {
    public static final int TYPE_DEVICE = 1;
    public static final int TYPE_CHANNEL = 2;

    public String node_id;
    public String parent_node_id;
    public String node_name;
    public int node_type;
    public String dev_umid;
    public String sDevId;
    public int iConnMode;
    public String conn_params;
}
