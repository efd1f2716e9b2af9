/*
 * Wraps the JDK Base64 encoder and decoder in two static helpers. A static initializer also XORs a
 * character array with a repeating seven-value mask and keeps the result in a private field.
 */
package app.ui;

import java.util.Base64;

// Base64 encoding/decoding utility
public class Base64Codec {
    private static final char[] decodedChars;

    public static String encodeBase64(byte[] inputBytes) {
        return Base64.getEncoder().encodeToString(inputBytes);
    }

    public static byte[] decodeBase64(String encodedString) {
        return Base64.getDecoder().decode(encodedString);
    }

    static {
        char[] charArray = "".toCharArray();
        int i = 0;
        if (charArray.length > 0) do {
            if (charArray.length == 0) break;
            // The mask is picked by index modulo 7, and each character is XORed with that mask
            // combined with 1.
            int mask = (i % 7 == 0) ? 0x26 : (i % 7 == 1) ? 0x3A : (i % 7 == 2) ? 0x6C
                    : (i % 7 == 3) ? 0x15 : (i % 7 == 4) ? 0x34 : (i % 7 == 5) ? 0x5F : 0x4C;
            charArray[i] = (char) (charArray[i] ^ (1 ^ mask));
            i++;
        } while (i < charArray.length);

        decodedChars = new String(charArray).intern().toCharArray();
    }
}
