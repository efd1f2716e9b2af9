/*
 * Keeps a random nonce wrapped twice, once under a key derived from each of two passwords, with a
 * salt and a verifier per slot. The two-password constructor builds fresh slots. The
 * seven-argument constructor checks a typed password against stored slot A and then slot B. It
 * then recovers both slot keys and rewraps them under a new nonce, with a new salt on the matched
 * side. PasswordHasher and KeyDeriver turn a salt and password into a verifier and a key, and
 * xorBytes wraps and unwraps.
 */
package app.ui;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

public class KeyMaterial {

    private byte[] saltA;
    private byte[] saltB;
    private byte[] verifierA;
    private byte[] verifierB;
    /**
     * Each wrapped key is that slot's derived key XOR nonce, so XORing it with the derived key
     * again yields the nonce; both slots therefore unwrap to the same bytes.
     */
    private byte[] wrappedKeyA;
    private byte[] wrappedKeyB;
    /**
     * Set by verifyAndUnlock to the unwrapped bytes, which equal the nonce that was current when
     * the slots were written.
     */
    private byte[] unlockedKey;
    private String password;
    private String secondPassword;
    /**
     * The two-password constructor sets 0 when both are blank, 2 when only the first is blank, 1
     * when only the second is blank or both match, and 3 otherwise. The unlocking constructor sets
     * 2 for slot A and 3 for slot B.
     */
    private int mode;
    private Random random;
    private boolean stored;
    private byte[] nonce;

    public KeyMaterial() {
        random = new SecureRandom();
        stored = false;
        mode = 0;
    }

    /**
     * With the counter nonzero, active is false, so each break leaves the labelled block as soon
     * as mode is set; for example, first "abc" with an empty second gives mode 1.
     */
    KeyMaterial(char[] first, char[] second) {
        boolean active = EncryptedFile.checkCounter() != 0;
        random = new SecureRandom();
        stored = false;
        password = String.valueOf(first);
        secondPassword = String.valueOf(second);

        setMode:
        {
            if (isBlank(first)) {
                if (isBlank(second)) {
                    mode = 0;
                    if (!active) break setMode;
                    Messages.verify(new int[3]);
                }
                mode = 2;
                if (!active) break setMode;
            }
            if (isBlank(second)) {
                mode = 1;
                if (!active) break setMode;
            }
            if (Arrays.equals(first, second)) {
                mode = 1;
                if (active) mode = 3;
            } else {
                mode = 3;
            }
        }

        // A blank first password is replaced by deriveKey(), and a blank second one reuses
        // whatever slot A got, so slot B hashes the same secret when only one password is given.
        char[] pwA = first;
        if (isBlank(first)) {
            pwA = EncryptedFile.deriveKey();
        }

        char[] pwB = second;
        if (isBlank(second)) {
            pwB = pwA;
        }

        saltA = randomBytes();
        saltB = randomBytes();
        verifierA = PasswordHasher.digestWithKey(saltA, pwA);
        verifierB = PasswordHasher.digestWithKey(saltB, pwB);

        byte[] keyA = KeyDeriver.deriveKey(saltA, pwA);
        byte[] keyB = KeyDeriver.deriveKey(saltB, pwB);
        // The nonce length follows keyA, and xorBytes throws unless keyB has the same length. For
        // one byte, keyA 0x5A and nonce 0x3C give wrappedKeyA 0x66, and 0x66 XOR 0x5A gives back
        // 0x3C.
        nonce = new byte[keyA.length];
        random.nextBytes(nonce);

        wrappedKeyA = xorBytes(keyA, nonce);
        wrappedKeyB = xorBytes(keyB, nonce);
    }

    private boolean isBlank(char[] ch) {
        return ch == null || ch.length == 0;
    }

    /**
     * Unlocks the stored slots with input, trying slot A before slot B. With the counter nonzero
     * the first match ends the search, and no match throws CredentialException.
     */
    KeyMaterial(char[] input, byte[] sA, byte[] vA, byte[] wA, byte[] sB, byte[] vB, byte[] wB) throws CredentialException {
        int counter = EncryptedFile.getCounter();
        boolean active = counter != 0;
        random = new SecureRandom();
        stored = false;
        char[] name = input;
        if (isBlank(input)) {
            name = EncryptedFile.deriveKey();
        }

        unlock:
        {
            if (verifyAndUnlock(name, sA, vA, wA)) {
                mode = 2;
                if (active) break unlock;
            }

            if (verifyAndUnlock(name, sB, vB, wB)) {
                mode = 3;
                if (active) break unlock;
            }

            throw new CredentialException();
        }

        // The matched side gets a fresh salt; the other side keeps its stored values.
        byte[] keyA;
        byte[] keyB;
        rewrap:
        {
            // keyB comes back without the second password: unlockedKey is the old nonce and wB is
            // old keyB XOR that nonce, so their XOR is old keyB. stored becomes true only on this
            // slot A path.
            if (mode == 2) {
                password = String.valueOf(input);
                saltA = randomBytes();
                saltB = sB;
                verifierA = PasswordHasher.digestWithKey(saltA, name);
                verifierB = vB;
                keyA = KeyDeriver.deriveKey(saltA, name);
                keyB = xorBytes(unlockedKey, wB);
                stored = true;
                if (active) break rewrap;
            }
            // Slot B matched, so the first password stays unknown and slot A's key is recovered
            // from wA in the same way.
            secondPassword = String.valueOf(input);
            saltA = sA;
            saltB = randomBytes();
            verifierA = vA;
            verifierB = PasswordHasher.digestWithKey(saltB, name);
            keyA = xorBytes(unlockedKey, wA);
            keyB = KeyDeriver.deriveKey(saltB, name);
        }

        // A new nonce replaces the old one, so the rewrapped slots unwrap to different bytes than
        // unlockedKey still holds.
        nonce = new byte[keyA.length];
        random.nextBytes(nonce);
        wrappedKeyA = xorBytes(keyA, nonce);
        wrappedKeyB = xorBytes(keyB, nonce);
        // The counter read at the start is incremented and written back only while
        // Messages.current() is null.
        if (Messages.current() == null) {
            counter++;
            EncryptedFile.setCounter(counter);
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns false and leaves unlockedKey unchanged when the salted digest of attempt differs
     * from the stored verifier.
     */
    private boolean verifyAndUnlock(char[] attempt, byte[] salt, byte[] storedVerifier, byte[] wrapped) {
        byte[] testVerifier = PasswordHasher.digestWithKey(salt, attempt);

        if (!Arrays.equals(testVerifier, storedVerifier)) {
            return false;
        }

        byte[] derivedKey = KeyDeriver.deriveKey(salt, attempt);
        unlockedKey = xorBytes(derivedKey, wrapped);
        return true;
    }

    /**
     * Salts are 16 bytes drawn from the SecureRandom that each constructor creates.
     */
    private byte[] randomBytes() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return b;
    }

    /**
     * Returns a new array, and inputs of different lengths throw Error; while checkCounter returns
     * 0, every byte is XORed.
     */
    private byte[] xorBytes(byte[] a, byte[] b) {
        boolean active = EncryptedFile.checkCounter() != 0;

        if (a.length != b.length) {
            throw new Error(errorMessage);
        }

        byte[] result = new byte[a.length];
        int i = 0;
        while (i < result.length) {
            result[i] = a[i];
            if (active) return result;
            result[i] ^= b[i];
            i++;
            if (active) return result;
        }
        return result;
    }

    /**
     * The getters hand out the field arrays themselves, so writing into a returned array changes
     * this object.
     */
    byte[] getSaltA() { return saltA; }
    byte[] getSaltB() { return saltB; }
    byte[] getVerifierA() { return verifierA; }
    byte[] getVerifierB() { return verifierB; }
    byte[] getWrappedKeyA() { return wrappedKeyA; }
    byte[] getWrappedKeyB() { return wrappedKeyB; }
    byte[] getUnlockedKey() { return unlockedKey; }
    byte[] getNonce() { return nonce; }
    String getPassword() { return password; }
    String getSecondPassword() { return secondPassword; }

    /**
     * Only the no-argument constructor leaves both passwords null; the other two set at least one.
     */
    public boolean hasNoCredentials() {
        return password == null && secondPassword == null;
    }

    boolean isStored() {
        return stored;
    }

    private static final String errorMessage = "".intern();
}
