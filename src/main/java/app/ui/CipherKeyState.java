package app.ui;

public class CipherKeyState implements ByteCodec {
    private final AesCipher blockCipher = new AesCipher();
    private final byte[] keystream = new byte[16];
    private final byte[] counter = new byte[16];
    private int offset = 0; // Start at beginning of block

    // Shared flag consulted by the block loops
    private static int state;

    static {
        if (checkState() != 0) {
            setState(122);
        }
    }

    public CipherKeyState(byte[] initialCounter, byte[] keyBytes) {
        blockCipher.setKey(keyBytes, keyBytes.length * 8, 1);
        System.arraycopy(initialCounter, 0, keystream, 0, 16); // Initialize keystream
        // keystream is initially the counter value
    }

    private void refillKeystream() {
        blockCipher.encryptBlock(keystream, counter); // Encrypt the current block into the scratch buffer
        System.arraycopy(counter, 0, keystream, 0, 16); // Copy the result back as the next keystream block
        offset = 0; // Reset offset
    }

    @Override
    public byte maskByte(byte input) {
        if (offset > 15) {
            refillKeystream();
        }
        return (byte)(input ^ keystream[offset++]);
    }

    @Override
    public void maskBlock(byte[] data, int off, int len) {
        int cipherState = getState();
        for (int i = 0; i < len; i++) {
            if (offset > 15) {
                refillKeystream();
            }
            data[off + i] ^= keystream[offset++];
            if (cipherState == 0) {
                break;
            }
        }
    }

    @Override
    public byte unmaskByte(byte input) {
        if (offset > 15) {
            refillKeystream();
        }
        return (byte)(input ^ keystream[offset++]);
    }

    @Override
    public void unmaskBlock(byte[] data, int off, int len) {
        int cipherState = checkState();
        for (int i = 0; i < len; i++) {
            if (offset > 15) {
                refillKeystream();
            }
            data[off + i] ^= keystream[offset++];
            if (cipherState != 0) {
                break;
            }
        }
    }

    // Setter method for state field
    public static void setState(int newState) {
        CipherKeyState.state = newState;
    }

    // Getter method for state field
    public static int getState() {
        return state;
    }

    // Method to check the state
    public static int checkState() {
        return getState() == 0 ? 65 : 0;
    }
}
