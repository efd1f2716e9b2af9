/*
 * Chooses how a secret is read: a ConsoleReader in a headless JVM, otherwise a PasswordDialog
 * built with the prompt and graphics configuration.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;

public abstract class SecretSource {

    public abstract char[] readSecret() throws CancelledException;

    public static SecretSource create(String prompt, GraphicsConfiguration gc) {
        if (GraphicsEnvironment.isHeadless()) {
            return new ConsoleReader();
        } else {
            return new PasswordDialog(prompt, gc);
        }
    }
}
