/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.Source;

import java.io.Serializable;

/** One recording on a device: its channel and its start and end. */
public class TVideoFile implements Serializable {
    public int iChNo;
    public TDateTime startTime;
    public TDateTime endTime;
}
