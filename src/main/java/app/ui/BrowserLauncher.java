/*
 * Opens help pages and other resources in a browser, looking for each page first in a local help
 * directory and then at a remote help site. findEntry maps a help key, or failing that a reference
 * name, to a file by trying a lazily loaded index, two name patterns and a built-in alias table in
 * turn. The openFile and browse paths then show the result through java.awt.Desktop and fall back
 * to launchUrl, which runs a platform-specific browser command. The index, base directory and
 * per-location index cache are static state shared by every entry point and cleared by reset. An
 * integer mode set by the static initializer decides whether loops stop after their first try and
 * whether some paths return early.
 */
package app.ui;

import java.awt.Desktop;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BrowserLauncher {

    /**
     * Clears the cached index, base directory and per-location indexes so the next lookup reloads
     * them; the opened set is left as is, so open still skips keys it has seen.
     */
    public static void reset() {
        baseDir = null;
        index = null;
        indexCache.clear();
    }

    /**
     * Loaded lazily by findEntry from the local help directory or by openFromRemote from the
     * remote site, whichever runs first; both then share it until reset.
     */
    private static ResourceIndex index;
    private static File baseDir;

    /**
     * Tries, in order: the index entry for key (or the default entry), two file names formatted
     * from key, the index entry for ref formatted as a path, and finally the alias rows whose
     * first element equals ref. The first candidate that exists under baseDir wins; null means
     * nothing was found, and ref being null stops the search after the key-based steps.
     */
    private static FileSpec findEntry(String key, String ref) {
        if (index == null) {
            try {
                // A failed index load shows an error dialog and leaves index null, so the next
                // call tries to load it again.
                File indexFile = new File(baseDir, strings[50]);
                if (indexFile.exists()) {
                    index = ResourceIndex.load(indexFile);
                }
            } catch (IOException e) {
                MessageDialogs.showException(Messages.get(strings[136]), e);
            }
        }

        if (index != null) {
            String path = index.lookup(key);
            if (path == null) {
                path = strings[65];
            }
            if (path != null) {
                String basePath = path;
                // an anchor after '#' is passed on separately
                int hashIdx = path.lastIndexOf('#');
                // Only a '#' after the first character counts, e.g. "page.html#intro" gives file
                // "page.html" and label "#intro", while "#intro" alone is used whole as a file
                // name.
                if (hashIdx > 0) {
                    basePath = path.substring(0, hashIdx);
                }
                File file = new File(baseDir, basePath);
                if (file.exists()) {
                    if (hashIdx > 0) {
                        return new FileSpec(file, path.substring(hashIdx));
                    }
                    return new FileSpec(file);
                }
            }
        }

        File moduleFile = new File(baseDir, String.format(strings[72], key));
        if (moduleFile.exists()) {
            return new FileSpec(moduleFile);
        }
        moduleFile = new File(baseDir, String.format(strings[164], key));
        if (moduleFile.exists()) {
            return new FileSpec(moduleFile);
        }

        if (ref == null) {
            return null;
        }

        if (index != null) {
            String mapped = index.lookup(ref);
            if (mapped != null) {
                File mappedFile = new File(baseDir, String.format(strings[142], mapped));
                if (mappedFile.exists()) {
                    return new FileSpec(mappedFile);
                }
            }
        }

        // Each alias row lists a reference name and then its candidate paths; the first existing
        // path in the first matching row is returned, and later rows are still scanned if none of
        // a row's paths exist.
        for (String[] alias : aliases) {
            if (alias[0].equals(ref)) {
                for (int i = 1; i < alias.length; i++) {
                    File aliasFile = new File(baseDir, alias[i]);
                    boolean exists = aliasFile.exists();
                    if (exists) {
                        return new FileSpec(aliasFile);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Checks four fixed names under baseDir in a fixed order and returns the first that exists, or
     * null.
     */
    private static File findPrimaryFile() {
        File file;

        file = new File(baseDir, strings[59]);
        if (file.exists()) {
            return file;
        }

        file = new File(baseDir, strings[14]);
        if (file.exists()) {
            return file;
        }

        file = new File(baseDir, strings[16]);
        if (file.exists()) {
            return file;
        }

        file = new File(baseDir, strings[151]);
        if (file.exists()) {
            return file;
        }

        return null;
    }

    private static File findConfigFile() {
        File file = new File(baseDir, strings[19]);
        if (file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * Keys already passed to open, built as tag plus ref; concatenation turns a null part into the
     * text "null".
     */
    private static Set<String> opened;

    /**
     * Runs only once per tag and ref pair, records the pair before the lookup so a failing lookup
     * is not retried, and logs a message only when no entry file is found.
     */
    public static void open(String tag, String ref) {
        try {
            String key = tag + ref;
            if (opened.contains(key)) {
                return;
            }
            opened.add(key);

            baseDir = Messages.getHelpDir();
            File basePath = findEntry(tag, ref).file;
            if (basePath != null) {
                return;
            }
        } catch (Exception e) {
            // ignore
        }
        Log.logFormat(strings[64], Messages.get(strings[96]), tag);
    }

    /**
     * Falls back in order from local files to the remote site to the config file; true means one
     * of them was handed to a browser, and any exception is logged and gives false.
     */
    public static boolean launch(String tag, String ref) {
        try {
            baseDir = Messages.getHelpDir();

            if (openFromDisk(tag, ref)) {
                return true;
            }

            if (openFromRemote(tag, ref)) {
                return true;
            }

            File configFile = findConfigFile();
            if (configFile == null) {
                return false;
            }
            openFile(configFile, tag);
            return true;

        } catch (Exception e) {
            Log.logException(e);
            AppLogger.logLocalized(LogLevel.ERROR, strings[115] + e);
            return false;
        }
    }

    /**
     * Uses the primary file when findEntry finds nothing, and passes the entry's anchor label
     * along so the page can be opened at that position.
     */
    private static boolean openFromDisk(String tag, String ref) throws IOException {
        int modeFlag = getMode();
        FileSpec spec = findEntry(tag, ref);
        File file = (spec == null ? null : spec.file);
        if (file == null) file = findPrimaryFile();
        if (file == null) {
            // With no tag the missing directory is logged as an exception, and when mode is
            // non-zero the method returns without also logging the warning.
            if (tag == null) {
                AppLogger.logThrowable(new FileNotFoundException(baseDir.getAbsolutePath()));
                if (modeFlag != 0) {
                    return false;
                }
            }
            AppLogger.logFormat(LogLevel.WARNING, strings[125],
                    Messages.get(strings[130]), tag);
            return false;
        }
        String anchor = spec == null ? null : spec.label;
        return openFileWith(file, anchor, tag);
    }

    /**
     * Returns false without trying to open anything when no configured URL responds.
     */
    private static boolean openFromRemote(String tag, String ref) {
        String remote = resolveReachableUrl(Messages.getProperty(strings[121]));
        if (remote == null) {
            return false;
        }

        // A failed remote index load is ignored, and the plain start page URL is opened instead.
        if (index == null) {
            try {
                URL indexUrl = new URL(remote + strings[93]);
                index = ResourceIndex.load(indexUrl);
            } catch (IOException e) {
                // not critical
            }
        }

        // Without an index the default page is used; with one, the tag's path (or the default
        // entry) is formatted together with the base URL.
        String url = remote + "" + strings[68];
        if (index != null) {
            String path = index.lookup(tag);
            if (path == null) {
                path = strings[65];
            }
            url = String.format(strings[148], remote, path);
        }
        return launchUrl(url);
    }

    /**
     * Tries the configured URL as is and then once with one fixed substring replaced, returning
     * whichever answers first or null.
     */
    private static String resolveReachableUrl(String url) {
        if (url == null || url.isEmpty()) return null;

        String result = probeUrl(url);
        if (result != null) return result;

        result = probeUrl(url.replace(strings[36], strings[104]));
        return result;
    }

    /**
     * Any HTTP response code counts as reachable; only an exception while connecting or reading
     * the code makes it null, and the connection is always disconnected.
     */
    private static String probeUrl(String url) {
        HttpURLConnection connection = null;
        try {
            URL target = new URL(url);
            connection = (HttpURLConnection) target.openConnection();
            connection.getResponseCode();
            return url;
        } catch (Exception ex) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

        }
    }

    /**
     * Maps each raw location string passed to openResource to the index loaded from that location,
     * so each directory's index is read once until reset.
     */
    private static final Map<String, ResourceIndex> indexCache;


    /**
     * Looks for a page named from label and path in the domain help directory, shortening path one
     * dot-separated segment at a time, and opens a manual page when no shorter name matches.
     */
    public static boolean findInDirectory(String label, String path) {
        int fallbackCode = getFallbackCode();
        try {
            File dir = Messages.getDomainHelpDir();
            if (!dir.exists() || !dir.isDirectory()) {
                return false;
            }

            String name = path;
            // With the fallback code at 0, "a.b.c" tries names built from "a.b.c", then "a.b",
            // then "a"; when no '.' is left the loop falls through to the manual page.
            for (;;) {
                String sanitized = sanitizeName(name);
                String htmlName = String.format(strings[49], label, sanitized);
                File htmlFile = new File(dir, htmlName);

                int dotIndex;
                if (htmlFile.exists()) {
                    boolean result = openFile(htmlFile, path);
                    if (fallbackCode == 0) {
                        return result;
                    }
                    dotIndex = result ? 1 : 0;
                } else {
                    dotIndex = name.lastIndexOf('.');
                }

                // drop the last name segment and look again
                if (dotIndex >= 0 || fallbackCode != 0) {
                    name = name.substring(0, dotIndex);

                    if (fallbackCode == 0) {
                        continue;
                    }
                }

                File manualFile = new File(dir, strings[32]);
                if (!manualFile.exists()) {
                    AppLogger.logFormat(LogLevel.WARNING, strings[144], label, path);
                    return false;
                }
                return openFile(manualFile, path);
            }
        } catch (Exception e) {
            AppLogger.logLocalized(LogLevel.ERROR, strings[76] + e);
            return false;
        }
    }

    /**
     * Keeps letters, digits, '_' and '-', drops every other character and replaces '*' with a
     * fixed text; when mode is 0 only the first character is examined.
     */
    private static String sanitizeName(String path) {
        int modeFlag = getMode();
        StringBuilder sb = new StringBuilder();
        for (char c : path.toCharArray()) {
            if (c == '*') {
                sb.append(strings[79]);
            }
            if (c == '_') {
                sb.append(c);
            }
            if (c == '-') {
                sb.append(c);
            }
            if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            }
            if (modeFlag == 0) {
                break;
            }
        }
        return sb.toString();
    }

    public static boolean browseUrl(String url) {
        return browse(url, null);
    }

    /**
     * Tries the desktop browser unless the flag disables it, and uses launchUrl when that did not
     * open the page; exceptions are shown in a dialog and give false.
     */
    public static boolean browse(String url, String ref) {
        Log.logPair(strings[18], (Object) (url + strings[51] + ref));
        boolean opened = false;
        try {
            if (!Messages.getFlag(strings[131])) {
                opened = browseDesktop(new URI(url));
            }

            if (!opened) {
                opened = launchUrl(url);
            }
        } catch (Exception e) {
            MessageDialogs.showException(url, e);
        }
        return opened;
    }

    private static boolean openFile(File htmlFile, String path) throws IOException {
        return openFileWith(htmlFile, null, path);
    }

    /**
     * Anchors containing either marker are opened through a temporary wrapper page; if writing it
     * fails the original file is opened without the anchor.
     */
    private static boolean openFileWith(File htmlFile, String anchor, String path) throws IOException {
        if (Messages.isTraceEnabled(strings[45])) {
            AppLogger.logLocalized(LogLevel.INFO, strings[58] + htmlFile.getAbsolutePath());
        }

        if (needsWrapper(anchor)) {
            try {
                htmlFile = writeHtmlWrapper(htmlFile, anchor, path);
            } catch (IOException e) {
                Log.logException(e);
            }
        }

        boolean opened = false;
        if (!Messages.getFlag(strings[35])) {
            opened = browseDesktop(htmlFile.toURI());
        }

        if (!opened) {
            opened = launchUrl(htmlFile.toURI().toString());
        }

        return opened;
    }

    private static boolean needsWrapper(String anchor) {
        if (anchor == null) return false;
        return anchor.contains(strings[160]) || anchor.contains(strings[63]);
    }

    /**
     * Writes a small page into a temporary file that refers to the source file's URI with the
     * anchor appended and shows label; the file is deleted when the JVM exits.
     */
    private static File writeHtmlWrapper(File source, String anchor, String label) throws IOException {
        String srcUrl = source.toURI().toString();
        if (anchor != null) {
            srcUrl += anchor;
        }

        File wrapper = File.createTempFile(strings[87], strings[114]);
        wrapper.deleteOnExit();

        PrintWriter out = new PrintWriter(wrapper);
        out.println(strings[6]);
        out.println(strings[100]);
        out.println(strings[152] + srcUrl + strings[26]);
        out.println(strings[24]);
        out.println(strings[40]);
        out.printf(strings[139], strings[168]);
        out.printf(strings[89], srcUrl, label);
        out.println(strings[138]);
        out.println(strings[52]);
        out.close();

        return wrapper;
    }

    /**
     * Returns false, so callers can fall back to launchUrl, when Desktop or its BROWSE action is
     * unsupported; exceptions from browse propagate to the caller.
     */
    private static boolean browseDesktop(URI uri) throws IOException {
        if (!Desktop.isDesktopSupported()) {
            return false;
        }

        Desktop desktop = Desktop.getDesktop();

        if (!desktop.isSupported(Desktop.Action.BROWSE)) {
            return false;
        }

        if (Messages.isTraceEnabled(strings[45])) {
            AppLogger.logLocalized(LogLevel.INFO, strings[22] + uri);
        }

        desktop.browse(uri);
        return true;
    }

    /**
     * First opens the URL itself as a check: an HTTP URL must answer 200, other schemes such as
     * file URLs are treated as 200. It then starts a browser by a reflected call on Mac, by a
     * command string on Windows, or by running the browser findLinuxBrowser finds elsewhere.
     */
    static boolean launchUrl(String url) {
        int modeFlag = getMode();
        try {
            URLConnection conn = new URL(url).openConnection();
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).setRequestMethod(strings[12]);
            }
            conn.connect();

            int code = conn instanceof HttpURLConnection ? ((HttpURLConnection) conn).getResponseCode() : 200;
            if (code != 200) {
                if (Messages.isTraceEnabled(strings[102])) {
                    AppLogger.logLocalized(LogLevel.INFO, strings[92] + code);
                }
                return false;
            }

            if (Messages.isTraceEnabled(strings[45])) {
                AppLogger.logLocalized(LogLevel.INFO, strings[86] + OsDetector.getOsName());
            }

            if (OsDetector.isMac()) {
                Class<?> macHandler = Class.forName(strings[124]);
                macHandler.getDeclaredMethod(strings[1], String.class).invoke(null, url);
                return true;
            }

            if (OsDetector.isWindows()) {
                Runtime.getRuntime().exec(strings[81] + url);
                return true;
            }

            String browser = findLinuxBrowser();
            if (browser == null) {
                throw new Exception(strings[77]);
            }

            Runtime.getRuntime().exec(new String[]{browser, url});
            return true;

        } catch (Exception e) {
            AppLogger.logFormat(LogLevel.ERROR, strings[61], url, e);
            // Failures are logged and give false; in mode 0 Messages.mark is also called.
            if (modeFlag == 0) {
                Messages.mark(new int[3]);
            }
            return false;
        }
    }

    /**
     * Runs a check command for each candidate name and returns the first that exits with 0;
     * waitFor blocks until each check ends, and in mode 0 only the first candidate is tried.
     */
    private static String findLinuxBrowser() throws IOException, InterruptedException {
        String[] candidates = {
            strings[62], strings[11],
            strings[31], strings[165],
            strings[4], strings[128]
        };
        int modeFlag = getMode();

        for (String candidate : candidates) {
            String url = candidate;
            Process check = Runtime.getRuntime().exec(new String[]{strings[67], url});
            int exitCode = check.waitFor();
            if (exitCode == 0) {
                return url;
            }
            if (modeFlag == 0) {
                break;
            }
        }
        return null;
    }

    /**
     * base[0] is a location and base[1] either a URL to browse or an anchor. The label is built
     * from style, a separator and command. Locations are tried as a mapped service, then as a
     * file, then as a directory whose index maps style to a page. Relative locations are resolved
     * against the install directory, and every exception is logged.
     */
    public static void openResource(String[] base, String style, String command) {
        int modeFlag = getMode();
        try {
            String label = "";
            if (style != null) {
                label += "" + style + strings[127];
            }
            if (command != null) {
                label += command;
            }

            String raw = base[0];
            String protocol = base[1];

            if (protocol != null && (protocol.startsWith(strings[116]) || protocol.startsWith(strings[21]))) {
                browse(protocol, label);
                return;
            }

            if (raw == null) return;

            if (openMapped(base, label)) {
                return;
            }

            String location = raw;
            File locationDir = new File(location);
            if (!locationDir.isAbsolute()) {
                locationDir = new File(Messages.getInstallDir(), location);
            }
            if (!locationDir.exists()) return;

            if (locationDir.isFile()) {
                if (protocol == null) {
                    openFile(locationDir, label);
                    // In a non-zero mode a file opened without an anchor is not opened a second
                    // time by the next line.
                    if (modeFlag != 0) return;
                }
                openFileWith(locationDir, protocol, label);
                if (modeFlag != 0) return;
            }

            ResourceIndex localIndex = indexCache.get(raw);
            if (localIndex == null) {
                // A failed load shows a dialog and is not cached, so the next call for the same
                // location tries again.
                try {
                    localIndex = ResourceIndex.load(new File(locationDir, strings[123]));
                    indexCache.put(raw, localIndex);
                } catch (Exception e) {
                    MessageDialogs.showException(strings[123], e);
                }
            }

            String resolved = style;
            if (localIndex != null) {
                resolved = resolvePath(style, localIndex);
            }

            // When style has no index entry, a start page is opened, falling back from one fixed
            // name to the manual page.
            if (resolved == null || resolved.length() == 0) {
                File manualFile = new File(locationDir, strings[95]);
                if (!manualFile.exists()) {
                    manualFile = new File(locationDir, strings[32]);
                }
                if (manualFile.exists()) {
                    openFile(manualFile, label);
                }
                if (modeFlag != 0) return;
            }

            openFile(new File(locationDir, resolved), label);
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Handles locations that start with a fixed prefix and have the form name:path, turning them
     * into a URL on the port that FileServer reports for the resolved name; false lets
     * openResource treat the location as a path instead.
     */
    private static boolean openMapped(String[] base, String label) {
        try {
            if (!base[0].startsWith(strings[129])) return false;

            int colonPos = base[0].indexOf(':');
            if (colonPos < 0) return false;

            String svcName = base[0].substring(0, colonPos);
            svcName = Messages.resolveName(svcName);
            if (svcName == null || svcName.length() == 0) return false;

            String relPath = base[0].substring(colonPos + 1);
            int port = FileServer.portFor(svcName);
            // A negative port means no server for that name, so the caller goes on with its other
            // lookups.
            if (port < 0) return false;

            String url = String.format(strings[54], port, relPath);
            if (base[1] != null) {
                url += base[1];
            }
            browse(url, label);
            return true;
        } catch (Exception ex) {
            Log.logException(ex);
            return false;
        }
    }

    /**
     * Looks the key up in the index and, for a miss, retries with the last dot-separated segment
     * removed, e.g. "a.b.c" then "a.b" then "a"; found paths have backslashes turned into forward
     * slashes.
     */
    private static String resolvePath(String key, ResourceIndex idx) {
        String path = idx.lookup(key);
        if (path != null && path.length() > 0) {
            return path.replace('\\', '/');
        }

        // fall back to the enclosing name
        int dotPos = key.lastIndexOf('.');
        if (dotPos > 0) {
            String parent = key.substring(0, dotPos);
            return resolvePath(parent, idx);
        }

        return null;
    }

    public static void setMode(int mode) {
        BrowserLauncher.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * Gives 71 in mode 0 and 0 otherwise, which switches findInDirectory between its two loop
     * behaviours; the static initializer sets mode to 77, so the default is 0.
     */
    public static int getFallbackCode() {
        return getMode() == 0 ? 71 : 0;
    }

    private static int mode;

    /**
     * Fixed texts used across the class, always read by index, filled once by the static
     * initializer with 169 entries.
     */
    private static final String[] strings;
    /**
     * Rows of a reference name followed by one or more candidate file paths, read by findEntry.
     */
    private static final String[][] aliases;

    static {
        // decode the string table; each block holds parts whose lengths are stored between them
        String[] decoded = new String[169];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 16;
        int pos = -1;
        int salt = 122;
        boolean lastBlock = false;
        setMode(77);
        // Reads parts from data one after another: the character after each part gives the next
        // part's length, and after the first block a second block is read with its own salt and
        // first length.
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            // pos starts at -1 and is incremented here, so the first part starts at 0 and each
            // later part starts just past its length character.
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int key;
                // Each character is XORed with the salt combined with one of seven keys chosen by
                // its position modulo 7, so the keys repeat every seven characters.
                switch (j % 7) {
                    case 0:
                        key = 83;
                        break;
                    case 1:
                        key = 127;
                        break;
                    case 2:
                        key = 4;
                        break;
                    case 3:
                        key = 110;
                        break;
                    case 4:
                        key = 24;
                        break;
                    case 5:
                        key = 38;
                        break;
                    default:
                        key = 42;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (salt ^ key));
                j++;
            } while (j < chars.length);

            decoded[count++] = new String(chars).intern();
            pos += partLength;
            // When characters remain, the one at pos is the next part's length and the loop
            // continues within the same block.
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            // Reaching the end of the second block ends decoding; reaching the end of the first
            // switches to the second block's data, length and salt.
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = 21;
            pos = -1;
            salt = 119;
            lastBlock = true;
        }

        strings = decoded;
        opened = new HashSet<>();
        // Built after the table is filled so each row can refer to decoded entries by fixed index.
        aliases = new String[][]{
            {decoded[145], decoded[140]},
            {decoded[98], decoded[48]},
            {decoded[73], decoded[161]},
            {decoded[103], decoded[153], decoded[112]},
            {decoded[69], decoded[70], decoded[10]},
            {decoded[166], decoded[15], decoded[134]},
            {decoded[107], decoded[25], decoded[7]},
            {decoded[132], decoded[37]},
            {decoded[55], decoded[126], decoded[82]},
            {decoded[33], decoded[27], decoded[90]},
            {decoded[43], decoded[106], decoded[9]},
            {decoded[66], decoded[113], decoded[17]},
            {decoded[71], decoded[80], decoded[47]},
            {decoded[133], decoded[149]},
            {decoded[39], decoded[101]},
            {decoded[154], decoded[159], decoded[13]},
            {decoded[78], decoded[56]},
            {decoded[57], decoded[118]},
            {decoded[91], decoded[150], decoded[88]},
            {decoded[119], decoded[41]},
            {decoded[99], decoded[120]},
            {decoded[94], decoded[117]},
            {decoded[60], decoded[53]},
            {decoded[20], decoded[0]},
            {decoded[143], decoded[97]},
            {decoded[111], decoded[46]},
            {decoded[85], decoded[108]},
            {decoded[5], decoded[105]},
            {decoded[147], decoded[146]},
            {decoded[157], decoded[29]},
            {decoded[158], decoded[8]},
            {decoded[3], decoded[83]},
            {decoded[30], decoded[162]},
            {decoded[109], decoded[155]},
            {decoded[122], decoded[137]},
            {decoded[135], decoded[163]},
            {decoded[84], decoded[34]},
            {decoded[28], decoded[167]},
            {decoded[74], decoded[156]},
            {decoded[110], decoded[141]},
            {decoded[44], decoded[75]},
            {decoded[2], decoded[42]},
            {decoded[38], decoded[23]}
        };
        baseDir = null;
        indexCache = new HashMap<>();
    }

}
