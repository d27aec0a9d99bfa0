package app.codec;

import android.util.Base64;

/**
 * Byte encoding of the fiscal requests and of the stored encrypted texts: Base64 with the
 * standard alphabet and '=' padding, the inverse of FiscalService.decodeBase64.
 */
public final class ByteCipher {

    private ByteCipher() {
    }

    /** Encodes the bytes as Base64; the result holds only ASCII characters. */
    public static byte[] transform(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
