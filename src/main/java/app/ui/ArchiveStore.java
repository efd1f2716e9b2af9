/*
 * Loads a zip-packaged store by extracting it into a temporary directory, building a ZipIndex from
 * a manifest file there, loading a config file through ConfigLoader3 and then one file per
 * ArchiveEntry, and finally deleting the extracted tree. Saving reverses this: the metadata
 * writers fill a new temporary directory, and its contents are zipped to the target file. The
 * entries list is the state both paths share. Loading fills each listed entry from its numbered
 * file, while saving passes the whole list to ManifestWriter and its size to EntryCountWriter.
 * Every file and directory name used here comes from the class's static string table.
 */
package app.ui;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ArchiveStore {



    /**
     * Temporary working directory. The private constructor sets it to the extraction directory and
     * save replaces it with a new one. Both are handed to deleteRecursively in finally blocks, so
     * once a call returns it names a directory that has been cleaned up.
     */
    private File rootDir;
    /**
     * Built from the manifest file when the store is opened; a store made with the public
     * constructor gets a ZipIndex with no file.
     */
    private final ZipIndex index;
    /**
     * Never reassigned, and getEntries hands out this same list, so entries changed through it are
     * what save writes.
     */
    private final List<ArchiveEntry> entries = new ArrayList<>();

    /**
     * Creates a store with no rootDir and no entries, ready to be filled and then written by save.
     */
    public ArchiveStore() {
        this.index = new ZipIndex();
    }

    /**
     * Runs only from open, after the zip has been extracted into rootDir, so the manifest and
     * metadata files it reads must already exist on disk.
     */
    private ArchiveStore(File rootDir) throws IOException, DetailedException {
        this.rootDir = rootDir;

        File metaDir = new File(rootDir, strings[1]);
        File manifestFile = new File(metaDir, strings[5]);
        index = new ZipIndex(manifestFile);

        // Entry files are read here, while they are still on disk and before open deletes the
        // extracted directory.
        saveEntries(metaDir);
    }


    /**
     * Despite its name, this reads rather than writes. The config file is loaded first, with a
     * listener that receives this store, and only then is the entries list walked, so the loop
     * sees whatever the list holds after the config load.
     */
    private void saveEntries(File metaDir) throws IOException, DetailedException {
        boolean proceed = ArchiveEntry.proceed();
        try {
            File configFile = new File(metaDir, strings[3]);
            ConfigLoader3 configLoader = new ConfigLoader3();
            configLoader.register(strings[2], new ConfigListener(this));
            configLoader.load(configFile);
            File entryDir = new File(metaDir, strings[4]);
            for(int i = 0; i < entries.size(); i ++) {
                ArchiveEntry entry = entries.get(i);
                // Entry files are numbered from one. The entry at index 0 reads prefix + "1" +
                // suffix, and the entry at index 2 reads prefix + "3" + suffix.
                File entryFile = new File(entryDir, strings[8] + (i + 1) + strings[0]);
                entry.load(entryFile);
                // When proceed is false, only the first entry is loaded.
                if (!proceed) {
                    return;
                }
            }
        } catch (ConfigException e) {
            throw new DetailedException();
        }
    }


    /**
     * Returns null rather than throwing when the path lacks the expected suffix.
     */
    public static ArchiveStore open(String zipPath) throws IOException, DetailedException {
        if (!zipPath.endsWith(strings[7])) {
            return null;
        }
        File rootDir = Files.createTempDirectory(null).toFile();
        // deleteOnExit removes only an empty directory, so the finally block below does the actual
        // cleanup.
        rootDir.deleteOnExit();
        try {
            unpack(rootDir, zipPath);
            return new ArchiveStore(rootDir);
        } finally {
            // Runs whether extraction and loading succeed or throw, so the returned store keeps
            // none of its extracted files.
            deleteRecursively(rootDir);
        }
    }


    /**
     * Works depth-first, removing children before their parent, because File.delete fails on a
     * non-empty directory. listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteRecursively(File f) {
        boolean proceed = ArchiveEntry.proceed();
        if (f == null) return;
        File[] children = f.listFiles();
        if (children != null) for (File c : children) {
            deleteRecursively(c);
            // When proceed is false, this stops after the first child and leaves f itself in
            // place.
            if (!proceed) return;
        }
        f.delete();
    }


    public static ArchiveStore openFile(File zipFile) throws IOException, DetailedException {
        return open(zipFile.getAbsolutePath());
    }


    /**
     * The written file ends in the archive suffix. A name without it has the suffix appended, so
     * "data" in /tmp becomes /tmp/data followed by the suffix, while a name that already ends in
     * it is kept.
     */
    public void save(File targetZip) throws IOException {
        boolean proceed = ArchiveEntry.proceed();
        String parentDir = targetZip.getParent();
        try {
            String fileName = targetZip.getName();
            String baseName = fileName;

            if (fileName.endsWith(strings[6])) {
                baseName = fileName.substring(0, fileName.length()
                        - strings[6].length());
                // Only when proceed is false: the shared slots are reset and the same path is
                // rebuilt from its parent and base name.
                if (!proceed) {
                    BasePanel3.setSharedSlots(new int[3]);
                    targetZip = new File(parentDir, baseName + strings[6]);
                }
            } else {
                targetZip = new File(parentDir, baseName + strings[6]);
            }

            // Each save creates a fresh temporary directory, replacing the field set by an earlier
            // open or save.
            rootDir = Files.createTempDirectory(null).toFile();
            rootDir.deleteOnExit();
            rootDir.mkdirs();

            // Write metadata directly into rootDir
            EntryCountWriter.write(rootDir, entries.size());
            HeaderWriter.write(rootDir);
            ManifestWriter.write(rootDir, entries);
            ReportWriter12.writeSite(rootDir, this);

            // Zips the contents of rootDir rather than the directory itself, so archive entry
            // names start at its children.
            writeZip(rootDir, targetZip);
        } finally {
            deleteRecursively(rootDir);
        }
    }



    /**
     * Extracts each entry into outDir through one shared buffer, creating parent directories from
     * the part of the name before the last slash.
     */
    private static void unpack(File outDir, String zipPath) throws IOException {
        boolean halt = ArchiveEntry.halt();
        final int BUFFER_SIZE = 16768;
        byte[] buffer = new byte[BUFFER_SIZE];
        File zipFile = new File(zipPath);
        FileInputStream fis = new FileInputStream(zipFile);
        BufferedInputStream bis = new BufferedInputStream(fis);
        ZipInputStream zis = new ZipInputStream(bis);
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null || halt) {
                String entryName = entry.getName();
                // refuse entries that would be written outside the target directory
                if (!new File(outDir, entryName).getCanonicalPath()
                        .startsWith(outDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Zip entry outside of target directory: " + entryName);
                }
                int lastSlashIdx = entryName.lastIndexOf('/');
                // Index 0 or -1 means there is no directory part to create; for "a/b/c.txt" the
                // index is 3, and outDir/a/b is created.
                if (lastSlashIdx > 0) {
                    String relativeDirName = entryName.substring(0, lastSlashIdx);
                    File dirToCreate = new File(outDir, relativeDirName);
                    dirToCreate.mkdirs();
                }
                File outFile = new File(outDir, entry.getName());
                FileOutputStream fos = new FileOutputStream(outFile);
                BufferedOutputStream bos = new BufferedOutputStream(fos, BUFFER_SIZE);
                int bytesRead;
                // Reading stops when the ZipInputStream reaches the end of the current entry, so
                // each output file receives only that entry's bytes.
                while ((bytesRead = zis.read(buffer)) >= 0) {
                    bos.write(buffer, 0, bytesRead);
                    if (halt) {
                        break;
                    }
                }
                bos.flush();
                bos.close();
                if (halt) {
                    break;
                }
            }
        } finally {
            // Errors while closing are dropped, so they cannot replace an exception thrown from
            // the loop above.
            try {
                zis.close();
                bis.close();
                fis.close();
            } catch (Exception e) {
            }
        }
    }


    private void writeZip(File inDir, File zipFile) throws IOException {
        FileOutputStream fos = new FileOutputStream(zipFile);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        ZipOutputStream zos = new ZipOutputStream(bos);
        // A null relative path makes the top-level files become bare names in the archive.
        addDirectory(zos, inDir, null);
        zos.flush();
        zos.close();
    }


    /**
     * Recurses into subdirectories, building each entry name by appending the file name to the
     * parent's path.
     */
    private static void addDirectory(ZipOutputStream zos, File inDir, String relativePath) throws IOException {
        final int BUFFER_SIZE = 16768;
        byte[] buffer = new byte[BUFFER_SIZE];
        boolean proceed = ArchiveEntry.proceed();
        File[] files = inDir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String entryPath;
            if (relativePath == null && proceed) {
                entryPath = f.getName();
            } else {
                entryPath = relativePath + "" + f.getName();
            }
            if (f.isDirectory()) {
                addDirectory(zos, f, entryPath);
                if (proceed) {
                    continue;
                }
            }
            FileInputStream fis = new FileInputStream(f);
            BufferedInputStream bis = new BufferedInputStream(fis);
            ZipEntry entry = new ZipEntry(entryPath);
            zos.putNextEntry(entry);
            int bytesRead;
            // Copies the file in buffer-sized chunks until read returns -1.
            while ((bytesRead = bis.read(buffer)) >= 0) {
                zos.write(buffer, 0, bytesRead);
                if (!proceed) {
                    break;
                }
            }
            bis.close();
            zos.closeEntry();
            if (!proceed) {
                break;
            }
        }
    }


    public ZipIndex getIndex() {
        return index;
    }


    /**
     * Returns the live list, not a copy.
     */
    public List<ArchiveEntry> getEntries() {
        return entries;
    }

    /**
     * Filled once by the static block below and shared by every constructor and method for file
     * names and suffixes.
     */
    private static final String[] strings;

    // decodes the string table: each blob holds length-prefixed segments XOR-ed with a seed and a key cycle
    static {
        String[] decoded = new String[9];
        int count = 0;
        int[] keys = {66, 114, 82, 126, 53, 96, 39};
        String[] blobs = {"", ""};
        int[] seeds = {12, 86};
        int[] firstLengths = {4, 5};
        for (int blob = 0; blob < blobs.length; blob++) {
            String data = blobs[blob];
            int segmentLength = firstLengths[blob];
            int pos = 0;
            while (true) {
                if (data.isEmpty()) break;
                char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
                int n = 0;
                do {
                    chars[n] = (char) (chars[n] ^ (seeds[blob] ^ keys[n % 7]));
                    n++;
                } while (n < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos >= data.length()) {
                    break;
                }
                // The character after each segment gives the next segment's length as its numeric
                // code, and pos then steps past it.
                segmentLength = data.charAt(pos);
                pos++;
            }
        }
        strings = decoded;
    }
}
