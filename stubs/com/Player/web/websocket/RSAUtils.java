/* Stand-in for the camera cloud SDK (com.Player), which no registry serves: written from the app's calls. */
package com.Player.web.websocket;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * Encrypts and decrypts the app's saved sign-in with RSA/ECB/PKCS1Padding and a 1024-bit key pair
 * made for this stand-in: UTF-8 text in blocks of up to 117 bytes, the result in Base64.
 */
public class RSAUtils {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCNfQDKeCkna4e0DEL6/Ldjaq/sn576Ls9snwLZGY/gyaAxhooWrV8hevath5tBDFg0oMFFOMQ75/ZSMdYfQuiBAaasF4H57VIHJCsXXCkt3cvmS8azD+7dih7RbBFXlGnD5cdIiqKiufwFUTwcPyvuDs+N78u4guVtKGVJq5iKywIDAQAB";
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAI19AMp4KSdrh7QMQvr8t2Nqr+yfnvouz2yfAtkZj+DJoDGGihatXyF69q2Hm0EMWDSgwUU4xDvn9lIx1h9C6IEBpqwXgfntUgckKxdcKS3dy+ZLxrMP7t2KHtFsEVeUacPlx0iKoqK5/AVRPBw/K+4Oz43vy7iC5W0oZUmrmIrLAgMBAAECgYAv7cbtT1wdiusK3lZ4QFB9QIA8x2uqs123nXvxABxBmPuHm1w+x1cg988FRJkepWhh14zw/oRXCMJj4Jb4uwkYXVbPBcKsFhTjWShU9CoahE4VmqDl2hnTeiMoiyGtQamAshlmN0JYbtOEEZ93aWVemXSFeWB4FxYgWGYZ+UharQJBAMfap7PGAQL16QenNpMYVvtYVbWn4ISo7/Pv44TKjSPpToOny/ip2VfQLwbdhIjLowqxcIHQzzVZgAFhWCYoYdUCQQC1PLmzY9okLwaAJiaOL7rFu0vOQS4aM4MA51dRp946nnJ+WD1pXpgS43lKCOFaSjjkFRY3zRSncplGDWxyKOofAkBGTL7C+PpwHSpMW+BRm7U1EpyLmrLaV0aYqyCAHHPLVw0cOJECNlTSk9OG+bLeH6uJXmMx9s58eLATTDeirH/FAkEAtNxx0QRvd7Z5/T6VMUWOVK6xWpYPJNSNAkTbDcDA86yVQ2JZfqKIjij1LB2qjckN9wbYEj2VQ/kH3jGdLFuKLwJAF2eeBQliuRlPJ2YYD1wh3oxYEjWVWzkQFjrlMB0gR7ax8gzOE04puutoTjZYQlpZG0xjX/O5j6de5WPHNHBPwQ==";

    private static byte[] run(boolean encrypt, byte[] data, int block) throws Exception {
        KeyFactory f = KeyFactory.getInstance("RSA");
        Key key = encrypt ? f.generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, 0)))
                : f.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, 0)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        do {
            out.write(cipher.doFinal(Arrays.copyOfRange(data, i, Math.min(data.length, i + block))));
            i += block;
        } while (i < data.length);
        return out.toByteArray();
    }

    public static String localDataEncryptWithRSA(String text) throws Exception {
        return Base64.encodeToString(run(true, text.getBytes("UTF-8"), 117), Base64.NO_WRAP);
    }

    /** Throws unless text is what localDataEncryptWithRSA made. */
    public static String localDataDecryptWithRSA(String text) throws Exception {
        byte[] data = Base64.decode(text, Base64.NO_WRAP);
        if (data.length == 0 || data.length % 128 != 0) {
            throw new IllegalArgumentException("not RSA text");
        }
        return new String(run(false, data, 128), "UTF-8");
    }
}
