package app.ui;

/**
 * Thrown when none of the passwords at hand unlocks an encrypted file.
 */
public class CredentialException extends ObfuscatedException {

    public CredentialException() {
        super();
    }
}
