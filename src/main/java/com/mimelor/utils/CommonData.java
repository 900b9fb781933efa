/*
 * Static helpers over PlayNode lists and recording searches: picking the channel nodes out of a
 * list, picking a device's channels by parent id, and running a search for a channel's recording
 * files.
 */
package com.mimelor.utils;

import android.content.Context;

import com.Player.Core.PlayerSearchCore;
import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;
import com.Player.web.response.DevItemInfo;
import com.mimelor.entity.PlayNode;

import java.util.ArrayList;
import java.util.List;

public class CommonData {
    /** The connection parameters of the channel last searched. */
    public static String VideoDeviceId;

    /** The channel nodes of a node list. */
    public static List<PlayNode> GetChildrenRoute(List<PlayNode> nodeList) {
        List<PlayNode> channels = new ArrayList<PlayNode>();
        // A null list gives an empty list.
        if (nodeList != null) {
            for (PlayNode node : nodeList) {
                if (node.isCamera()) {
                    channels.add(node);
                }
            }
        }
        return channels;
    }

    /** The channels whose parent is the device. */
    public static List<PlayNode> GetDevChildrenList(PlayNode device, List<PlayNode> channels) {
        List<PlayNode> children = new ArrayList<PlayNode>();
        for (PlayNode node : channels) {
            // Compared from the device's node_id, so a channel whose parent_node_id is null never
            // matches.
            if (device.node.node_id.equals(node.node.parent_node_id)) {
                children.add(node);
            }
        }
        return children;
    }

    /** Searches a channel's recordings: the files found, or null when the search fails. */
    public static List<TVideoFile> SearchRecFiles(Context context, String params, Date_Time start, Date_Time end) {
        // Remembered before searching, so it is set even when the search fails.
        VideoDeviceId = params;
        PlayerSearchCore searchCore = new PlayerSearchCore(context);
        List<TVideoFile> files = null;
        // Only a positive result counts as success; GetNextRecFile is then read until it returns
        // null, so a successful search with no files gives an empty list, not null.
        if (searchCore.SearchRecFileEx(params, start, end, 0xff) > 0) {
            files = new ArrayList<TVideoFile>();
            for (TVideoFile file = searchCore.GetNextRecFile(); file != null; file = searchCore.GetNextRecFile()) {
                files.add(file);
            }
        }
        // Released on both paths, after all results have been read.
        searchCore.Release();
        return files;
    }
}
