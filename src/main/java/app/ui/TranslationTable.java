/*
 * Collects translations keyed by key and language, and exports them as one line per pair. put
 * records each key and language in sorted TreeSets and stores the text in a per-language HashMap
 * created on first use; lookup reads from the same nested map. exportTable writes a header and a
 * fixed line, then walks keys in sorted order and, for each key, every language present in the
 * map, formatting each pair with strings[3]. Any failure is shown to the user in an error dialog,
 * and the method then returns false.
 */
package app.ui;

import java.awt.Component;
import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;

public class TranslationTable
{
    private final Set<String> keys = new TreeSet();
    private final Set<String> languages = new TreeSet();
    private final Map<String, Map<String, String>> translations = new HashMap();
    private static final String[] strings;

    /**
     * Returns the sorted set itself, so it grows as put is called.
     */
    public Set<String> getLanguages()
    {
        return languages;
    }

    public Set<String> getKeys()
    {
        return keys;
    }

    /**
     * Returns null both for a language never passed to put and for a key that has no translation
     * in that language.
     */
    public String lookup(String key, String language)
    {
        Map<String, String> keyToTranslation = translations.get(language);
        if (keyToTranslation == null)
        {
            return null;
        }
        return keyToTranslation.get(key);
    }

    /**
     * A second put with the same key and language replaces the earlier text; the key and language
     * sets are unaffected, since they ignore duplicates.
     */
    public void put(String key, String translation, String language)
    {
        keys.add(key);
        languages.add(language);
        Map<String, String> keyToTranslation = translations.get(language);
        if (keyToTranslation == null)
        {
            keyToTranslation = new HashMap();
            translations.put(language, keyToTranslation);
        }
        keyToTranslation.put(key, translation);
    }

    public boolean exportTable(File file, Component parent)
    {
        boolean live = MessageDialogs.isLive();
        try
        {
            // The PrintWriter constructor throws if the file cannot be created or strings[0] is
            // not a supported charset, and both cases reach the catch. Try-with-resources closes
            // the writer before true is returned.
            try (PrintWriter w = new PrintWriter(file, strings[0]))
            {
                PropertiesWriter.writeHeader(w, strings[2]);
                w.println(strings[1]);
                Iterator iterator = keys.iterator();
                OUTER:
                while (iterator.hasNext())
                {
                    String key = (String) iterator.next();
                    // Languages come from the HashMap's key set, so their order within a key is
                    // not sorted, unlike the keys.
                    Iterator languageIterator = translations.keySet().iterator();
                    while (languageIterator.hasNext())
                    {
                        String language = (String) languageIterator.next();
                        // The inner map is never null here, because only put adds languages and it
                        // always creates the map. The translation is null when this language has
                        // no entry for the key.
                        String translation = translations.get(language).get(key);
                        if (!live)
                        {
                            break OUTER;
                        }
                        if (translation == null)
                        {
                            // A missing translation is still written, as an empty value, so every
                            // key gets a line for every language.
                            translation = "";
                        }
                        w.printf(strings[3], new Object[]
                        {
                            key, language, translation
                        });
                    }
                    if (!live)
                    {
                        break;
                    }
                }
            }
            return true;
        }
        catch (Exception e)
        {
            // Some exceptions carry no message, so toString is used instead, giving the dialog at
            // least the exception type.
            String msg = e.getMessage();
            if (msg == null || msg.length() == 0)
            {
                msg = e.toString();
            }
            JOptionPane.showMessageDialog(parent, msg, file.getName(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    // decodes the string table
    static
    {
        // Fills four slots from length-prefixed segments: each character is XORed with key ^ mask,
        // using key 109 for the first block and 95 for the second, with the mask cycling over
        // seven values.
        String[] init = new String[4];
        int i = 0;
        String data = "";
        int count = "".length();
        char size = '\005';
        int i2 = -1;
        OUTER:
        while (true)
        {
            if (data.isEmpty()) { strings = init; break; }
            int key = 109;
            i2++;
            String segment = data.substring(i2, i2 + size);
            int sourceIndex = -1;
            while (true)
            {
                char[] chars = segment.toCharArray();
                int ii = 0;
                do
                {
                    int mask;
                    switch (ii % 7)
                    {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 117;
                        break;
                    }
                    chars[ii] = (char) (chars[ii] ^ (key ^ mask));
                    ii++;
                }
                while (ii < chars.length);
                String decoded = new String(chars).intern();
                switch (sourceIndex)
                {
                case 0:
                    init[(i++)] = decoded;
                    if ((i2 += size) < count)
                    {
                        size = data.charAt(i2);
                        break;
                    }
                    strings = init;
                    break OUTER;
                default:
                    init[(i++)] = decoded;
                    if ((i2 += size) < count)
                    {
                        size = data.charAt(i2);
                        continue OUTER;
                    }
                    data = "";
                    count = "".length();
                    size = '\005';
                    i2 = -1;
                    break;
                }
                key = 95;
                i2++;
                segment = data.substring(i2, i2 + size);
                sourceIndex = 0;
            }
        }
    }
}
