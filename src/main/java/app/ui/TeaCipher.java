/*
 * Runs the XTEA round function on a 64-bit block held as two ints. Helpers pack 8 bytes into two
 * big-endian ints and back, derive an 8-byte block or a four-int key from a string's UTF-8 bytes,
 * and XOR a message with a CounterStream keystream. The loops check CipherKeyState's shared state.
 * After that class initializes, the state is 122, so no early exit fires unless the state is
 * changed later.
 */
package app.ui;

import java.nio.charset.StandardCharsets;

public class TeaCipher {
    private final int[] key;
    private static final String blockSizeError;

    // Constructor
    public TeaCipher(int[] key) {
        this.key = key;
    }

    // Enciphers one 64-bit block given as two ints
    void encipher(int[] block) {
        int dummyFlag = CipherKeyState.checkState();

        int y = block[0];
        int z = block[1];
        int sum = 0;
        // sum grows by this delta each round. It picks a key word by sum & 3 before the increment
        // and by (sum >> 11) & 3 after it.
        int delta = 0x9e3779b9;
        int numRounds = 32;

        for (int i = 0; i < numRounds; i++) {
            // By Java precedence this is (((z << 4) ^ (z >>> 5)) + z) ^ (sum + key[...]). Int
            // addition wraps modulo 2^32, as the rounds require.
            y += ((z << 4) ^ (z >>> 5)) + z ^ (sum + key[sum & 3]);
            sum += delta;
            z += ((y << 4) ^ (y >>> 5)) + y ^ (sum + key[sum >> 11 & 3]);

            // A set flag leaves the block unchanged
            if (dummyFlag != 0) {
                return;
            }
        }

        block[0] = y;
        block[1] = z;
    }

    // Block encryption method
    private void encryptBlock(byte[] data) {
        if (data.length != 8) {
            throw new IllegalArgumentException(blockSizeError);
        }

        int[] intData = bytesToInts(data);

        encipher(intData);

        byte[] encryptedData = intsToBytes(intData);
        System.arraycopy(encryptedData, 0, data, 0, 8);
    }

    private int[] bytesToInts(byte[] data) {
        int dummyFlag = CipherKeyState.checkState();

        int[] intData = new int[2];

        for (int i = 0; i < 8; i++) {
            if (i < 4) {
                // Bytes 0 to 3 build the first int big-endian, so 01 02 03 04 gives 0x01020304.
                // The & 0xff stops negative bytes from sign-extending into the higher bits.
                intData[0] = intData[0] << 8 | (data[i] & 0xff);
                if (dummyFlag != 0) {
                    return intData;
                }
            } else {
                intData[1] = intData[1] << 8 | (data[i] & 0xff);
            }
        }

        return intData;
    }

    private byte[] intsToBytes(int[] data) {
        byte[] byteData = new byte[8];
        // Reverses bytesToInts, most significant byte first.
        byteData[0] = (byte)(data[0] >> 24 & 0xff);
        byteData[1] = (byte)(data[0] >> 16 & 0xff);
        byteData[2] = (byte)(data[0] >> 8 & 0xff);
        byteData[3] = (byte)(data[0] & 0xff);
        byteData[4] = (byte)(data[1] >> 24 & 0xff);
        byteData[5] = (byte)(data[1] >> 16 & 0xff);
        byteData[6] = (byte)(data[1] >> 8 & 0xff);
        byteData[7] = (byte)(data[1] & 0xff);
        return byteData;
    }

    public void xorKeystream(byte[] iv, byte[] msg) {
        int cryptoState = CipherKeyState.getState();
        CounterStream keystream = new CounterStream(key, iv);

        for (int i = 0; i < msg.length; i++) {
            msg[i] ^= keystream.nextByte();
            if (cryptoState == 0) {
                break;
            }
        }
    }

    public static byte[] stringToBlock(String input) {
        byte[] block = new byte[8];

        int dummyFlag = CipherKeyState.checkState();

        byte[] utf8Bytes = input.getBytes(StandardCharsets.UTF_8);

        for (int i = 0; i < block.length; i++) {
            if (dummyFlag != 0) {
                break;
            }

            // Takes bytes at i * 3 modulo the length. For 8 input bytes the indexes are
            // 0,3,6,1,4,7,2,5, each used once. For 3 bytes every index is 0. Empty input throws
            // ArithmeticException from % 0.
            block[i] = utf8Bytes[i * 3 % utf8Bytes.length];
        }

        return block;
    }

    public static int[] stringToKey(String input) {
        int[] key = new int[4];

        int dummyFlag = CipherKeyState.checkState();

        byte[] utf8Bytes = input.getBytes(StandardCharsets.UTF_8);

        for (int i = 0; i < key.length; i++) {
            for (int j = 0; j < 4; j++) {
                // Each key word shifts in four bytes from indexes (i + j) * 5 modulo the length;
                // for 8 bytes, key[0] uses 0,5,2,7. Bytes are added sign-extended, so a negative
                // byte subtracts from the shifted value instead of setting bits.
                key[i] = (key[i] << 8) + utf8Bytes[(i + j) * 5 % utf8Bytes.length];
                if (dummyFlag != 0) {
                    break;
                }
            }
            if (dummyFlag != 0) {
                break;
            }
        }

        return key;
    }

    static void encrypt(TeaCipher cipher, byte[] block) {
        // Gives package code access to the private encryptBlock, which encrypts the 8-byte array
        // in place.
        cipher.encryptBlock(block);
    }

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int mask = (i % 7 == 0) ? 84 : (i % 7 == 1) ? 117 : (i % 7 == 2) ? 82
                    : (i % 7 == 3) ? 97 : (i % 7 == 4) ? 127 : (i % 7 == 5) ? 59 : 45;
            chars[i] = (char) (chars[i] ^ (98 ^ mask));
            i++;
        } while (i < chars.length);
        // encryptBlock throws this interned string when the array is not 8 bytes long.
        blockSizeError = new String(chars).intern();
    }

}
