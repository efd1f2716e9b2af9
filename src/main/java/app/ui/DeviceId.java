/*
 * Returns a per-machine identifier, computed on the first call and cached in a static field. It
 * prefers the text of a system machine-id file. If neither file yields text, it hashes host name,
 * user name, OS name and architecture joined by '|'. Failures while reading files or the host name
 * are logged or swallowed, so the method always returns some string.
 */
package app.ui;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The identifier of this machine: the system's machine id, else a digest of the host, user and system names. */
final class DeviceId {

    private static String id;

    private DeviceId() {
    }

    /**
     * Synchronized, so concurrent first callers compute the value only once; later calls return
     * the cached string.
     */
    static synchronized String getId() {
        if (id == null) {
            id = readMachineId();
            if (id == null) {
                id = digestOf(hostName() + '|' + System.getProperty("user.name") + '|'
                        + System.getProperty("os.name") + '|' + System.getProperty("os.arch"));
            }
        }
        return id;
    }

    private static String readMachineId() {
        // The paths are tried in order, and the first non-empty trimmed content wins; an exception
        // is logged and the next path is tried.
        for (String name : new String[] {"/etc/machine-id", "/var/lib/dbus/machine-id"}) {
            Path path = Paths.get(name);
            try {
                if (Files.isReadable(path)) {
                    String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8).trim();
                    if (!text.isEmpty()) {
                        return text;
                    }
                }
            } catch (Exception ex) {
                Log.logException(ex);
            }
        }
        return null;
    }

    private static String hostName() {
        try {
            return java.net.InetAddress.getLocalHost().getHostName();
        } catch (Exception ex) {
            // If the local host cannot be resolved, the HOSTNAME variable is used, else the empty
            // string, so the digest input keeps its separators.
            String env = System.getenv("HOSTNAME");
            return env == null ? "" : env;
        }
    }

    private static String digestOf(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Each byte becomes two lowercase hex digits, so the 32-byte SHA-256 result gives
                // a 64-character id.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException ex) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
