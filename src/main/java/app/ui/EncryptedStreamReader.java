/*
 * Wraps a stream that begins with a header, checks that header in the constructor, and then serves
 * the remaining bytes through a cipher that unmasks them. The constructor reads a magic prefix and
 * a four-byte status and picks one of three header readers by that status. Each header reader
 * checks a verifier and builds the cipher, which read and read(byte[], int, int) depend on. The
 * password or key material obtained along the way stays available through the getters.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads the header written by {@link EncryptingOutputStream}, unlocks the key and
 * delivers the unmasked bytes that follow.
 */
public class EncryptedStreamReader extends InputStream {

    private static final int SALT_LENGTH = 16;
    private static final int KEY_LENGTH = 32;

    private final InputStream in;
    private final String name;
    private final GraphicsConfiguration gc;
    private ByteCodec cipher;
    private char[] password;
    private KeyMaterial keyMaterial;
    private int status;

    public EncryptedStreamReader(String name, InputStream in, GraphicsConfiguration gc)
            throws IOException, DetailedException, CredentialException, CancelledException {
        this(name, in, null, gc);
    }

    public EncryptedStreamReader(String name, InputStream in, char[] password, GraphicsConfiguration gc)
            throws IOException, DetailedException, CredentialException, CancelledException {
        this.in = in;
        this.name = name;
        this.gc = gc;
        this.password = password;
        // A stream that ends inside the magic or the status is reported the same way as a wrong
        // magic: as a DetailedException carrying the name.
        try {
            byte[] magic = readBytes(EncryptedFile.EMPTY_BYTES.length);
            if (!EncryptedFile.matchesHeader(magic)) {
                throw new DetailedException(name);
            }
            status = readInt();
        } catch (EOFException e) {
            throw new DetailedException(name);
        }
        switch (status) {
        case 2:
            readDefaultHeader();
            break;
        case 0x82:
            readPasswordHeader();
            break;
        case 0x83:
            readParamsHeader();
            break;
        default:
            throw new DetailedException(name);
        }
    }

    /**
     * Compares the stored verifier with a digest of the salt under the built-in key. A mismatch
     * throws CredentialException before any cipher is made.
     */
    private void readDefaultHeader() throws IOException, CredentialException {
        byte[] salt = readBytes(SALT_LENGTH);
        char[] key = EncryptedFile.deriveKey();
        byte[] expected = PasswordHasher.digestWithKey(salt, key);
        byte[] verifier = readBytes(expected.length);
        if (!Arrays.equals(expected, verifier)) {
            throw new CredentialException();
        }
        cipher = new CipherKeyState(salt, KeyDeriver.deriveKey(salt, key));
    }

    /**
     * Tries the constructor's password first and asks the user only when that password is missing,
     * empty or wrong. A second failure throws CredentialException; the accepted password is kept
     * for getPassword.
     */
    private void readPasswordHeader() throws IOException, CredentialException, CancelledException {
        byte[] salt = readBytes(SALT_LENGTH);
        byte[] verifier = readBytes(PasswordHasher.digestWithKey(salt, new char[0]).length);
        char[] candidate = password;
        if (!matches(salt, verifier, candidate)) {
            candidate = askPassword();
            if (!matches(salt, verifier, candidate)) {
                throw new CredentialException();
            }
        }
        password = candidate;
        cipher = new CipherKeyState(salt, KeyDeriver.deriveKey(salt, candidate));
    }

    /**
     * A null or empty candidate never matches, which sends the caller on to asking the user.
     */
    private static boolean matches(byte[] salt, byte[] verifier, char[] candidate) {
        if (candidate == null || candidate.length == 0) {
            return false;
        }
        return Arrays.equals(PasswordHasher.digestWithKey(salt, candidate), verifier);
    }

    /**
     * Reads two salts, two verifiers and two wrapped keys in this fixed order, then lets
     * KeyMaterial check the password and unlock the key.
     */
    private void readParamsHeader() throws IOException, CredentialException, CancelledException {
        byte[] saltA = readBytes(SALT_LENGTH);
        byte[] saltB = readBytes(SALT_LENGTH);
        int verifierLength = PasswordHasher.digestWithKey(saltA, new char[0]).length;
        byte[] verifierA = readBytes(verifierLength);
        byte[] verifierB = readBytes(verifierLength);
        byte[] wrappedA = readBytes(KEY_LENGTH);
        byte[] wrappedB = readBytes(KEY_LENGTH);
        char[] candidate = password != null ? password : new char[0];
        KeyMaterial km;
        try {
            km = new KeyMaterial(candidate, saltA, verifierA, wrappedA, saltB, verifierB, wrappedB);
        } catch (CredentialException e) {
            km = new KeyMaterial(askPassword(), saltA, verifierA, wrappedA, saltB, verifierB, wrappedB);
        }
        keyMaterial = km;
        // This header keeps no password; getKeyMaterial returns the unlocked material instead.
        password = null;
        cipher = new CipherKeyState(saltA, KeyDeriver.combineKeys(saltA, km.getUnlockedKey()));
    }

    private char[] askPassword() throws CancelledException {
        char[] answer = SecretSource.create(name, gc).readSecret();
        return answer != null ? answer : new char[0];
    }

    /**
     * Big-endian: the bytes 0, 0, 1, 2 give 258.
     */
    private int readInt() throws IOException {
        byte[] b = readBytes(4);
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    /**
     * Loops because a single read may deliver fewer bytes than requested. End of stream before
     * count bytes throws EOFException.
     */
    private byte[] readBytes(int count) throws IOException {
        byte[] b = new byte[count];
        int done = 0;
        while (done < count) {
            int n = in.read(b, done, count - done);
            if (n < 0) {
                throw new EOFException();
            }
            done += n;
        }
        return b;
    }

    public int getStatus() {
        return status;
    }

    public char[] getPassword() {
        return password;
    }

    public KeyMaterial getKeyMaterial() {
        return keyMaterial;
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        if (b < 0) {
            return -1;
        }
        // Masking with 0xFF keeps the result in 0..255, so only -1 signals end of stream.
        return cipher.unmaskByte((byte) b) & 0xFF;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        // Only the n bytes actually read, starting at off, are unmasked; at end of stream n is -1
        // and the buffer is left alone.
        if (n > 0) {
            cipher.unmaskBlock(b, off, n);
        }
        return n;
    }

    @Override
    public int available() throws IOException {
        return in.available();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
