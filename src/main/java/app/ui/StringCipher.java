/*
 * Masks a string into uppercase hex and back. encodeString writes a random byte, the length byte
 * and the UTF-8 bytes, chains each byte with the previous masked byte and a fixed noise table,
 * then hex-encodes. decodeString parses the hex and undoes the chain. All calls share the static
 * 100-byte buffers, so each call overwrites what the last one left, and that size bounds the input
 * length.
 */
package app.ui;

import java.nio.charset.StandardCharsets;
import java.util.Random;

public class StringCipher {
    private final static String nullResult; // returned for a null input
    private final static char[] hexDigits = "0123456789ABCDEF".toCharArray();
    /**
     * Drawn from a Random with a fixed seed, so every run gets the same bytes; decoding depends on
     * this.
     */
    private final static byte[] noise = new byte[100]; // seeded noise
    private final static byte[] plain = new byte[100]; // plain byte buffer
    private final static byte[] masked = new byte[100]; // masked byte buffer
    private final static char[] hexChars = new char[200]; // hex output buffer
    /**
     * Supplies only the first byte of each encoding, so the same text encodes differently on each
     * call.
     */
    private final static Random random = new Random();

    static {
        // XOR-decodes the embedded string
        char[] chars = "".toCharArray();
        int pos = 0;
        if (chars.length > 0) do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 94;
                    break;
            }
            // The mask repeats every seven chars, and each char is XORed with 36 ^ mask.
            chars[pos] = (char) (chars[pos] ^ (36 ^ mask));
            pos++;
        } while (pos < chars.length);
        nullResult = new String(chars).intern();

        Random kp = new Random(5320136496006604651L);
        kp.nextBytes(noise);
    }

    public static String encodeString(String input) {
        byte[] data = input.getBytes(StandardCharsets.UTF_8);
        int check = EncryptedFile.checkCounter();
        // Two header bytes plus the data, at least 8. Example: "ab" gives 4, raised to 8, and the
        // padding bytes are whatever plain still holds.
        int l = data.length + 2;
        l = Math.max(8, l);
        int i;
        plain[0] = (byte) random.nextInt();
        // The length fits in one byte; more than 98 data bytes overflows plain and the arraycopy
        // throws.
        plain[1] = (byte) data.length;
        System.arraycopy(data, 0, plain, 2, data.length);

        // Mask: running XOR of the plain bytes with the noise
        byte prev = masked[0] = plain[0];
        for (i = 1; i < l; i++) {
            // masked[i] = masked[i-1] ^ plain[i] ^ noise[i], so every output byte depends on all
            // earlier ones.
            prev = (byte) (prev ^ plain[i] ^ noise[i]);
            masked[i] = prev;
        }

        // Hex encoding
        for (i = 0; i < l; i++) {
            // Two uppercase hex digits per byte, high nibble first.
            hexChars[i * 2] = hexDigits[(masked[i] >> 4) & 0xF];
            hexChars[i * 2 + 1] = hexDigits[masked[i] & 0xF];
        }

        return new String(hexChars, 0, l * 2);
    }

    public static String decodeString(String encoded) {
        int check = EncryptedFile.getCounter();
        if (encoded == null) return nullResult;
        // An odd trailing char is ignored.
        int l = encoded.length() / 2;
        for (int i = 0; i < l; i++) {
            char high = encoded.charAt(i * 2), low = encoded.charAt(i * 2 + 1);
            masked[i] = (byte) ((hexValue(high) << 4) + hexValue(low));
        }

        // Unmask
        byte prev = masked[0];
        for (int i = 1; i < l; i++) {
            // Inverts the chain: plain[i] = masked[i] ^ noise[i] ^ masked[i-1]. The random byte at
            // index 0 is never copied back.
            byte dd = (byte) ((masked[i] ^ noise[i] ^ prev) & 0xff);
            plain[i] = dd;
            prev = masked[i];
        }
        // Only the stored length is returned, so padding after the text is dropped.
        l = plain[1] & 0xFF;
        return new String(plain, 2, l, StandardCharsets.UTF_8);
    }

    /**
     * Case-insensitive linear search; a non-hex char maps to 0 instead of throwing.
     */
    private static int hexValue(char digit) {
        int check = EncryptedFile.getCounter();
        char upper = Character.toUpperCase(digit);
        for (int i = 0; i < hexDigits.length; i++) {
            if (hexDigits[i] == upper) return i;
        }
        return 0;
    }
}
