/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.web.response;

import java.io.Serializable;

/** The header of every server answer: e is the result code, 200 on success. */
public class Header implements Serializable {
    public int e;

    public Header(int e) {
        this.e = e;
    }
}
