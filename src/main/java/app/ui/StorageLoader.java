/*
 * Builds the application's startup state from an XML settings document. The constructor reads the
 * settings node, checks and records the base, working and key-file locations, and loads messages,
 * configuration and registry data. It then computes a feature flag value and creates an AppContext
 * store backed either by a local encrypted document or by a remote connection. resolvePath anchors
 * relative paths to a directory, locateKeyFile finds the registry file, and openEntry loads a file
 * or a data connection for one settings entry. Every lookup key comes from the labels table, which
 * the static initializer fills once.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;

/**
 * There are no setters, so settings, baseDir and keyFile are fixed once the constructor finishes,
 * and the other recorded values change only inside it.
 */
class StorageLoader {
    private final XmlNode settings;
    /**
     * Starts as Messages.defaultDir() and is replaced only when the settings carry the override
     * entry; it must be set before locateKeyFile, openEntry and report loading, which resolve
     * paths against it.
     */
    private File workDir;
    /**
     * Must exist, be a directory and be writable; the task log path and the local store path are
     * resolved against it.
     */
    private final File baseDir;
    private String endpoint;
    private String userName;
    /**
     * Remains null unless the local-file or remote-deployment branch at the end of the constructor
     * creates a store.
     */
    public AppContext store;
    /**
     * Checked to exist and be readable before Messages.load reads it.
     */
    public final File keyFile;
    /**
     * Sum of 64 and 128 contributions from the feature checks; a zero value after the
     * configuration check stops startup.
     */
    private int flags;
    private static final String[] labels;

    /**
     * The steps run in a fixed order because later ones rely on earlier state: Messages before
     * Messages.format and defaultDir, ConfigReader before the flag checks, and workDir before
     * locateKeyFile.
     */
    StorageLoader(String source, GraphicsConfiguration configuration) throws IOException, ObfuscatedException, SQLException, ConfigException {
        try {
            // A zero value from Clock.cycle() changes several paths below: the source is parsed
            // again after loading results, the second pair of feature checks runs, each entry loop
            // stops after one element, and the local store branch does not return early.
            int branch = Clock.cycle();
            store = null;

            String javaVersion = System.getProperty(labels[23], labels[31]);
            AppLogger.logFormat(LogLevel.INFO, labels[1], javaVersion, System.currentTimeMillis());

            XmlNode root;
            // A source equal to labels[15], ignoring case, takes the root from
            // ResultLoader.loadResults(null); any other source is parsed as a document by
            // XmlReader.
            if (source.equalsIgnoreCase(labels[15])) {
                root = ResultLoader.loadResults(null);
                if (branch == 0) {
                    Messages.reset(new int[2]);
                    root = XmlReader.read(source);
                }
            } else {
                root = XmlReader.read(source);
            }

            try {
                this.settings = root.child(labels[12]);
                // A missing settings node throws DetailedException, which the catch near the end
                // rethrows unchanged.
                if (this.settings == null) {
                    throw new DetailedException(labels[52]);
                }

                String basePath = this.settings.attribute(labels[45], "");

                this.baseDir = new File(basePath);
                AppLogger.log(LogLevel.INFO, labels[43] + this.baseDir.getPath());
                // All three conditions must hold, and the rejected path string itself becomes the
                // ActionException message.
                if (!this.baseDir.exists() || !this.baseDir.isDirectory() || !this.baseDir.canWrite()) {
                    throw new ActionException(basePath);
                }

                // The optional task entry is resolved against baseDir, absolute paths kept, and
                // AppLogger output is switched to it before the remaining steps log anything.
                XmlNode taskNode = this.settings.child(labels[44]);
                if (taskNode != null) {
                    String taskFile = taskNode.text();
                    File taskPath = resolvePath(this.baseDir, taskFile);
                    AppLogger.log(LogLevel.INFO, labels[40] + taskPath.getPath());
                    AppLogger.setOutputFile(taskPath);
                    ConsolePrinter.print(labels[0] + taskPath.getPath());
                }

                // The key entry is mandatory, and its path is used as written rather than through
                // resolvePath, so a relative path follows the process working directory.
                XmlNode keyNode = this.settings.child(labels[50]);
                if (keyNode == null) {
                    throw new DetailedException(labels[20]);
                } else {
                    String keyPath = keyNode.text();

                    this.keyFile = new File(keyPath);
                    AppLogger.log(LogLevel.INFO, labels[6] + this.keyFile.getPath());
                    if (this.keyFile.exists() && this.keyFile.canRead()) {
                        Messages.load(this.keyFile, configuration);
                        XmlNode dataNode = this.settings.child(labels[25]);
                        if (dataNode == null) {
                            throw new DetailedException(labels[51]);
                        } else {
                            String dataPath = dataNode.text();
                            AppLogger.log(LogLevel.INFO, labels[3] + dataPath);
                            File dataDir = new File(dataPath);
                            // The data path must exist and be readable, and ConfigReader.load must
                            // succeed before the feature checks below query it.
                            if (dataDir.exists() && dataDir.canRead()) {
                                ConfigReader.load(dataPath);

                                // The setting enabled gives mode 2, otherwise 1; it is applied to
                                // the store's mode state once a store is built.
                                int mode = this.settings.isEnabled(labels[42]) ? 2 : 1;

                                // The second pair of checks also runs for edition one when the branch flag is zero.
                                boolean editionOne = Edition.isEditionOne();
                                if (editionOne) {
                                    this.flags += ConfigReader.isBasicEnabled(DeviceInfo.current()) ? 64 : 0;
                                    this.flags += ConfigReader.isAdvancedEnabled(DeviceInfo.current()) ? 128 : 0;
                                }
                                if (!editionOne || branch == 0) {
                                    this.flags += ConfigReader.isBasicAvailable(DeviceInfo.current()) ? 64 : 0;
                                    this.flags += ConfigReader.isAdvancedAvailable(DeviceInfo.current()) ? 128 : 0;
                                }

                                // Multiplying by 1 or 0 keeps or clears the sum. For example, only
                                // the basic check passing gives 64, but if ConfigReader is not
                                // loaded, not valid, or its labels[38] value differs from
                                // labels[24], 64 * 0 = 0 and startup stops below.
                                this.flags *= ConfigReader.isLoaded() && ConfigReader.isValid() && ConfigReader.value(labels[38]).equals(labels[24]) ? 1 : 0;

                                if (this.flags == 0) {
                                    AppLogger.log(LogLevel.ERROR, Messages.format(labels[17], TextStyle.Upper));
                                    throw new ConnectionException();
                                } else {
                                    // Edition is marked verified only once at least one feature
                                    // bit has survived.
                                    Edition.setVerified(true);
                                    this.workDir = Messages.defaultDir();
                                    // Presence is tested with labels[34] but the path comes from
                                    // attribute labels[46]. The override must exist, be a
                                    // directory and be readable; write access is not checked here,
                                    // unlike baseDir.
                                    if (this.settings.has(labels[34])) {
                                        String workPath = this.settings.attribute(labels[46], "");

                                        this.workDir = new File(workPath);
                                        if (!this.workDir.exists() || !this.workDir.isDirectory() || !this.workDir.canRead()) {
                                            throw new ActionException(workPath);
                                        }
                                    }

                                    AppLogger.log(LogLevel.INFO, labels[2] + this.workDir.getPath());
                                    AppLogger.logFormat(LogLevel.INFO, labels[37], Edition.editionName(), DeviceInfo.current());
                                    // A null result means there is no explicit key entry and not
                                    // exactly one matching file in the default directory.
                                    File keyDir = this.locateKeyFile();
                                    if (keyDir == null) {
                                        throw new DetailedException(labels[27]);
                                    } else {
                                        AppLogger.log(LogLevel.INFO, labels[28] + keyDir.getCanonicalPath());
                                        Registry.loadPrimary(keyDir, configuration);
                                        Registry.loadSecondary(keyDir, configuration);

                                        // With a zero branch flag each loop stops after one entry and keeps the current iterator.
                                        Iterator mIt = null;
                                        boolean carried = false;
                                        // In remote mode the labels[39] entries are opened first;
                                        // otherwise mIt stays null and carried false, so the
                                        // assignment below always supplies an iterator before use.
                                        if (AppState.isRemoteMode()) {
                                            mIt = this.settings.children(labels[39]).iterator();

                                            while (mIt.hasNext()) {
                                                XmlNode n = (XmlNode) mIt.next();
                                                this.openEntry(n, configuration);
                                                if (branch == 0) {
                                                    carried = true;
                                                    break;
                                                }
                                            }
                                        }

                                        // When carried is true the next loop continues the first
                                        // iterator instead of starting on the labels[48] entries.
                                        if (!carried) {
                                            mIt = this.settings.children(labels[48]).iterator();
                                        }

                                        // When finished is false the report loop reuses the same
                                        // iterator; with a zero branch flag it then breaks on its
                                        // first element without loading a report.
                                        boolean finished = true;
                                        while (mIt.hasNext()) {
                                            XmlNode n = (XmlNode) mIt.next();
                                            this.openEntry(n, configuration);
                                            if (branch == 0) {
                                                finished = false;
                                                break;
                                            }
                                        }

                                        if (finished) {
                                            mIt = this.settings.children(labels[21]).iterator();
                                        }

                                        // Each report path is resolved against workDir, e.g.
                                        // workDir /srv/work and text r1.xml give /srv/work/r1.xml,
                                        // and the loaded Report is added to the Registry.
                                        while (mIt.hasNext()) {
                                            XmlNode n = (XmlNode) mIt.next();
                                            if (branch == 0) {
                                                break;
                                            }
                                            File f = this.resolvePath(this.workDir, n.text());
                                            AppLogger.log(LogLevel.INFO, labels[14] + f);
                                            Registry.addReport(Report.load(f, configuration));
                                        }

                                        // userName and endpoint are optional here but required by
                                        // openEntry and the remote store branch, which throw
                                        // DetailedException when either is null.
                                        XmlNode userNode = this.settings.child(labels[18]);
                                        if (userNode != null) {
                                            this.userName = userNode.text();
                                        }

                                        XmlNode endpointNode = this.settings.child(labels[8]);
                                        if (endpointNode != null) {
                                            this.endpoint = endpointNode.text();
                                        }

                                        // Both nodes are read up front; which store gets built
                                        // depends on AppState's local and remote mode checks.
                                        XmlNode localNode = this.settings.child(labels[29]);
                                        XmlNode deploymentNode = this.settings.child(labels[5]);
                                        if (localNode != null && AppState.isLocalMode()) {
                                            String appPath = localNode.text();
                                            File appFile = this.resolvePath(this.baseDir, appPath);
                                            // The password attribute defaults to an empty string
                                            // and reaches EncryptedDocument as a char array,
                                            // together with the file resolved against baseDir.
                                            String dbPassword = localNode.attribute(labels[9], "");

                                            AppLogger.log(LogLevel.INFO, labels[28] + appFile.getCanonicalPath());
                                            this.store = new AppContext(new EncryptedDocument(appFile, dbPassword.toCharArray()), false, configuration);
                                            this.store.getModeState().setMode(mode);
                                            // With a nonzero branch flag construction ends here,
                                            // so the local store is kept and the remote deployment
                                            // check is skipped.
                                            if (branch != 0) {
                                                return;
                                            }
                                        }

                                        if (deploymentNode != null && AppState.isRemoteMode()) {
                                            try {
                                                String jdbcUrl = deploymentNode.text();
                                                String cloudUrl = deploymentNode.attribute(labels[41], "");
                                                String sqlcPassword = deploymentNode.attribute(labels[9], "");
                                                // Unlike the other attributes this one defaults to
                                                // null and is passed to ConfigurableLaunchMode
                                                // unchanged.
                                                String sqlcExt = deploymentNode.attribute(labels[36], (String) null);
                                                String sqlcQuery = deploymentNode.attribute(labels[47], "");
                                                if (this.userName == null) {
                                                    throw new DetailedException(labels[19]);
                                                } else if (this.endpoint == null) {
                                                    throw new DetailedException(labels[13]);
                                                } else {
                                                    ConnectionBuilder cfg = new ConnectionBuilder(this.userName, this.endpoint, jdbcUrl, cloudUrl, sqlcPassword.toCharArray(), sqlcQuery);
                                                    AppLogger.log(LogLevel.INFO, labels[28] + jdbcUrl);
                                                    this.store = new AppContext(new ConfigurableLaunchMode(cfg, sqlcExt), false, configuration);
                                                    Log.logIfEnabled(LogLevel.INFO, labels[26] + jdbcUrl);
                                                    this.store.getModeState().setMode(mode);
                                                    Log.logIfEnabled(LogLevel.INFO, labels[22] + jdbcUrl);
                                                }
                                            } catch (DetailedException ex) {
                                                throw new RuntimeException(ex);
                                            } catch (ConnectionException ex) {
                                                throw new RuntimeException(ex);
                                            } catch (Exception ex) {
                                                throw new RuntimeException(ex);
                                            }
                                        }
                                    }
                                }
                            } else {
                                throw new ActionException(dataPath);
                            }
                        }
                    } else {
                        throw new ActionException(keyPath);
                    }
                }
            } catch (DetailedException ex) {
                // passThrough returns the same object, so the original exception propagates and
                // the outer catch hands it to sneakyThrow unchanged.
                throw passThrough(ex);
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows any Throwable without wrapping, including checked types not
            // listed in the throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * An explicit entry, labels[10] or else labels[30], is resolved against workDir. Without one,
     * Messages.defaultDir() is scanned with SuffixFilter and a file is returned only when exactly
     * one matches. Zero matches, several matches, or a listFiles result of null all give null.
     */
    private File locateKeyFile() {
        try {
            XmlNode explicit = this.settings.child(labels[10]);
            if (explicit == null) {
                explicit = this.settings.child(labels[30]);
            }

            if (explicit != null) {
                String path = explicit.text();
                return this.resolvePath(this.workDir, path);
            } else {
                File[] candidates = Messages.defaultDir().listFiles(new SuffixFilter(null));

                try {
                    return candidates != null && candidates.length == 1 ? candidates[0] : null;
                } catch (RuntimeException r) {
                    throw passThrough(r);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A node named labels[7] is loaded as a file relative to workDir; with a zero phase value the
     * method stops there, otherwise it goes on to treat the same node as a connection entry.
     * Connection entries take the URL from the node text plus three attributes, need userName and
     * endpoint set, and pass the built ConnectionBuilder to DataLoader.loadAll.
     */
    private void openEntry(XmlNode node, GraphicsConfiguration configuration) throws ObfuscatedException {
        try {
            int branch = Clock.phase();
            if (node.name().equals(labels[7])) {
                String path = node.text();
                Registry.loadFile(this.workDir, labels[16], path, null, configuration);
                if (branch == 0) {
                    return;
                }
            }

            String url = node.text();
            String password = node.attribute(labels[32], "");
            String credentials = node.attribute(labels[11], "");
            String database = node.attribute(labels[49], "");

            try {
                if (this.userName == null) {
                    throw new DetailedException(labels[33]);
                }
            } catch (ObfuscatedException r) {
                throw passThrough(r);
            }

            try {
                if (this.endpoint == null) {
                    throw new DetailedException(labels[35]);
                }
            } catch (ObfuscatedException r) {
                throw passThrough(r);
            }

            ConnectionBuilder connection = new ConnectionBuilder(this.userName, this.endpoint, url, password, credentials.toCharArray(), database);
            AppLogger.log(LogLevel.INFO, labels[4] + url);
            DataLoader.loadAll(connection, false);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Absolute paths come back unchanged and relative ones are joined to base: base /data with
     * logs/a.txt gives /data/logs/a.txt, while /tmp/x stays /tmp/x.
     */
    private File resolvePath(File base, String path) {
        try {
            File candidate = new File(path);

            try {
                if (candidate.isAbsolute()) {
                    return candidate;
                }
            } catch (RuntimeException r) {
                throw passThrough(r);
            }

            return new File(base, path);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Never null once construction succeeds, since a missing settings node throws.
     */
    XmlNode getSettings() {
        return this.settings;
    }

    /**
     * Either Messages.defaultDir() or the checked override directory.
     */
    File getWorkDir() {
        return this.workDir;
    }

    File getBaseDir() {
        return this.baseDir;
    }

    /**
     * Null when the settings have no endpoint entry.
     */
    String getEndpoint() {
        return this.endpoint;
    }

    /**
     * Null when the settings have no user entry.
     */
    String getUserName() {
        return this.userName;
    }

    /**
     * Returns its argument, so callers can write throw passThrough(e) and still propagate the
     * original exception.
     */
    private static Exception passThrough(Exception e) {
        return e;
    }

    /**
     * The cast to T is erased at run time, so the original Throwable is thrown as-is while the
     * compiler treats the call as unchecked. The method never returns; its RuntimeException return
     * type only allows the form throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decodes the packed label table.
    static {
        // The table has 53 slots filled in order, with count holding the next free slot. pos
        // starts at -1 so the first increment lands on index 0.
        String[] decoded = new String[53];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 5;
        int pos = -1;
        boolean secondPart = false;
        while (true) {
            if (packed.isEmpty()) break;
            // The key differs between the two passes. Each character is XORed with the key
            // combined with a mask picked by its index modulo 7, so the mask pattern repeats every
            // seven characters.
            int key = secondPart ? 10 : 56;
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            // Each result is interned before it goes into the next slot.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // After a chunk, the character at pos gives the next chunk's length, and the next
            // chunk starts one character later. When the first packed text is used up, the loop
            // switches to the second one with a first chunk length of 14, and the end of the
            // second one stops the loop.
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 14;
            pos = -1;
            secondPart = true;
        }
        // labels is assigned only here, after both passes, so the constructor and every method
        // read the completed table.
        labels = decoded;
    }
}
