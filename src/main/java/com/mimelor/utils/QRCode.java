package com.mimelor.utils;

import android.graphics.Bitmap;

public class QRCode {
    /** A QR code of text with the logo in its middle. */
    public static Bitmap createQRCodeWithLogo(String text, Bitmap logo) {
        return null;
    }
}
