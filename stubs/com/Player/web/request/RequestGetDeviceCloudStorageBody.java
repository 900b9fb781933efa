/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.web.request;

/** The body of a cloud recording search: the cameras asked for. */
public class RequestGetDeviceCloudStorageBody {
    public static class camera {
        private int channel;
        private String dev_umid;

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public String getDev_umid() {
            return dev_umid;
        }

        public void setDev_umid(String dev_umid) {
            this.dev_umid = dev_umid;
        }
    }
}
