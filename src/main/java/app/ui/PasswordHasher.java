/*
 * Folds a byte array and then a key's characters into a 20-byte buffer by XOR, feeds that buffer
 * to a MessageDigest ten times and returns the hash. The algorithm name and the failure message
 * come from a string table built by the static initializer. The digest instance is created lazily
 * and cached in a static field shared by all calls.
 */
package app.ui;

import java.security.MessageDigest;

// Utility class for password hashing
class PasswordHasher {
    private static MessageDigest digest;
    private static final String[] digestNames;

    static byte[] digestWithKey(byte[] data, char[] key) {
        int hashState = CipherKeyState.checkState();
        byte[] result = new byte[20];
        int i = 0;

        // Key mixing loop
        while (i < data.length) {
            // Positions wrap modulo 20, so 25 data bytes hit indexes 0 to 19 and then 0 to 4
            // again.
            result[i % result.length] ^= data[i];
            i++;
            if (hashState != 0) {
                break;
            }
        }
        if (hashState == 0) {
            // Restarting at 0 lets key[0] land on result[0] on top of the data's contribution.
            i = 0;
        }

        // Additional key mixing loop
        while (i < key.length) {
            // The cast keeps only the low 8 bits of each char.
            result[i % result.length] ^= (byte) key[i];
            i++;
            if (hashState != 0) {
                return digest.digest();
            }
        }

        // Get the MessageDigest instance
        digest = getDigest();

        // Hashing loop
        for (int round = 0; round < 10; round++) {
            if (hashState != 0) {
                break;
            }
            // Ten updates with the same buffer hash their 200-byte concatenation. digest() then
            // finishes and resets the cached instance for the next call.
            digest.update(result);
        }

        return digest.digest();
    }

    private static MessageDigest getDigest() {
        // Lazily create the digest
        if (digest == null) {
            try {
                digest = MessageDigest.getInstance(digestNames[1]);
            } catch (Exception e) {
                throw new RuntimeException(digestNames[0]);
            }
        }
        return digest;
    }

    static {
        // Packed chunks; each chunk is followed by the length of the next one
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int chunkLength = '\u001a';
        int pos = -1;
        while (true) {
            if (packed.isEmpty()) break;
            pos++;
            char[] chunk = packed.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask = (i % 7 == 0) ? 112 : (i % 7 == 1) ? 117 : (i % 7 == 2) ? 34
                        : (i % 7 == 3) ? 42 : (i % 7 == 4) ? 44 : (i % 7 == 5) ? 120 : 67;
                chunk[i] = (char) (chunk[i] ^ (22 ^ mask));
                i++;
            } while (i < chunk.length);
            strings[count++] = new String(chunk).intern();
            if ((pos += chunkLength) >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        digestNames = strings;
   }
}
