/*
 * Lets the user pick documents and files through Swing file choosers and returns either a chosen
 * File or a PromptHandler, remembering folders in PreferenceStore2. Instances come from the no-arg
 * or handler constructors, from open, which rebuilds one from a stored preferences node path, or
 * from create, which shows an open dialog at once. The directory field seeds the lazily built
 * chooser, which the open, export and name prompts reuse, while saveChooser serves the three
 * choose methods. The open and save dialogs write the folder they end in back to preferences, so
 * later selectors start there.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileSelector {
    /**
     * When the constructor throws IOException, shows it in a dialog on c and returns null, so
     * callers must check the result for null.
     */
    public static FileSelector create(File defDir, GraphicsConfiguration c) {
        FileSelector result;
        try {
            result = new FileSelector(defDir, c);
        } catch (IOException ex) {
            MessageDialogs.showException(c, "", ex);
            result = null;
        }
        return result;
    }

    /**
     * Document or launch mode this selector stands for; it may stay null, in which case setName
     * does nothing and toString gives empty text.
     */
    private PromptHandler handler;
    /**
     * Folder that new choosers start in; open and save dialogs overwrite it with the folder the
     * chooser reports, which can be null.
     */
    private File directory;
    /**
     * Built on first use from directory and then reused, so each call clears or overwrites the
     * filters and title left by the previous one.
     */
    private FileChooserDialog chooser;
    /**
     * Separate chooser for the choose methods; its start folder comes from the first call that
     * builds it, and later calls steer it only through setSelectedFile.
     */
    private FileChooserDialog saveChooser;
    
    /**
     * Shows an open dialog immediately, keeping its result as handler and the folder the dialog
     * ended in as the remembered default.
     */
    private FileSelector(File defDir, GraphicsConfiguration c) throws IOException {
        directory = defDir;
        if (chooser == null) {
            chooser = new FileChooserDialog(directory);
        }
        chooser.setCurrentDirectory(directory);
        handler = EncryptedDocument.showOpenDialog(Messages.ownerFrame(c), chooser);
        directory = chooser.getDirectory();
        if (directory != null) {
            // Stored under the key the no-arg constructor reads, so the next selector built that
            // way starts here.
            PreferenceStore2.putString(strings[15], directory.getCanonicalPath());
        }
    }

    /**
     * Starts from the remembered folder and falls back to Messages.defaultDirectory when no
     * preference exists, when it is empty, or when the path no longer names an existing directory.
     */
    public FileSelector() {
        String s = PreferenceStore2.getString(strings[15], null);
        if (s != null && !s.isEmpty()) {
            directory = new File(s);
        }
        if (directory == null || !directory.exists() || !directory.isDirectory()) {
            directory = Messages.defaultDirectory();
        }
    }
    
    /**
     * Wraps an existing handler; only when its class is exactly EncryptedDocument (getClass is
     * compared, so subclasses don't count) does the start folder become the document file's
     * parent.
     */
    public FileSelector(PromptHandler h) {
        this();
        handler = h;
        if (h.getClass() == EncryptedDocument.class) {
            directory = ((EncryptedDocument) h).getFile().getParentFile();
        }
    }
    
    /**
     * Rebuilds a selector from a preferences node path by reading its kind entry. The
     * encrypted-document kind returns a selector while dialogs are live, or null when fromPath
     * finds nothing; when dialogs are not live, that kind falls through to the launch-mode check.
     * Any exception is reported with the path and yields null.
     */
    static FileSelector open(String path) {
        // Without a live dialog layer every path through this method returns null.
        boolean d = MessageDialogs.isLive();
        try {
            String kind = PreferenceStore2.getNodeString(path, strings[0], strings[14]);
            PromptHandler ph;
            if (kind.equals(strings[17])) {
                ph = EncryptedDocument.fromPath(path);
                if (d) {
                    return ph == null ? null : new FileSelector(ph);
                }
            }
            // Any kind other than the launch-mode one, or a missing base exemption, ends here with
            // null.
            if (!kind.equals(strings[9]) || !ExemptionRegistry.isBaseExempt()) {
                return null;
            }
            ph = ConfigurableLaunchMode.fromName(path);
            if (!d || ph == null) {
                return null;
            }
            return new FileSelector(ph);
        } catch (Exception ex) {
            MessageDialogs.showError(strings[3] + path + "", ex);
            return null;
        }
    }
    
    /**
     * Passes the name to the handler as its message, and is ignored when no handler is set.
     */
    void setName(String n) {
        if (handler != null) {
            handler.setMessage(n);
        }
    }
    
    /**
     * cmd 0 shows an open dialog in the shared chooser, starting at directory, and returns the
     * EncryptedDocument it yields; cmd 1 delegates to ConfigurableLaunchMode.create; any other
     * value returns null.
     */
    public PromptHandler getSelection(int cmd, GraphicsConfiguration c) 
            throws IOException, ConnectionException {
        if (cmd == 0) {
            if (chooser == null) {
                chooser = new FileChooserDialog(directory);
            }
            chooser.setCurrentDirectory(directory);
            EncryptedDocument result = EncryptedDocument.showOpenDialog(
                    Messages.ownerFrame(c), chooser
            );
            // Adopted even when null; the preference is written only for a non-null folder.
            directory = chooser.getDirectory();
            if (directory != null) {
                PreferenceStore2.putString(strings[15], directory.getCanonicalPath());
            }
            return result;
        } else if (cmd == 1) {
            return ConfigurableLaunchMode.create(c);
        }
        return null;
    }

    /**
     * Save counterpart of getSelection: cmd 0 preselects the current document's file when the
     * handler is an EncryptedDocument and then shows a save dialog; cmd 1 creates a named launch
     * mode; other values return null.
     */
    public PromptHandler getSelectionNamed(int cmd, String name, GraphicsConfiguration c)
            throws IOException, ConnectionException {
        if (cmd == 0) {
            if (chooser == null) {
                chooser = new FileChooserDialog(directory);
            }
            if (handler != null && handler instanceof EncryptedDocument) {
                EncryptedDocument ed = (EncryptedDocument) handler;
                chooser.setSelectedFile(ed.getFile());
            }
            PromptHandler result = EncryptedDocument.showSaveDialog(Messages.ownerFrame(c), chooser);
            directory = chooser.getDirectory();
            if (directory != null) {
                PreferenceStore2.putString(strings[21], directory.getCanonicalPath());
            }
            return result;
        } else if (cmd == 1) {
            return ConfigurableLaunchMode.createNamed(name, c);
        }
        return null;
    }

    /**
     * Shows an open dialog filtered to ext and returns the chosen file only if it already exists,
     * otherwise null. The path stored in the context's preferences under a key ending in ext is
     * preselected first, and a successful pick stores its canonical path under such a key.
     */
    public File exportFile(AppContext context, String caption, String descr, String ext,
            GraphicsConfiguration c) throws IOException {
        if (chooser == null) {
            chooser = new FileChooserDialog(directory);
        }
        // Removes filters left by earlier uses of the shared chooser before ConfigWriter installs
        // the one for ext.
        chooser.clearFilters();
        ConfigWriter.setup(chooser, descr, ext);
        chooser.setDialogTitle(String.format(strings[4], caption, Messages.localize(strings[20])));
        String s = PreferenceStore2.getStringFor(context, strings[7] + ext, null);
        if (s != null) {
            chooser.setSelectedFile(new File(s));
        }
        int cmd = chooser.showOpenDialog(Messages.ownerFrame(c));
        if (cmd != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File f = chooser.getSelectedFile();
        if (f == null || !f.exists()) {
            return null;
        }
        PreferenceStore2.putStringFor(context, strings[19] + ext, f.getCanonicalPath());
        return f;
    }

    /**
     * Loops on a save dialog until the user picks a free name, confirms an overwrite, or cancels.
     * Returns null on cancel, on no selection, or when the overwrite prompt is cancelled or
     * closed, and stores no folder preference.
     */
    public File promptFileName(String caption, String descr, String ext, GraphicsConfiguration c) {
        File result;
        if (chooser == null) {
            chooser = new FileChooserDialog(directory);
        }
        chooser.clearFilters();
        ConfigWriter.setup(chooser, descr, ext);
        chooser.setDialogTitle(String.format(strings[16], caption, Messages.localize(strings[2])));
        while (true) {
            if (chooser.showSaveDialog(Messages.ownerFrame(c)) != JFileChooser.APPROVE_OPTION) {
                result = null;
                break;
            }
            File f = chooser.getSelectedFile();
            if (f == null) {
                result = null;
                break;
            }
            String n = f.getName();
            // Only a name with no dot gets ext appended as given, so "report" with ext ".txt"
            // becomes "report.txt", while "report.v2" is kept unchanged.
            if (n.lastIndexOf('.') < 0) {
                n = n + "" + ext;
                File parent = f.getParentFile();
                f = new File(parent, n);
            }
            if (!f.exists()) {
                result = f;
                break;
            }
            int rc = JOptionPane.showConfirmDialog(Messages.dialogParent(c),
                    Messages.format(strings[23], f.getName()), caption,
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE
            );
            // Yes accepts the existing file, No goes round the loop and shows the dialog again,
            // and Cancel or closing the prompt gives null.
            if (rc == JOptionPane.YES_OPTION) {
                result = f;
                break;
            } else if (rc != JOptionPane.NO_OPTION) {
                result = null;
                break;
            }
        }
        return result;
    }

    /**
     * Save dialog with pref as the default name, placed in the last folder stored for this
     * context, or in directory when none is stored. It uses the same overwrite loop as
     * promptFileName, and on success stores the chosen file's parent as the new last folder.
     */
    public File chooseFile(AppContext context, String pref, GraphicsConfiguration c) throws IOException {
        File result;
        boolean d = MessageDialogs.isLive();
        String s = PreferenceStore2.getNodeStringFor(context, strings[13], strings[1], null);
        File f;
        if (s == null) {
            f = directory;
            if (!d) {
                f = directory;
            }
        } else {
            f = new File(s);
        }
        if (saveChooser == null) {
            saveChooser = new FileChooserDialog(f);
        }
        saveChooser.clearFilters();
        // Text after the last dot becomes a filter: "a.b.cfg" gives i = 3 and ext "cfg". The check
        // i > 0 skips a leading-dot name such as ".cfg", and a trailing dot leaves ext empty, so
        // no filter is added.
        int i = pref.lastIndexOf('.');
        if (i > 0) {
            String ext = pref.substring(i + 1);
            if (!ext.isEmpty()) {
                saveChooser.addFileFilter(new ConfigWriter(ext));
            }
        }
        // Preselecting a full path moves the reused saveChooser to f, even though it was built for
        // an earlier call's folder.
        File def = new File(f, pref);
        saveChooser.setSelectedFile(def);
        String caption = String.format(strings[4], Messages.localize(strings[13]), Messages.localize(strings[11]));
        saveChooser.setDialogTitle(caption);
        while (true) {
            if (saveChooser.showSaveDialog(Messages.ownerFrame(c)) != JFileChooser.APPROVE_OPTION) {
                result = null;
                break;
            }
            File file = saveChooser.getSelectedFile();
            if (file == null) {
                result = null;
                break;
            }
            if (!file.exists()) {
                result = file;
                break;
            }
            int rc = JOptionPane.showConfirmDialog(Messages.dialogParent(c),
                    Messages.format(strings[22], file.getName()),
                    caption, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE
            );
            if (rc == JOptionPane.YES_OPTION) {
                result = file;
                break;
            } else if (rc != JOptionPane.NO_OPTION) {
                result = null;
                break;
            }
        }
        if (result != null) {
            File parent = result.getParentFile();
            PreferenceStore2.putNodeStringFor(context, strings[13], strings[1], parent.getCanonicalPath());
        }
        return result;
    }

    /**
     * Uses the same folder and filter setup as chooseFile but shows an open dialog and returns the
     * file only if it exists, with no overwrite prompt. A successful pick updates the same
     * last-folder preference that chooseFile uses.
     */
    public File chooseOutputFile(AppContext context, String defFileName, GraphicsConfiguration c)
            throws IOException {
        File result;
        boolean d = MessageDialogs.isLive();
        String s = PreferenceStore2.getNodeStringFor(context, strings[13], strings[1], null);
        File f;
        if (s == null) {
            f = directory;
            if (!d) {
                f = directory;
            }
        } else {
            f = new File(s);
        }
        if (saveChooser == null) {
            saveChooser = new FileChooserDialog(f);
        }
        saveChooser.clearFilters();
        int i = defFileName.lastIndexOf('.');
        if (i > 0) {
            String ext = defFileName.substring(i + 1);
            if (!ext.isEmpty()) {
                saveChooser.addFileFilter(new ConfigWriter(ext));
            }
        }
        File def = new File(f, defFileName);
        saveChooser.setSelectedFile(def);
        String caption = Messages.localize(strings[13]) + strings[5];
        saveChooser.setDialogTitle(caption);
        if (saveChooser.showOpenDialog(Messages.ownerFrame(c)) != JFileChooser.APPROVE_OPTION) {
            return null;
        } else {
            File file = saveChooser.getSelectedFile();
            if (file == null || !file.exists()) {
                return null;
            }
            File parent = file.getParentFile();
            PreferenceStore2.putNodeStringFor(context, strings[13], strings[1], parent.getCanonicalPath());
            result = file;
        }
        return result;
    }

    /**
     * Save dialog that starts in a folder read from its own preference node and preselects the
     * last stored path. After the usual overwrite loop, the chosen file's canonical path is stored
     * in the context's preferences.
     */
    public File chooseSaveFile(AppContext context, GraphicsConfiguration c) throws IOException {
        File result;
        boolean d = MessageDialogs.isLive();
        String s = PreferenceStore2.getNodeStringFor(context, strings[18], strings[8], null);
        File f;
        if (s == null) {
            f = directory;
            if (!d) {
                f = directory;
            }
        } else {
            f = new File(s);
        }
        if (saveChooser == null) {
            saveChooser = new FileChooserDialog(f);
        }
        saveChooser.clearFilters();
        saveChooser.addFileFilter(new ConfigWriter(null));
        String caption = String.format(strings[4], Messages.localize(strings[12]), Messages.localize(strings[11]));
        saveChooser.setDialogTitle(caption);
        s = PreferenceStore2.getStringFor(context, strings[10], null);
        if (s != null) {
            saveChooser.setSelectedFile(new File(s));
        }
        while (true) {
            if (saveChooser.showSaveDialog(Messages.ownerFrame(c)) != JFileChooser.APPROVE_OPTION) {
                result = null;
                break;
            }
            File file = saveChooser.getSelectedFile();
            if (file == null) {
                result = null;
                break;
            }
            if (!file.exists()) {
                result = file;
                break;
            }
            int rc = JOptionPane.showConfirmDialog(Messages.dialogParent(c), Messages.format(strings[22], file.getName()), caption, 
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE
            );
            if (rc == JOptionPane.YES_OPTION) {
                result = file;
                break;
            } else if (rc != JOptionPane.NO_OPTION) {
                result = null;
                break;
            }
        }
        if (result != null) {
            PreferenceStore2.putStringFor(context, strings[6], result.getCanonicalPath());
        }
        return result;
    }

    @Override
    public String toString() {
        String result;
        if (handler == null) {
            result = "";
        } else {
            result = handler.toString();
        }
        return result;
    }

    public PromptHandler getHandler() {
        return handler;
    }

    public void setHandler(PromptHandler h) {
        handler = h;
    }

    public File getDirectory() {
        return directory;
    }

    /**
     * Text table filled once in the static block and read by fixed index throughout, so every
     * index used must stay below 24.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[24];
        int count = decode("", 4, 64, decoded, 0);
        // The second call continues filling at the index where the first one stopped.
        decode("", 9, 109, decoded, count);
        strings = decoded;
    }

    // Reads length-prefixed chunks from data, unmasks each one and stores them from index count on
    private static int decode(String data, int firstLength, int key, String[] out, int count) {
        int pos = 0;
        int len = firstLength;
        while (true) {
            // Empty data stores nothing and returns count as passed in.
            if (data.isEmpty()) return count;
            char[] chars = data.substring(pos, pos + len).toCharArray();
            int j = 0;
            do {
                // Each char is XORed with key and a mask for its position; XOR undoes itself, so
                // applying the same step to the output gives back the input.
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
                j++;
            } while (j < chars.length);
            out[count++] = new String(chars).intern();
            pos += len;
            if (pos >= data.length()) {
                return count;
            }
            // After each chunk, a single char holds the next chunk's length, so one chunk can be
            // at most 65535 chars long.
            len = data.charAt(pos);
            pos++;
        }
    }

    /**
     * The mask repeats every 7 positions, so index 7 uses the same value as index 0.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 103;
            case 1:
                return 77;
            case 2:
                return 116;
            case 3:
                return 122;
            case 4:
                return 111;
            case 5:
                return 116;
            default:
                return 105;
        }
    }
}
