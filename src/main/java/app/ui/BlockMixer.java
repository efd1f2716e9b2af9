/*
 * Encrypts one 16-byte block held as state[row][col], rewriting the caller's array in place. The
 * S-box is built once when the class loads. mix() then runs the round sequence with the round
 * count and round keys taken from the expander.
 */
package app.ui;

/** AES block encryption of a 4x4 column-major state in place, with the round keys of a KeyExpander. */
final class BlockMixer {
    static final int[] sBox = new int[256];

    static {
        int p = 1;
        int q = 1;
        // p steps through every non-zero field element by repeated multiplication by 3, and q
        // tracks p's inverse, so sBox[p] gets the affine transform of that inverse. The loop ends
        // when p returns to 1.
        do {
            p = p ^ ((p << 1) & 0xff) ^ ((p & 0x80) != 0 ? 0x1b : 0);
            q ^= q << 1;
            q ^= q << 2;
            q ^= q << 4;
            q &= 0xff;
            if ((q & 0x80) != 0) {
                q ^= 0x09;
            }
            int x = q ^ rotate(q, 1) ^ rotate(q, 2) ^ rotate(q, 3) ^ rotate(q, 4);
            sBox[p] = (x ^ 0x63) & 0xff;
        } while (p != 1);
        // Zero has no inverse and p never reaches it, so its entry is set separately.
        sBox[0] = 0x63;
    }

    private final KeyExpander schedule;

    BlockMixer(KeyExpander schedule) {
        this.schedule = schedule;
    }

    private static int rotate(int value, int shift) {
        return ((value << shift) | (value >>> (8 - shift))) & 0xff;
    }

    private static int times2(int value) {
        value <<= 1;
        // Doubling in the field: for example, 0x80 shifts to 0x100, which is reduced with 0x11b to
        // 0x1b.
        return ((value & 0x100) != 0 ? value ^ 0x11b : value) & 0xff;
    }

    void mix(byte[][] state) {
        int rounds = schedule.rounds;
        addRoundKey(state, 0);
        for (int round = 1; round < rounds; round++) {
            subBytes(state);
            shiftRows(state);
            mixColumns(state);
            addRoundKey(state, round);
        }
        // The final round leaves out mixColumns, as the standard requires.
        subBytes(state);
        shiftRows(state);
        addRoundKey(state, rounds);
    }

    private void addRoundKey(byte[][] state, int round) {
        byte[][] key = schedule.roundKeys[round];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                state[row][col] ^= key[row][col];
            }
        }
    }

    private static void subBytes(byte[][] state) {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                state[row][col] = (byte) sBox[state[row][col] & 0xff];
            }
        }
    }

    private static void shiftRows(byte[][] state) {
        // Row r is rotated left by r places; the buffer stops writes from overwriting bytes that
        // are still to be read, and row 0 stays unchanged.
        byte[] shifted = new byte[4];
        for (int row = 1; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                shifted[col] = state[row][(col + row) & 3];
            }
            System.arraycopy(shifted, 0, state[row], 0, 4);
        }
    }

    private static void mixColumns(byte[][] state) {
        for (int col = 0; col < 4; col++) {
            // All four bytes are read before any is written, since each output byte depends on the
            // whole column.
            int a0 = state[0][col] & 0xff;
            int a1 = state[1][col] & 0xff;
            int a2 = state[2][col] & 0xff;
            int a3 = state[3][col] & 0xff;
            state[0][col] = (byte) (times2(a0) ^ times2(a1) ^ a1 ^ a2 ^ a3);
            state[1][col] = (byte) (a0 ^ times2(a1) ^ times2(a2) ^ a2 ^ a3);
            state[2][col] = (byte) (a0 ^ a1 ^ times2(a2) ^ times2(a3) ^ a3);
            state[3][col] = (byte) (times2(a0) ^ a0 ^ a1 ^ a2 ^ times2(a3));
        }
    }
}
