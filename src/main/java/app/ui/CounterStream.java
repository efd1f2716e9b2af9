package app.ui;

import java.util.Arrays;

/**
 * Key stream of {@link TeaCipher} in counter mode: each block of eight bytes is the
 * enciphered counter, which starts at the initial vector and grows by one per block.
 */
class CounterStream {
    private final TeaCipher cipher;
    private final byte[] counter;
    private final byte[] block = new byte[8];
    private int position = 8;

    CounterStream(int[] key, byte[] iv) {
        this.cipher = new TeaCipher(key);
        this.counter = Arrays.copyOf(iv, 8);
    }

    byte nextByte() {
        if (position == 8) {
            System.arraycopy(counter, 0, block, 0, 8);
            TeaCipher.encrypt(cipher, block);
            for (int i = 7; i >= 0; i--) {
                if (++counter[i] != 0) {
                    break;
                }
            }
            position = 0;
        }
        return block[position++];
    }
}
