/*
 * Derives a set of round keys from a password and an input byte array. The constructor hashes both
 * with a MessageDigest, copies the first 16 digest bytes column by column into a 4-row state grid,
 * and then calls expandKey. expandKey grows those four 4-byte columns into eleven 4x4 round keys
 * held in roundKeys, using the sBox table of BlockMixer and the rcon table. state and rounds are
 * instance fields written by the constructor and read by expandKey, so expandKey relies on state
 * being filled first.
 */
package app.ui;

import java.security.MessageDigest;
import java.util.Arrays;

public class KeyExpander
{
    private final int keySize;
    private byte[][] state;
    int rounds;
    byte[][][] roundKeys;
    private static final int[] rcon;
    private static final String[] strings;

    static {
        // Decode the packed string constants: length-prefixed segments
        // that are XOR-ed with a fixed key.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 4;
        int position = -1;

        while (true)
        {
            if (packed.isEmpty()) break;
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 27;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (27 ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            position += segmentLength;
            if (position >= packedLength)
            {
                break;
            }
            segmentLength = packed.charAt(position);
        }

        strings = decoded;

        // Round-constant table used by the key expansion.
        rcon = new int[]
        {
        };

    }

    KeyExpander(byte[] input, char[] password)
    {
        this.rounds = 10;
        this.keySize = 128;

        // Stage 1: Convert password to bytes
        //
        byte[] passwordBytes = new byte[password.length];
        for (int i = 0; i < passwordBytes.length; i++)
        {
            // The cast keeps only the low 8 bits of each char, so characters above 255 lose their
            // high byte.
            passwordBytes[i] = (byte) password[i];
        }
        MessageDigest digest;
        try
        {
            // The algorithm name comes from the decoded strings; the chosen digest must yield at
            // least 16 bytes, or the copy into state fails with an index error.
            digest = MessageDigest.getInstance(strings[0]);
        } catch (Exception e)
        {
            throw new RuntimeException(strings[1]);
        }

        // Stage 2: Stretch the password and input by hashing them repeatedly
        //
        for (int i = 0; i < 10; i++)
        {
            // All twenty updates feed one running digest, so the result is a single hash over
            // password and input concatenated ten times, not a hash applied ten times.
            digest.update(passwordBytes);
            digest.update(input);
        }

        // clear the password bytes
        Arrays.fill(passwordBytes, (byte) 0);

        // Stage 3: Populate our state array from the first 16 digest bytes
        byte[] stretchedKey = digest.digest();
        state = createState();
        for (int i = 0; i < 16; i++)
        {
            // Byte i lands in row i mod 4 and column i / 4; for example, byte 6 goes to row 2,
            // column 1. Only the first four of the eight columns are filled.
            state[i & 3][i >> 2] = stretchedKey[i];
        }

        expandKey();
    }

    private void expandKey()
    {
        int nk = 4;
        // rounds is set to 10 again, giving rounds + 1 = 11 round keys of four columns each, 44
        // columns in total.
        rounds = 10;

        // Temporary key contains first 4 columns of the state data
        //
        byte[][] temporaryKey = new byte[4][nk * 2];
        roundKeys = new byte[this.rounds + 1][4][4];

        // 1) Copy the first group of words from the state data into a buffer.
        // 2) Fill round keys from the first group of words.
        for (int col = 0; col < nk; col++)
        {
            for (int row = 0; row < 4; row++)
            {
                temporaryKey[row][col] = state[row][col];
            }
        }

        // byteCount counts 4-byte columns, not bytes: column n goes to round key n / 4 at column n
        // % 4, so columns 0 to 3 form round key 0.
        int byteCount = 0;
        for (int col = 0; col < nk; col++)
        {
            for (int row = 0; row < 4; row++)
            {
                roundKeys[byteCount / 4][row][byteCount % 4] = temporaryKey[row][col];
            }
            byteCount++;
        }

        int rcIndex = 0;
        // Each pass produces four new columns, so ten passes take byteCount from 4 to 44 and read
        // rcon entries 0 to 9.
        while (byteCount < (this.rounds + 1) * 4)
        {
            // Rotate and substitute the last column into the first one
            for (int row = 0; row < 4; row++)
            {
                int sv = row + 1;
                int sn = nk;
                // Row r reads the last column at row (r + 1) & 3, which rotates that column up by
                // one; row 3 wraps to row 0. Only column 0 is written while column 3 is read, so
                // the order of rows does not change the result.
                byte tmp = temporaryKey[sv & 3][sn - 1];
                int x = temporaryKey[row][0] ^ BlockMixer.sBox[tmp & 0xff];
                temporaryKey[row][0] = (byte) x;
            }
            // The round constant is folded into row 0 only.
            temporaryKey[0][0] ^= KeyExpander.rcon[rcIndex++];

            for (int col = 1; col < nk; col++)
            {
                for (int row = 0; row < 4; row++)
                {
                    // Each column XORs with the column just updated before it, so a change in
                    // column 0 cascades through columns 1 to 3.
                    temporaryKey[row][col] = (byte) (temporaryKey[row][col] ^ temporaryKey[row][col - 1]);
                }
            }

            for (int col = 0; col < nk; col++, byteCount++)
            {
                for (int row = 0; row < 4; row++)
                {
                    roundKeys[byteCount / 4][row][byteCount % 4] = temporaryKey[row][col];
                }
            }
        }

        // Clear temporary key data
        //
        for (byte[] keyRow : temporaryKey)
            Arrays.fill(keyRow, (byte) 0);
    }

    private byte[][] createState()
    {
        // The grid has eight columns, though only the first four receive key bytes.
        byte[][] s = new byte[4][4 * 2];

        for (int r = 0; r < 4; r++)
        {
            for (int c = 0; c < 4 * 2; c++)
            {
                s[r][c] = 0;
            }
        }

        return s;
    }
}
