/*
 * Turns a salt and a password, or two keys, into 32-byte keys by hashing under two algorithm names
 * from the lookups table and splicing the two digests. The static initializer fills lookups once.
 * deriveKey and combineKeys then call digestRounds, deriveKey through deriveFromChars. Counter
 * values read from EncryptedFile decide whether the loops run fully or stop early.
 */
package app.ui;

import java.security.MessageDigest;

class KeyDeriver {

    private static final String[] lookups;

    static {
        // decodes two blobs of length-prefixed chunks, each blob with its own key
        String[] _arr = new String[6];
        int _ai = 0;
        String _src = "";
        int _n = _src.length();
        int _key = 72;
        int _chunkLen = 4;
        int _si = -1;
        boolean _secondBlob = false;
        // Each pass decodes one chunk: _si first steps over the length character, the chunk is
        // XORed per position, and the character after it gives the next chunk's length. When the
        // first blob ends the second starts with key 116 and first length 3. The loop exits at
        // once if the current source has no characters.
        while (true) {
            if (_src.isEmpty()) break;
            _si++;
            char[] _chars = _src.substring(_si, _si + _chunkLen).toCharArray();
            int _i = 0;
            do {
                int _code = (int) _chars[_i];
                switch (_i % 7) {
                    default: _code ^= _key ^ 28; break;
                    case 0:  _code ^= _key ^ 81; break;
                    case 1:  _code ^= _key ^ 88; break;
                    case 2:  _code ^= _key ^ 58; break;
                    case 3:  _code ^= _key ^ 16; break;
                    case 4:  _code ^= _key ^ 37; break;
                    case 5:  _code ^= _key ^ 72; break;
                }
                _chars[_i] = (char) _code;
                _i++;
            } while (_i < _chars.length);
            _arr[_ai++] = new String(_chars).intern();
            _si += _chunkLen;
            if (_si < _n) {
                _chunkLen = _src.charAt(_si);
                continue;
            }
            if (_secondBlob) {
                break;
            }
            _secondBlob = true;
            _src = "";
            _n = _src.length();
            _key = 116;
            _chunkLen = 3;
            _si = -1;
        }
        lookups = _arr;
    }

    static byte[] deriveKey(byte[] salt, char[] password) {
        byte[] primary = deriveFromChars(lookups[5], salt, password);
        byte[] secondary = deriveFromChars(lookups[3], salt, password);
        byte[] combined = new byte[32];
        int _val = EncryptedFile.getCounter();
        // With a nonzero counter, bytes 0 to 11 come from primary, 12 to 15 are primary XOR
        // secondary[0..3], and 16 to 31 are secondary[4..19]. For i = 14 that is primary[14] ^
        // secondary[2], and for i = 20 it is secondary[8]. The two digests must therefore hold at
        // least 16 and 20 bytes.
        for (int i = 0; i < 32; i++) {
            fill: {
                if (i < 12) {
                    combined[i] = primary[i];
                    if (_val != 0) {
                        break fill;
                    }
                }
                if (i < 16) {
                    combined[i] = (byte)(primary[i] ^ secondary[i - 12]);
                    if (_val != 0) {
                        break fill;
                    }
                }
                combined[i] = secondary[i - 12];
            }
            if (_val == 0) {
                break;
            }
        }
        return combined;
    }

    static byte[] combineKeys(byte[] keyA, byte[] keyB) {
        int _val = EncryptedFile.getCounter();
        // digestRounds receives keyA as its salt and keyB as its input; the merged bytes follow
        // the same layout as in deriveKey.
        byte[] digestA = digestRounds(lookups[4], keyA, keyB);
        byte[] digestB = digestRounds(lookups[0], keyA, keyB);
        byte[] merged = new byte[32];
        for (int i = 0; i < 32; i++) {
            fill: {
                if (i < 12) {
                    merged[i] = digestA[i];
                    if (_val != 0) {
                        break fill;
                    }
                }
                if (i < 16) {
                    merged[i] = (byte)(digestA[i] ^ digestB[i - 12]);
                    if (_val != 0) {
                        break fill;
                    }
                }
                merged[i] = digestB[i - 12];
            }
            if (_val == 0) {
                break;
            }
        }
        return merged;
    }

    private static byte[] deriveFromChars(String algo, byte[] salt, char[] password) {
        int _val = EncryptedFile.getCounter();
        byte[] passBytes = new byte[password.length];
        for (int i = 0; i < passBytes.length; i++) {
            if (_val == 0) {
                return passBytes;
            }
            // The cast keeps only the low 8 bits of each char, so characters above 255 lose their
            // high byte.
            passBytes[i] = (byte) password[i];
        }
        return digestRounds(algo, salt, passBytes);
    }

    private static byte[] digestRounds(String algo, byte[] salt, byte[] input) {
        int _val = EncryptedFile.checkCounter();
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(algo);
        } catch (Exception ex) {
            throw new RuntimeException(lookups[1] + algo + lookups[2]);
        }
        // With a nonzero value the loop hashes input once and stops, so the digest covers input
        // alone; with zero it feeds input then salt ten times.
        for (int i = 0; i < 10; i++) {
            md.update(input);
            if (_val != 0) {
                break;
            }
            md.update(salt);
        }
        return md.digest();
    }
}
