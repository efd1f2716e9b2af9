/*
 * Wraps one file together with the credentials used to read it and to write it back encrypted.
 * openInput parses the file through EncryptedStreamReader and stores the password, key material
 * and status that the reader reports. A later openOutput then writes with those credentials,
 * unless a constructor already supplied them. openOutput picks a password first, then key
 * material, then no key, and wraps the result in a ZipEntryOutputStream. The static counter is set
 * to 38 when the class loads, and it steers branches here, in KeyMaterial and in KeystreamCipher
 * through checkCounter and getCounter.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EncryptedFile {

    private String name;
    private final File file;
    private char[] password;
    private final int options;
    private KeyMaterial keyMaterial;
    private boolean encrypted = false;
    private int status;

    static final byte[] EMPTY_BYTES = {};
    private static final char[] EMPTY_CHARS = {};
    private static final char[] maskChars = new char[]{};
    private static int counter;

    public EncryptedFile(File file) {
        this(file, 0);
    }

    public EncryptedFile(File file, int options) {
        this.file = file;
        this.options = options;
    }

    public EncryptedFile(File file, char[] password, int options) {
        this.file = file;
        this.password = password;
        this.options = options;
    }

    public EncryptedFile(File file, KeyMaterial keyMaterial, int options) {
        this.file = file;
        this.keyMaterial = keyMaterial;
        this.options = options;
    }

    /**
     * Falls back to the file's own name when name is null or empty.
     */
    public String getName() {
        if (name != null && name.length() > 0) {
            return name;
        }
        return file.getName();
    }

    public InputStream openInput(GraphicsConfiguration gc) throws IOException, CredentialException, CancelledException {
        InputStream raw = new FileInputStream(file);

        try {
            EncryptedStreamReader reader = new EncryptedStreamReader(
                    getName(), raw, password, gc
            );
            // Copying the reader's password and key material into the fields lets a later
            // openOutput write with the credentials the reader ended up with.
            status = reader.getStatus();
            password = reader.getPassword();
            keyMaterial = reader.getKeyMaterial();
            // KeyMaterial sets its stored flag only when slot A unlocked it, so only that case
            // marks the file as encrypted.
            encrypted = keyMaterial != null && keyMaterial.isStored();
            return new DecryptingInputStream(reader);
        } catch (DetailedException e) {
            try {
                raw.close();
            } catch (Exception ignored) {}
            return new FileInputStream(file);
        }
    }

    public OutputStream openOutput(GraphicsConfiguration gc) throws IOException, CancelledException {
        // With the counter nonzero, checkCounter returns 0 and active is false, so each credential
        // branch below returns as soon as its stream is built.
        boolean active = checkCounter() != 0;

        // Key material with neither password is filled in by a dialog before the file is opened.
        // If prompting throws, FileOutputStream has not yet truncated the file.
        if (password == null && keyMaterial != null && keyMaterial.hasNoCredentials()) {
            PasswordDialog2 dialog = new PasswordDialog2(getName(), gc);
            keyMaterial = dialog.promptCredentials(keyMaterial);
        }

        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        EncryptingOutputStream encStream;

        if (password != null) {
            encStream = new EncryptingOutputStream(out, password);
            if (!active) return new ZipEntryOutputStream(encStream);
        }
        if (keyMaterial != null) {
            encStream = new EncryptingOutputStream(out, keyMaterial);
            if (!active) return new ZipEntryOutputStream(encStream);
        }

        // Reached when neither a password nor key material is set.
        encStream = new EncryptingOutputStream(out);
        return new ZipEntryOutputStream(encStream);
    }

    /**
     * While active is false, compares data byte by byte with EMPTY_BYTES. It returns false at the
     * first difference and true otherwise, including for empty data; data longer than EMPTY_BYTES
     * runs the index past its end.
     */
    public static boolean matchesHeader(byte[] data) {
        boolean active = checkCounter() != 0;
        int i = 0;
        while (i < data.length) {
            byte b = data[i];
            if (active) return (b & 1) != 0;
            if (b != EMPTY_BYTES[i]) return false;
            i++;
            if (active) break;
        }
        return true;
    }

    /**
     * Builds a char array the length of EMPTY_CHARS by XORing it element by element with
     * maskChars, which must be at least as long. KeyMaterial uses the result in place of a blank
     * password.
     */
    static char[] deriveKey() {
        boolean active = checkCounter() != 0;
        char[] result = new char[EMPTY_CHARS.length];
        int i = 0;
        while (i < result.length) {
            if (active) return result;
            result[i] = (char) (EMPTY_CHARS[i] ^ maskChars[i]);
            i++;
            if (active) return result;
        }
        return result;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public static void setCounter(int val) {
        counter = val;
    }

    public static int getCounter() {
        return counter;
    }

    /**
     * Returns 119 only when the counter is zero and 0 otherwise; callers treat a nonzero result as
     * active.
     */
    public static int checkCounter() {
        if (getCounter() == 0) {
            return 119;
        }
        return 0;
    }

    static {
        // Runs at class load, so checkCounter returns 0 until setCounter(0) is called.
        setCounter(38);
    }
}
