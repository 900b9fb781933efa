/*
 * Wraps a DevItemInfo from the account's node list; ChangeData copies its umid and connection
 * parameters into fields, while the name and the camera check read the wrapped item.
 */
package com.mimelor.entity;

import com.Player.web.response.DevItemInfo;

import java.io.Serializable;

/** A device or channel of the account, as the screens use it. */
public class PlayNode implements Serializable {
    public DevItemInfo node;
    public String umid;
    public String connecParams;

    public static PlayNode ChangeData(DevItemInfo info) {
        PlayNode playNode = new PlayNode();
        playNode.node = info;
        playNode.umid = info.dev_umid;
        playNode.connecParams = info.conn_params;
        return playNode;
    }

    public String getName() {
        return node.node_name;
    }

    public boolean isCamera() {
        // Only nodes of the channel type count as cameras; other node types do not.
        return node.node_type == DevItemInfo.TYPE_CHANNEL;
    }
}
