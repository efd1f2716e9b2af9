/*
 * Keeps one process-wide translation table for the UI, together with the locale it belongs to. A
 * static initializer fills a fixed string table through decodeBlock. When entry 27 is present, it
 * also reads the starting language from a system property and runs applyLocale. applyLocale
 * settles language and locale, installs the locale as the JVM and JOptionPane default, then clears
 * the table and refills it from one load method chosen by the locale's language. setLocale reruns
 * that path with caller values, and translate and translateId read the table, returning the key
 * itself when no entry exists.
 */
package app.ui;

import java.util.Locale;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Holds the translated UI strings for the current locale.
 * Keys without a translation are returned unchanged; unknown languages fall back to US.
 */
public class LocalizedStrings {
    /**
     * Language code given by a caller or a system property; applyLocale fills it from the locale
     * or a property whenever it is null on entry.
     */
    private static String language;
    /**
     * Locale picked by setLocale or derived by applyLocale; applyLocale always leaves it non-null
     * once it has run.
     */
    private static Locale locale;
    /**
     * Key-to-text table read by translate; applyLocale clears it before each load, so entries from
     * an earlier locale do not linger.
     */
    private static final Properties translations = new Properties();

    /**
     * Fixed table filled once by the static initializer; keys, values, language codes and property
     * names below are all looked up here by index.
     */
    private static final String[] strings;

    // Per-position XOR masks used when decoding the string table
    private static final int[] DECODE_MASKS = {51, 86, 4, 71, 54, 65, 103};

    static {
        // Sized for the combined output of both blocks; the second call starts at the index the
        // first returned, so the two blocks fill the array back to back.
        String[] decoded = new String[276];
        int count = decodeBlock("", '+', 36, decoded, 0);
        decodeBlock("", '\b', 14, decoded, count);
        strings = decoded;
        // Only when entry 27 exists is a language read and applied; otherwise language and locale
        // stay null until setLocale is called.
        if (strings[27] != null) {
            // Entry 27 names the system property and entry 226 is its default, the same entry
            // applyLocale maps to Locale.UK and to loadSet2.
            language = System.getProperty(strings[27], strings[226]);
            applyLocale();
        }
    }

    /**
     * Decodes a block of length-prefixed, XOR-masked segments into {@code target},
     * starting at {@code index}, and returns the next free index.
     */
    private static int decodeBlock(String block, int firstLength, int key, String[] target, int index) {
        // Each segment becomes one string: the first length comes from the caller, and each later
        // length is the single char that follows the previous segment.
        int segmentLength = firstLength;
        int position = 0;
        while (true) {
            if (block.isEmpty()) return index;
            // Example: with a first length of 3, chars 0 to 2 form the first string, char 3 holds
            // the next length n, and chars 4 to 3+n form the second string.
            char[] chars = block.substring(position, position + segmentLength).toCharArray();
            int j = 0;
            do {
                // Each char is XORed with the block key combined with its position mask, so the
                // same block text decodes differently under another key.
                chars[j] = (char) (chars[j] ^ (key ^ DECODE_MASKS[j % 7]));
                j++;
            } while (j < chars.length);
            // intern yields one shared String object per distinct value, so equal entries in the
            // table are the same object.
            target[index++] = new String(chars).intern();
            position += segmentLength;
            // Stops once the consumed position reaches the block end; the returned index is the
            // next free slot for a following call.
            if (position >= block.length()) {
                return index;
            }
            segmentLength = block.charAt(position);
            position++;
        }
    }

    /**
     * Returns null for a null key and the key itself when the current table has no entry, so a
     * non-null key always yields some text.
     */
    public static String translate(String key) {
        if (key == null) return null;
        String translation = translations.getProperty(key);
        return translation != null ? translation : key;
    }

    /**
     * Resets locale first, so applyLocale derives one from newLanguage when newLocale is null or
     * empty. A non-empty newLocale is parsed and takes priority for the locale. A null newLanguage
     * makes applyLocale take the language from that parsed locale.
     */
    public static void setLocale(String newLanguage, String newLocale) {
        locale = null;
        language = newLanguage;

        if (newLocale != null && newLocale.length() > 0) {
            try {
                // Splits at the first underscore, so "de_AT" gives language "de" and country "AT";
                // with no underscore, indexOf is -1, substring throws, and the catch branch runs.
                int underscore = newLocale.indexOf('_');
                locale = new Locale(newLocale.substring(0, underscore), newLocale.substring(underscore + 1));
            } catch (Exception e) {
                // Uses the whole text as both language and country; for example "fr" becomes
                // language "fr" with country "FR", since Locale upper-cases the country.
                locale = new Locale(newLocale, newLocale);
            }
        }
        applyLocale();
    }

    /**
     * Works in three steps that must run in this order: fill a missing language, pick a locale
     * from it when none is set, then publish the locale and reload the table. The locale choice
     * tests the language string, but the table choice tests locale.getLanguage(). So a locale
     * passed to setLocale decides the table even when newLanguage names a different language.
     */
    private static void applyLocale() {
        if (language == null) {
            if (locale != null) {
                language = locale.getLanguage();
            } else {
                // Entry 140 names the property read here and entry 111 is its default, used when
                // neither a language nor a locale has been set.
                language = System.getProperty(strings[140], strings[111]);
            }
        }

        // Each branch compares the language case-insensitively with one table entry; a language
        // matching none of them ends at Locale.US.
        if (locale == null) {
            if (language.equalsIgnoreCase(strings[105])) {
                locale = new Locale(strings[266], strings[24]);
            } else if (language.equalsIgnoreCase(strings[161])) {
                locale = Locale.GERMAN;
            } else if (language.equalsIgnoreCase(strings[226])) {
                locale = Locale.UK;
            } else if (language.equalsIgnoreCase(strings[45])) {
                locale = new Locale(strings[127], strings[52]);
            } else if (language.equalsIgnoreCase(strings[57])) {
                locale = Locale.FRENCH;
            } else if (language.equalsIgnoreCase(strings[78])) {
                locale = new Locale(strings[272], strings[159]);
            } else if (language.equalsIgnoreCase(strings[39])) {
                locale = new Locale(strings[149], strings[86]);
            } else if (language.equalsIgnoreCase(strings[11])) {
                locale = Locale.ITALIAN;
            } else if (language.equalsIgnoreCase(strings[223])) {
                locale = new Locale(strings[258], strings[255]);
            } else if (language.equalsIgnoreCase(strings[51])) {
                // Here the matched entry also serves as the language part of the new locale.
                locale = new Locale(strings[51], strings[253]);
            } else if (language.equalsIgnoreCase(strings[84])) {
                locale = new Locale(strings[117], strings[128]);
            } else {
                locale = Locale.US;
            }
        }

        // Changes the default locale for later locale-sensitive calls elsewhere in the process,
        // and JOptionPane dialogs created afterwards use it too.
        Locale.setDefault(locale);
        JOptionPane.setDefaultLocale(locale);
        // Cleared before loading because the load methods only add entries; keys missing from the
        // new set would otherwise keep their old text.
        translations.clear();

        // Chooses the set by the locale's language rather than the language field; languages
        // matching no entry get loadSet2, the same set chosen for entry 226.
        if (locale.getLanguage().equalsIgnoreCase(strings[141])) {
            loadSet1();
        } else if (locale.getLanguage().equalsIgnoreCase(strings[226])) {
            loadSet2();
        } else if (locale.getLanguage().equalsIgnoreCase(strings[127])) {
            loadSet3();
        } else if (locale.getLanguage().equalsIgnoreCase(strings[14])) {
            loadSet4();
        } else if (locale.getLanguage().equalsIgnoreCase(strings[40])) {
            loadSet5();
        } else if (locale.getLanguage().equalsIgnoreCase(strings[149])) {
            loadSet6();
        } else if (locale.getLanguage().equalsIgnoreCase(strings[211])) {
            loadSet7();
        } else if (locale.getLanguage().equalsIgnoreCase(strings[258])) {
            loadSet8();
        } else if (locale.getLanguage().equalsIgnoreCase(strings[51])) {
            loadCountrySpecific();
        } else if (locale.getLanguage().equalsIgnoreCase(strings[117])) {
            loadSet10();
        } else {
            loadSet2();
        }
    }

    /**
     * Fills the twenty keys shared by most sets; keys it omits, such as entries 53 and 119, fall
     * through translate unchanged.
     */
    private static void loadSet1() {
        translations.put(strings[71], strings[191]);
        translations.put(strings[152], strings[167]);
        translations.put(strings[234], strings[102]);
        translations.put(strings[190], strings[248]);
        translations.put(strings[264], strings[163]);
        translations.put(strings[69], strings[64]);
        translations.put(strings[98], strings[143]);
        translations.put(strings[156], strings[28]);
        translations.put(strings[103], strings[62]);
        translations.put(strings[202], strings[88]);
        translations.put(strings[181], strings[137]);
        translations.put(strings[60], strings[91]);
        translations.put(strings[132], strings[63]);
        translations.put(strings[8], strings[208]);
        translations.put(strings[33], strings[256]);
        translations.put(strings[261], strings[112]);
        translations.put(strings[174], strings[82]);
        translations.put(strings[54], strings[87]);
        translations.put(strings[251], strings[189]);
        translations.put(strings[73], strings[16]);
    }

    /**
     * Widest common set, adding entries 53, 119, 263, 136 and 170 to the shared twenty. Several
     * keys map to themselves, which gives the same text translate returns for a miss.
     */
    private static void loadSet2() {
        translations.put(strings[71], strings[46]);
        translations.put(strings[152], strings[152]);
        translations.put(strings[234], strings[148]);
        translations.put(strings[190], strings[222]);
        translations.put(strings[53], strings[231]);
        translations.put(strings[264], strings[22]);
        translations.put(strings[69], strings[185]);
        translations.put(strings[98], strings[210]);
        translations.put(strings[156], strings[245]);
        translations.put(strings[103], strings[205]);
        translations.put(strings[202], strings[225]);
        translations.put(strings[181], strings[94]);
        translations.put(strings[60], strings[188]);
        translations.put(strings[132], strings[172]);
        translations.put(strings[8], strings[99]);
        translations.put(strings[33], strings[171]);
        translations.put(strings[261], strings[267]);
        translations.put(strings[174], strings[130]);
        translations.put(strings[54], strings[1]);
        translations.put(strings[251], strings[229]);
        translations.put(strings[73], strings[260]);
        translations.put(strings[119], strings[119]);
        translations.put(strings[263], strings[263]);
        translations.put(strings[136], strings[136]);
        translations.put(strings[170], strings[83]);
    }

    /**
     * Same keys as loadSet2, except that entry 270 takes the place of entry 53.
     */
    private static void loadSet3() {
        translations.put(strings[71], strings[107]);
        translations.put(strings[152], strings[203]);
        translations.put(strings[234], strings[97]);
        translations.put(strings[190], strings[219]);
        translations.put(strings[270], strings[48]);
        translations.put(strings[264], strings[81]);
        translations.put(strings[69], strings[235]);
        translations.put(strings[98], strings[273]);
        translations.put(strings[156], strings[227]);
        translations.put(strings[103], strings[133]);
        translations.put(strings[202], strings[79]);
        translations.put(strings[181], strings[122]);
        translations.put(strings[60], strings[241]);
        translations.put(strings[132], strings[34]);
        translations.put(strings[8], strings[187]);
        translations.put(strings[33], strings[150]);
        translations.put(strings[261], strings[169]);
        translations.put(strings[174], strings[76]);
        translations.put(strings[54], strings[12]);
        translations.put(strings[251], strings[246]);
        translations.put(strings[73], strings[214]);
        translations.put(strings[119], strings[164]);
        translations.put(strings[263], strings[263]);
        translations.put(strings[136], strings[90]);
        translations.put(strings[170], strings[104]);
    }

    /**
     * Same twenty keys as loadSet1, with its own values for some and shared values such as entries
     * 88, 91 and 112 for others; entry 152 maps to itself.
     */
    private static void loadSet4() {
        translations.put(strings[71], strings[232]);
        translations.put(strings[152], strings[152]);
        translations.put(strings[234], strings[47]);
        translations.put(strings[190], strings[26]);
        translations.put(strings[264], strings[101]);
        translations.put(strings[69], strings[243]);
        translations.put(strings[98], strings[95]);
        translations.put(strings[156], strings[2]);
        translations.put(strings[103], strings[66]);
        translations.put(strings[202], strings[88]);
        translations.put(strings[181], strings[10]);
        translations.put(strings[60], strings[91]);
        translations.put(strings[132], strings[134]);
        translations.put(strings[8], strings[144]);
        translations.put(strings[261], strings[112]);
        translations.put(strings[33], strings[160]);
        translations.put(strings[174], strings[82]);
        translations.put(strings[54], strings[87]);
        translations.put(strings[251], strings[189]);
        translations.put(strings[73], strings[252]);
    }

    /**
     * Same twenty keys as loadSet4, reusing its values for entries 202, 60, 261, 174, 54, 251 and
     * 73.
     */
    private static void loadSet5() {
        translations.put(strings[71], strings[138]);
        translations.put(strings[152], strings[61]);
        translations.put(strings[234], strings[193]);
        translations.put(strings[190], strings[271]);
        translations.put(strings[264], strings[244]);
        translations.put(strings[69], strings[4]);
        translations.put(strings[98], strings[21]);
        translations.put(strings[156], strings[197]);
        translations.put(strings[103], strings[93]);
        translations.put(strings[202], strings[88]);
        translations.put(strings[181], strings[32]);
        translations.put(strings[60], strings[91]);
        translations.put(strings[132], strings[114]);
        translations.put(strings[8], strings[106]);
        translations.put(strings[261], strings[112]);
        translations.put(strings[33], strings[230]);
        translations.put(strings[174], strings[82]);
        translations.put(strings[54], strings[87]);
        translations.put(strings[251], strings[189]);
        translations.put(strings[73], strings[252]);
    }

    /**
     * Same twenty keys again, sharing the values for entries 202, 60, 261, 174, 54, 251 and 73
     * with loadSet4 and loadSet5.
     */
    private static void loadSet6() {
        translations.put(strings[71], strings[165]);
        translations.put(strings[152], strings[67]);
        translations.put(strings[234], strings[176]);
        translations.put(strings[190], strings[199]);
        translations.put(strings[264], strings[5]);
        translations.put(strings[69], strings[237]);
        translations.put(strings[98], strings[206]);
        translations.put(strings[156], strings[184]);
        translations.put(strings[103], strings[151]);
        translations.put(strings[202], strings[88]);
        translations.put(strings[181], strings[25]);
        translations.put(strings[60], strings[91]);
        translations.put(strings[132], strings[224]);
        translations.put(strings[8], strings[213]);
        translations.put(strings[261], strings[112]);
        translations.put(strings[33], strings[250]);
        translations.put(strings[174], strings[82]);
        translations.put(strings[54], strings[87]);
        translations.put(strings[251], strings[189]);
        translations.put(strings[73], strings[252]);
    }

    /**
     * Uses a key list of its own and none of the twenty shared keys, so under this language
     * lookups of those shared keys return the key itself.
     */
    private static void loadSet7() {
        translations.put(strings[274], strings[268]);
        translations.put(strings[120], strings[228]);
        translations.put(strings[42], strings[179]);
        translations.put(strings[18], strings[233]);
        translations.put(strings[142], strings[65]);
        translations.put(strings[155], strings[129]);
        translations.put(strings[207], strings[115]);
        translations.put(strings[96], strings[259]);
        translations.put(strings[126], strings[139]);
        translations.put(strings[6], strings[80]);
        translations.put(strings[236], strings[68]);
        translations.put(strings[58], strings[265]);
        translations.put(strings[35], strings[20]);
        translations.put(strings[118], strings[8]);
        translations.put(strings[217], strings[31]);
        translations.put(strings[15], strings[72]);
        translations.put(strings[218], strings[257]);
        translations.put(strings[175], strings[38]);
        translations.put(strings[254], strings[19]);
        translations.put(strings[116], strings[100]);
        translations.put(strings[173], strings[59]);
        translations.put(strings[158], strings[220]);
        translations.put(strings[146], strings[77]);
        translations.put(strings[209], strings[147]);
    }

    /**
     * Shared keys plus entry 270, with the same values as loadSet6 for entries 202, 60, 261, 174,
     * 54, 251 and 73.
     */
    private static void loadSet8() {
        translations.put(strings[71], strings[0]);
        translations.put(strings[152], strings[41]);
        translations.put(strings[234], strings[242]);
        translations.put(strings[190], strings[182]);
        translations.put(strings[270], strings[162]);
        translations.put(strings[264], strings[7]);
        translations.put(strings[69], strings[85]);
        translations.put(strings[98], strings[200]);
        translations.put(strings[156], strings[135]);
        translations.put(strings[103], strings[215]);
        translations.put(strings[202], strings[88]);
        translations.put(strings[181], strings[221]);
        translations.put(strings[60], strings[91]);
        translations.put(strings[132], strings[275]);
        translations.put(strings[8], strings[49]);
        translations.put(strings[261], strings[112]);
        translations.put(strings[33], strings[56]);
        translations.put(strings[174], strings[82]);
        translations.put(strings[54], strings[87]);
        translations.put(strings[251], strings[189]);
        translations.put(strings[73], strings[252]);
    }

    /**
     * The only set that also checks the country: a locale whose country matches entry 239 gets the
     * first branch, and any other gets the second. It reads the locale field, so it relies on
     * applyLocale having set that field first.
     */
    private static void loadCountrySpecific() {
        if (locale.getCountry().equalsIgnoreCase(strings[239])) {
            translations.put(strings[71], strings[36]);
            translations.put(strings[152], strings[113]);
            translations.put(strings[234], strings[74]);
            translations.put(strings[190], strings[168]);
            translations.put(strings[264], strings[247]);
            translations.put(strings[69], strings[201]);
            translations.put(strings[98], strings[75]);
            translations.put(strings[156], strings[177]);
            translations.put(strings[103], strings[153]);
            translations.put(strings[202], strings[88]);
            translations.put(strings[181], strings[43]);
            translations.put(strings[60], strings[91]);
            translations.put(strings[132], strings[3]);
            translations.put(strings[8], strings[212]);
            translations.put(strings[261], strings[183]);
            translations.put(strings[33], strings[157]);
            translations.put(strings[174], strings[125]);
            translations.put(strings[54], strings[166]);
            translations.put(strings[251], strings[121]);
            translations.put(strings[73], strings[37]);
        } else {
            translations.put(strings[71], strings[145]);
            translations.put(strings[152], strings[154]);
            translations.put(strings[234], strings[195]);
            translations.put(strings[190], strings[108]);
            translations.put(strings[264], strings[131]);
            translations.put(strings[69], strings[196]);
            translations.put(strings[98], strings[178]);
            translations.put(strings[156], strings[180]);
            translations.put(strings[103], strings[124]);
            translations.put(strings[202], strings[88]);
            translations.put(strings[181], strings[55]);
            translations.put(strings[60], strings[91]);
            translations.put(strings[132], strings[109]);
            translations.put(strings[8], strings[187]);
            translations.put(strings[261], strings[269]);
            translations.put(strings[33], strings[44]);
            translations.put(strings[174], strings[186]);
            translations.put(strings[54], strings[92]);
            translations.put(strings[251], strings[192]);
            translations.put(strings[73], strings[30]);
        }
        // Added after either branch, so both country variants share these four values.
        translations.put(strings[119], strings[194]);
        translations.put(strings[263], strings[198]);
        translations.put(strings[136], strings[110]);
        translations.put(strings[170], strings[17]);
    }

    /**
     * Shared keys with mostly its own values, reusing entries 88, 91, 112, 82, 87 and 189 for six
     * of them.
     */
    private static void loadSet10() {
        translations.put(strings[71], strings[240]);
        translations.put(strings[152], strings[23]);
        translations.put(strings[234], strings[216]);
        translations.put(strings[190], strings[70]);
        translations.put(strings[264], strings[123]);
        translations.put(strings[69], strings[89]);
        translations.put(strings[98], strings[249]);
        translations.put(strings[156], strings[262]);
        translations.put(strings[103], strings[204]);
        translations.put(strings[202], strings[88]);
        translations.put(strings[181], strings[9]);
        translations.put(strings[60], strings[91]);
        translations.put(strings[132], strings[13]);
        translations.put(strings[8], strings[238]);
        translations.put(strings[261], strings[112]);
        translations.put(strings[33], strings[29]);
        translations.put(strings[174], strings[82]);
        translations.put(strings[54], strings[87]);
        translations.put(strings[251], strings[189]);
        translations.put(strings[73], strings[50]);
    }

    /**
     * Null until applyLocale has run once; afterwards it holds the language that applyLocale
     * settled on.
     */
    public static String getLanguage() {
        return language;
    }

    /**
     * Null until applyLocale has run once, then the locale last installed as the JVM default.
     */
    public static Locale getLocale() {
        return locale;
    }

    /**
     * Looks up the decimal form of the id, so 42 reads key "42"; with no entry for it, the result
     * is that digit string.
     */
    public static String translateId(int translationId) {
        return translate(String.valueOf(translationId));
    }
}
