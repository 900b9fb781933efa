/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.web.websocket;

/** Encrypts and decrypts the app's saved sign-in with RSA. */
public class RSAUtils {
    public static String localDataEncryptWithRSA(String text) throws Exception {
        throw new Exception("not written");
    }

    public static String localDataDecryptWithRSA(String text) throws Exception {
        throw new Exception("not written");
    }
}
