/*
 * Generates a keystream 16 bytes at a time and XORs it into data, so masking and unmasking are the
 * same operation. The 16-byte key is loaded once into a 4x4 state. Each refill runs BlockMixer
 * over that state and copies it out, so each keystream block follows from the previous one. Both
 * sides must therefore start from the same key and schedule and process bytes in the same order.
 * All four masking methods share one position.
 */
package app.ui;

public class KeystreamCipher implements ByteCodec {

    private final byte[][] state = new byte[4][4];
    private final int[] keystream = new int[16];
    private KeyExpander schedule;
    private final BlockMixer mixer;
    private int position;

    public KeystreamCipher(byte[] key, KeyExpander schedule) {
        // Starting at 16 makes the first masking call refill before it reads the keystream.
        this.position = 16;

        if (key.length != 16) {
            throw new RuntimeException(errorMessage);
        }

        loadKey(key);
        this.schedule = schedule;
        this.mixer = new BlockMixer(this.schedule);
    }

    /**
     * Loads the key column by column: key byte i goes to state[i % 4][i / 4], so byte 5 lands in
     * state[1][1].
     */
    private void loadKey(byte[] keyBlock) {
        state[0][0] = keyBlock[0];
        state[1][0] = keyBlock[1];
        state[2][0] = keyBlock[2];
        state[3][0] = keyBlock[3];
        state[0][1] = keyBlock[4];
        state[1][1] = keyBlock[5];
        state[2][1] = keyBlock[6];
        state[3][1] = keyBlock[7];
        state[0][2] = keyBlock[8];
        state[1][2] = keyBlock[9];
        state[2][2] = keyBlock[10];
        state[3][2] = keyBlock[11];
        state[0][3] = keyBlock[12];
        state[1][3] = keyBlock[13];
        state[2][3] = keyBlock[14];
        state[3][3] = keyBlock[15];
    }

    /**
     * Reads the state back in the same column order after mixing and resets position. The state is
     * not reloaded from the key, so the next refill starts from this one.
     */
    private void refillKeystream() {
        mixer.mix(state);
        keystream[0] = state[0][0];
        keystream[1] = state[1][0];
        keystream[2] = state[2][0];
        keystream[3] = state[3][0];
        keystream[4] = state[0][1];
        keystream[5] = state[1][1];
        keystream[6] = state[2][1];
        keystream[7] = state[3][1];
        keystream[8] = state[0][2];
        keystream[9] = state[1][2];
        keystream[10] = state[2][2];
        keystream[11] = state[3][2];
        keystream[12] = state[0][3];
        keystream[13] = state[1][3];
        keystream[14] = state[2][3];
        keystream[15] = state[3][3];
        position = 0;
    }

    @Override
    public byte maskByte(byte plainByte) {
        try {
            if (position > 15) {
                refillKeystream();
            }
        } catch (RuntimeException e) {
            throw e;
        }

        // Keystream entries are sign-extended ints, but the cast back to byte keeps only the low
        // eight bits.
        return (byte) (plainByte ^ keystream[position++]);
    }

    @Override
    public void maskBlock(byte[] data, int offset, int length) {
        int i = 0;
        // While the counter is nonzero, all length bytes are processed; a zero counter stops after
        // the first byte. A 20-byte call on a fresh instance refills at bytes 0 and 16 and leaves
        // position at 4.
        boolean more = EncryptedFile.getCounter() != 0;
        while (i < length) {
            try {
                if (position > 15) {
                    refillKeystream();
                }
            } catch (RuntimeException e) {
                throw e;
            }

            data[offset + i] ^= keystream[position++];
            i++;
            if (!more) break;
        }
    }

    @Override
    public byte unmaskByte(byte cipherByte) {
        try {
            if (position > 15) {
                refillKeystream();
            }
        } catch (RuntimeException e) {
            throw e;
        }

        return (byte) (cipherByte ^ keystream[position++]);
    }

    @Override
    public void unmaskBlock(byte[] data, int offset, int length) {
        int i = 0;
        // Mirrors maskBlock, since XORing the same keystream byte twice restores the input.
        boolean more = EncryptedFile.getCounter() != 0;
        while (i < length) {
            try {
                if (position > 15) {
                    refillKeystream();
                }
            } catch (RuntimeException e) {
                throw e;
            }
            data[offset + i] ^= keystream[position++];
            i++;
            if (!more) break;
        }
    }

    private static final String errorMessage = "".intern();
}
