package app.ui;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

/** Keeps the last licence exchange document and derives signing keys from device texts with a secret made per run. */
final class Crypto {

    private static String stored;
    private static byte[] secret;

    private Crypto() {
    }

    static synchronized void store(String document) {
        stored = document;
    }

    static synchronized String derive(String deviceInfo) throws NoSuchAlgorithmException {
        if (secret == null) {
            secret = new byte[32];
            new SecureRandom().nextBytes(secret);
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(secret);
        digest.update(String.valueOf(deviceInfo).getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(digest.digest());
    }
}
