/*
 * Encrypts 16-byte blocks with AES using table lookups. Static setup builds the S-box, its
 * inverse, four rotated encryption and four rotated decryption tables, and the round constants;
 * these tables are shared by all instances. setKey checks the key size, sizes both round-key
 * arrays and, depending on the mode bits, fills the encryption schedule and derives the decryption
 * schedule from it. encryptBlock reads only encKeys, roundCount and the tables, so setKey must run
 * first on each instance. finalize zeroes both schedules.
 */
package app.ui;

public final class AesCipher {

    /**
     * Filled by gen_tables, indexed by an input byte; invSbox is filled in the same pass as its
     * inverse mapping.
     */
    private static final byte[] sbox = new byte[256];
    private int roundCount = 0; // Round count (NR)
    private int keyWordCount = 0; // Key size in words (NK)
    private int expandedWordCount = 0; // Expanded key size in words (Nb * (NR + 1))

    /**
     * Holds expandedWordCount words; the first keyWordCount are the raw key read big-endian, and
     * each later group of four is one round key.
     */
    int[] encKeys = null; // Encryption round keys

    /**
     * Round keys in reverse round order; every key except the first and last group is passed
     * through InvMixColumns.
     */
    private int[] decKeys = null; // Decryption round keys
    static {
        // XOR-decodes the embedded strings, stored as length-prefixed chunks
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk is six chars long; every later length is read from the char that follows
        // the previous chunk.
        int chunkLength = 6;
        int pos = -1;
        while (true) {
            if (packed.isEmpty()) break;
            // pos starts at -1 so the first chunk begins at 0; afterwards this increment steps
            // past the length char.
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                // The mask repeats every seven chars, and each char is XORed with 90 ^ mask.
                switch (k % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (90 ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // Stops once the position passes the end of the packed text, so no trailing length
            // char is read.
            if (pos >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        // decoded has room for three strings, so a fourth chunk would throw
        // ArrayIndexOutOfBoundsException.
        errorMessages = decoded;
    }

    private static final byte[] invSbox = new byte[256];

    /**
     * Index 0 and index 2 frame the key-size error text; index 1 supplies the S-box values, two
     * per char.
     */
    private final static String[] errorMessages; // keeps string references

    private static final int[] encTable0 = new int[256]; // SubBytes + MixColumns table
    private static final int[] encTable1 = new int[256]; // SubBytes + MixColumns table (rotated by 8 bits)
    private static final int[] encTable2 = new int[256]; // SubBytes + MixColumns table (rotated by 16 bits)
    private static final int[] encTable3 = new int[256]; // SubBytes + MixColumns table (rotated by 24 bits)

    private static final int[] decTable0 = new int[256]; // InvSubBytes + InvMixColumns table
    private static final int[] decTable1 = new int[256]; // InvSubBytes + InvMixColumns table (rotated by 8 bits)
    private static final int[] decTable2 = new int[256]; // InvSubBytes + InvMixColumns table (rotated by 16 bits)
    private static final int[] decTable3 = new int[256]; // InvSubBytes + InvMixColumns table (rotated by 24 bits)

    private static final int[] roundConstants = new int[10];

    /**
     * Builds the S-box, its inverse and the lookup tables used by the cipher.
     */
    private static void gen_tables() {
        // Without the S-box source string every table stays zero.
        if (errorMessages[1] == null) return;
        // Reduction polynomial x^8+x^4+x^3+x+1: doubling a byte past 0xFF is reduced by XOR with
        // it, e.g. 0x80 doubles to 0x100, which becomes 0x1B.
        int ROOT = 0x11B;
        int x = 0;
        do {
            int t, u, v, w;
            int x2, x4, x8, x9, xb, xd, xe;
            // each char holds two S-box entries, high byte first
            char c = errorMessages[1].charAt(x >>> 1);
            // Even x takes the high byte of a char and odd x the low byte, e.g. x = 5 reads the
            // low byte of char 2.
            int r1 = (x & 1) == 0? c >>> 8 : c;
            w = r1 & 0xff;

            // u and v are S(x) times 2 and times 3 in GF(2^8), the MixColumns coefficients.
            u = w << 1;
            if (u >= 0x100)
                u ^= ROOT;
            v = u ^ w; // 3
            sbox[x] = (byte) w;
            // invSbox is a true inverse only if the 256 S-box values are all distinct.
            invSbox[w] = (byte) x;
            x2 = x << 1;
            if (x2 >= 0x100)
                x2 ^= ROOT;
            x4 = x2 << 1;
            if (x4 >= 0x100)
                x4 ^= ROOT;
            x8 = x4 << 1;
            if (x8 >= 0x100)
                x8 ^= ROOT;
            // x9, xb, xd and xe are x times 9, 11, 13 and 14, the InvMixColumns coefficients.
            x9 = x8 ^ x;
            xb = x9 ^ x2;
            xd = x9 ^ x4;
            xe = x8 ^ x4 ^ x2;

            // Packs the MixColumns column {2,1,1,3} times S(x) as a big-endian word; the rotated
            // copies serve the other three byte positions.
            t = (u << 24) | (w << 16) | (w << 8) | v;
            encTable0[x] = t;

            encTable1[x] = (t << 24) | (t >>> 8);
            encTable2[x] = (t << 16) | (t >>> 16);
            encTable3[x] = (t << 8) | (t >>> 24);

            t = (xe << 24) | (x9 << 16) | (xd << 8) | xb;
            // Indexed by S(x), so decTable0[sbox[b]] is InvMixColumns of b alone;
            // invertKeySchedule depends on this.
            decTable0[w] = t;

            decTable1[w] = (t << 24) | (t >>> 8);
            decTable2[w] = (t << 16) | (t >>> 16);
            decTable3[w] = (t << 8) | (t >>> 24);

            if (++x == 256)
                break;
        } while (true);

        // generate the round constants
        int c = 1;
        // Doubling from 1 gives 01, 02, 04 up to 80, then 1B and 36. A 128-bit key uses all ten.
        roundConstants[0] = c << 24;
        for (int i = 1; i < 10; i++) {
            c <<= 1;
            if (c >= 0x100)
                c ^= ROOT;
            roundConstants[i] = c << 24;
        }
    }
    static {
        gen_tables();
    }


    /**
     * key must hold at least 4 * keyWordCount bytes, and setKey must have sized encKeys first.
     */
    private void expandKey(byte key[]) {
        int cc = CipherKeyState.checkState();
        int temp, k = 0;
        for (int i = 0; i < keyWordCount; i++) {
            // Big-endian word; the first byte needs no mask because its sign bits fall off the
            // top.
            encKeys[i] = ((key[k] << 24) | ((key[k + 1] & 0xff) << 16) | ((key[k + 2] & 0xff) << 8)
                    | (key[k + 3] & 0xff));
            k += 4;
        }

        // j counts down the words left until the next RotWord, SubWord and round-constant step.
        for (int i = keyWordCount, r = 0, j = 0; i < expandedWordCount;) {
            temp = encKeys[i - 1];
            if (j == 0) {
                j = keyWordCount;
                // Rotates left by one byte while substituting: result bytes are S of bytes 2, 1, 0
                // and 3 of temp.
                temp = ((sbox[temp >>> 16 & 0xff] << 24) | ((sbox[temp >>> 8 & 0xff] & 0xff)) << 16
                        | ((sbox[temp & 0xff] & 0xff) << 8) | sbox[temp >>> 24] & 0xff);
                temp ^= roundConstants[r++];
            } else if (keyWordCount == 8 && j == 4) {
                temp = (sbox[temp >>> 24] << 24) | ((sbox[temp >>> 16 & 0xff] & 0xff) << 16)
                        | ((sbox[temp >>> 8 & 0xff] & 0xff) << 8) | sbox[temp & 0xff] & 0xff;
            }
            encKeys[i] = encKeys[i - keyWordCount] ^ temp;
            i++;
            j--;
        }
    }

    /**
     * Example with 10 rounds: decKeys[0..3] = encKeys[40..43], decKeys[40..43] = encKeys[0..3],
     * and the nine groups between them are reversed and mixed.
     */
    private void invertKeySchedule() {
        int cc = CipherKeyState.getState();
        int i = 0;
        int r = 4 * roundCount;
        decKeys[i] = encKeys[r];
        decKeys[i + 1] = encKeys[r + 1];
        decKeys[i + 2] = encKeys[r + 2];
        decKeys[i + 3] = encKeys[r + 3];
        i += 4;
        r -= 4;
        for (int ir = 1; ir < roundCount; ir++) {
            int tt = encKeys[r];
            // decTable[sbox[b]] undoes the S-box inside the table, so the key word gets
            // InvMixColumns with no substitution.
            decKeys[i] = decTable0[sbox[tt >>> 24] & 0xff] ^ decTable1[sbox[tt >>> 16 & 0xff] & 0xff]
                    ^ decTable2[sbox[tt >>> 8 & 0xff] & 0xff] ^ decTable3[sbox[tt & 0xff] & 0xff];
            tt = encKeys[r + 1];
            decKeys[i + 1] = decTable0[sbox[tt >>> 24] & 0xff] ^ decTable1[sbox[tt >>> 16 & 0xff] & 0xff]
                    ^ decTable2[sbox[tt >>> 8 & 0xff] & 0xff] ^ decTable3[sbox[tt & 0xff] & 0xff];
            tt = encKeys[r + 2];
            decKeys[i + 2] = decTable0[sbox[tt >>> 24] & 0xff] ^ decTable1[sbox[tt >>> 16 & 0xff] & 0xff]
                    ^ decTable2[sbox[tt >>> 8 & 0xff] & 0xff] ^ decTable3[sbox[tt & 0xff] & 0xff];
            tt = encKeys[r + 3];
            decKeys[i + 3] = decTable0[sbox[tt >>> 24] & 0xff] ^ decTable1[sbox[tt >>> 16 & 0xff] & 0xff]
                    ^ decTable2[sbox[tt >>> 8 & 0xff] & 0xff] ^ decTable3[sbox[tt & 0xff] & 0xff];
            i += 4;
            r -= 4;
        }
        decKeys[i] = encKeys[r];
        decKeys[i + 1] = encKeys[r + 1];
        decKeys[i + 2] = encKeys[r + 2];
        decKeys[i + 3] = encKeys[r + 3];
    }

    public void setKey(byte key[], int keyBits, int operationMode) {
        int cc = CipherKeyState.checkState();
        if (keyBits != 128 && keyBits != 192 && keyBits != 256) {
            // The message is errorMessages[2], then the bit count, then errorMessages[0].
            throw new RuntimeException(errorMessages[2] +keyBits+ errorMessages[0]);
        }
        // Example: 192 bits gives 6 key words, 12 rounds and 52 schedule words; 128 bits gives 4,
        // 10 and 44.
        keyWordCount = keyBits >>> 5; // in 32-bit words
        roundCount = keyWordCount + 6;
        expandedWordCount = 4 * (roundCount + 1);
        encKeys = new int[expandedWordCount];
        decKeys = new int[expandedWordCount];

        // Either low bit fills encKeys; bit 1 also builds decKeys. With both clear, both arrays
        // stay all zero.
        if ((operationMode & 3) != 0) {
            expandKey(key);
            if ((operationMode & 2) != 0)
                invertKeySchedule();
        }
        Object cipherObj = Messages.getInstance();
        // Only when Messages.getInstance returns null is the state value from checkState
        // incremented and stored with setState.
        if (cipherObj == null) { cc ++; CipherKeyState.setState(cc); }
    }

    /**
     * in and out need at least 16 bytes. All input is read before any output is written, so they
     * may be the same array.
     */
    public void encryptBlock(byte in[], byte out[]) {
        int cc = CipherKeyState.checkState();
        int k, r0, r1, r2;
        int r3, r = 1, temp0, temp1, temp2, temp3;
        // Initial AddRoundKey with the first round key.
        r0 = ((in[0] << 24) | ((in[1] & 0xff) << 16) | ((in[2] & 0xff) << 8) | (in[3] & 0xff)) ^ encKeys[0];
        r1 = ((in[4] << 24) | ((in[5] & 0xff) << 16) | ((in[6] & 0xff) << 8) | (in[7] & 0xff)) ^ encKeys[1];
        r2 = ((in[8] << 24) | ((in[9] & 0xff) << 16) | ((in[10] & 0xff) << 8) | (in[11] & 0xff)) ^ encKeys[2];
        r3 = ((in[12] << 24) | ((in[13] & 0xff) << 16) | ((in[14] & 0xff) << 8) | (in[15] & 0xff)) ^ encKeys[3];
        k = 0;

        // r starts at 1, so the loop runs roundCount - 1 full rounds, e.g. 9 for a 128-bit key;
        // the last round follows without MixColumns.
        while (r++ < roundCount) {
            // Each new column takes one byte from each of four diagonal columns, which is
            // ShiftRows; k += 4 moves to the next round key.
            temp0 = encTable0[r0 >>> 24] ^ encTable1[(r1 >>> 16) & 0xff] ^ encTable2[(r2 >>> 8) & 0xff]
                    ^ encTable3[r3 & 0xff] ^ encKeys[k += 4];
            temp1 = encTable0[r1 >>> 24] ^ encTable1[(r2 >>> 16) & 0xff] ^ encTable2[(r3 >>> 8) & 0xff]
                    ^ encTable3[r0 & 0xff] ^ encKeys[k + 1];
            temp2 = encTable0[r2 >>> 24] ^ encTable1[(r3 >>> 16) & 0xff] ^ encTable2[(r0 >>> 8) & 0xff]
                    ^ encTable3[r1 & 0xff] ^ encKeys[k + 2];
            temp3 = encTable0[r3 >>> 24] ^ encTable1[(r0 >>> 16) & 0xff] ^ encTable2[(r1 >>> 8) & 0xff]
                    ^ encTable3[r2 & 0xff] ^ encKeys[k + 3];
            r0 = temp0;
            r1 = temp1;
            r2 = temp2;
            r3 = temp3;
        }

        // After the loop k is 4 * (roundCount - 1), e.g. 36, so this moves to the last round key
        // at 40.
        k += 4;
        final int fo = encKeys[k];
        // Final round uses the plain S-box; the byte cast keeps only the low 8 bits of the shifted
        // key word.
        out[0] = (byte) (sbox[r0 >>> 24] ^ fo >>> 24);
        out[1] = (byte) (sbox[r1 >>> 16 & 0xff] ^ fo >>> 16);
        out[2] = (byte) (sbox[r2 >>> 8 & 0xff] ^ fo >>> 8);
        out[3] = (byte) (sbox[r3 & 0xff] ^ fo);
        final int fo1 = encKeys[k + 1];
        out[4] = (byte) (sbox[r1 >>> 24] ^ fo1 >>> 24);
        out[5] = (byte) (sbox[r2 >>> 16 & 0xff] ^ fo1 >>> 16);
        out[6] = (byte) (sbox[r3 >>> 8 & 0xff] ^ fo1 >>> 8);
        out[7] = (byte) (sbox[r0 & 0xff] ^ fo1);
        final int fo2 = encKeys[k + 2];
        out[8] = (byte) (sbox[r2 >>> 24] ^ fo2 >>> 24);
        out[9] = (byte) (sbox[r3 >>> 16 & 0xff] ^ fo2 >>> 16);
        out[10] = (byte) (sbox[r0 >>> 8 & 0xff] ^ fo2 >>> 8);
        out[11] = (byte) (sbox[r1 & 0xff] ^ fo2);
        final int fo3 = encKeys[k + 3];
        out[12] = (byte) (sbox[r3 >>> 24] ^ fo3 >>> 24);
        out[13] = (byte) (sbox[r0 >>> 16 & 0xff] ^ fo3 >>> 16);
        out[14] = (byte) (sbox[r1 >>> 8 & 0xff] ^ fo3 >>> 8);
        out[15] = (byte) (sbox[r2 & 0xff] ^ fo3);
    }
    @Override
    protected final void finalize() throws Throwable {
        // Array lengths are read from the arrays, so this also works for a schedule that was only
        // allocated.
        int f = CipherKeyState.checkState();
        // erase expanded enc and dec keys
        if (encKeys != null)
            for (int i = 0; i < encKeys.length; i++)
                encKeys[i] = 0;
        if (decKeys != null)
            for (int i = 0; i < decKeys.length; i++)
                decKeys[i] = 0;
        super.finalize();
    }
}
