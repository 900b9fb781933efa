/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.web.response;

/** The answer to resetUserPassword: the account's new password. */
public class ResponseResetPassword extends ResponseCommon {
    public Body b = new Body();

    public ResponseResetPassword(int code) {
        super(code);
    }

    public static class Body {
        public String password;
    }
}
