/*
 * Holds the running edition and its verification state in static fields and answers questions
 * about them: display names, config codes and translated labels per edition, edition tests, and
 * whether a report tool's features may be used. The names, keys, log messages and feature names
 * come from an array decoded once at class load. validateEntry compares the edition and version
 * entries of a stored configuration with the running ones and only logs warnings. applySetting and
 * resetFlags maintain display flags that isSupportedFlagged and isActivated read.
 */
package app.ui;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Edition state, feature checks and display flags of the application.
 */
public class Edition {

    /**
     * These are the edition codes. The initial value 0 matches none of them, so editionName,
     * editionCode and editionLabel return an empty string until setEdition or setEditionVerified
     * stores a known code.
     */
    private static final int               LIMITED                  = 1;

    private static final int               UNLIMITED                = 2;

    private static final int               LIMITED_MERCI            = 3;

    private static final int               LIMITED_DEVELOPER        = 4;

    /**
     * Set by setFlagged and not cleared anywhere in this class.
     */
    private static boolean                flagged                  = false;
    
    private static boolean                verified                 = false;
    
    private static boolean                bypassed                 = false;

    private static int                    edition                  = 0;

    private static ImageIcon              icon;

    private static Image                  image;

    /**
     * Decoded texts, looked up by fixed index throughout the class.
     */
    private static final String[] texts;

    static {
        // Decodes the packed texts, stored in two parts
        String[] decoded = new String[38];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first part uses chunks starting at this length, decoded with seed 46. The second
        // part, set up below, uses length 5 and seed 82 and appends to the same array, so its
        // entries follow those of the first part.
        int chunkLength = 14;
        int seed = 46;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            if (packed.isEmpty()) break;
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 123;
                        break;
                    case 1:
                        key = 112;
                        break;
                    case 2:
                        key = 52;
                        break;
                    case 3:
                        key = 73;
                        break;
                    case 4:
                        key = 36;
                        break;
                    case 5:
                        key = 60;
                        break;
                    default:
                        key = 65;
                        break;
                }
                // XOR with the seed combined with a key that cycles through seven values by
                // position within the chunk.
                chars[j] = (char) (chars[j] ^ (seed ^ key));
            } while (++j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // While a length character follows, the next chunk belongs to the same part.
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Switches to the second part; pos restarts at -1 so its first chunk begins at index
            // 0.
            packed = "";
            packedLength = packed.length();
            chunkLength = 5;
            pos = -1;
            seed = 82;
            lastPart = true;
        }
        texts = decoded;
    }
    
    public static void setEdition(int verEdi) {
        edition = verEdi;
    }
    
    public static void setVerified(boolean verified) {
        // The non-short-circuit & always calls ConfigReader.canVerify(), even when verified is
        // false. verified ends up true only if both are true.
        Edition.verified = verified & ConfigReader.canVerify();
        if (!Edition.verified)
            AppLogger.logLocalized( LogLevel.INFO, Messages.text(texts[14], TextStyle.Upper));
    }
    
    public static void setEditionVerified(int edition, boolean verified) {
        Edition.verified = verified & ConfigReader.canVerify();
        if (!Edition.verified)
            AppLogger.logLocalized( LogLevel.INFO, Messages.text(texts[19], TextStyle.Upper));
        // The edition is stored after the verification result and the log entry, whatever that
        // result is.
        Edition.edition = edition;
    }

    public static String editionName() {
        switch (edition) {
            case LIMITED: return texts[15];
            case UNLIMITED: return texts[7];
            case LIMITED_DEVELOPER: return texts[27];
            case LIMITED_MERCI: return texts[13];
        }
        return "";
    }

    /**
     * @return the abbreviation for the edition that is
     * written to a configfile
     */
    public static String editionCode() {
        // Codes 1 and 2 share one code through the fall-through.
        switch (edition) {
            case LIMITED:
            case UNLIMITED:
                return texts[21];
            case LIMITED_DEVELOPER: return texts[6];
            case LIMITED_MERCI: return texts[3];
        }
        return "";
    }

    public static String editionLabel() {
        switch (edition) {
            case LIMITED: return Messages.translate(texts[8]);
            case UNLIMITED: return Messages.translate(texts[34]);
            case LIMITED_DEVELOPER: return Messages.translate(texts[21]);
            case LIMITED_MERCI: return Messages.translate(texts[21]);
        }
        return "";
    }

    /**
     * Writes one element whose two attributes are the edition name and the device version.
     */
    public static void describe(XmlStreamWriter xml) {
        xml.startElement(texts[5]);
        xml.attribute(texts[17], editionName());
        xml.attribute(texts[12], DeviceInfo.version());
        xml.endElement();
    }
    
    /**
     * Compares the edition and the version stored in the given configuration
     * with the running ones and logs a warning on a mismatch.
     * @param  in        the stored configuration entries
     * @param  name      name of the configuration, used in the warnings
     */
    static void validateEntry( final ConfigStore in, final String name) {

        // In a live runtime, a missing entry ends its check after the warning.
        boolean liveRuntime = MessageDialogs.isLive();

        String env = in.get(texts[10]);
        String serverVersion = in.get(texts[29]);

        watchEdition : {
            if (env == null) {
                AppLogger.logFormat(LogLevel.WARNING, texts[0], name);
                if (liveRuntime)  break watchEdition;
            }
            final String vc = editionCode();
            // Stored and running edition codes are compared without regard to case.
            if (!env.equalsIgnoreCase(vc))
                AppLogger.logFormat(LogLevel.WARNING, texts[23], name, env, vc);
        }

        watchDevice : {
            if (serverVersion == null) {
                AppLogger.logFormat(LogLevel.WARNING, texts[26], name);
                if (liveRuntime) break watchDevice;
            }

            // A non-positive device number from the stored version skips the remaining device
            // checks. A different device logs a warning and stops before the version check.
            final int myDevice = DeviceInfo.deviceOf(serverVersion);
            if (myDevice <= 0) break watchDevice;
            if (myDevice == DeviceInfo.device())
                ;
            else {
                AppLogger.logFormat(LogLevel.WARNING, texts[16], name, serverVersion, DeviceInfo.version());
                break watchDevice; 
            }
            final int myDeviceMajorVersion = DeviceInfo.majorVersionOf(serverVersion);
            if (myDeviceMajorVersion <= 0)
                break watchDevice;
            // Only a stored major version newer than the running one logs a warning. Stored 5
            // against running 4 warns, while 4 against 5, or equal versions, pass silently.
            if (myDeviceMajorVersion > DeviceInfo.majorVersion()) {
                AppLogger.logFormat(LogLevel.WARNING, texts[9], name, serverVersion, DeviceInfo.version());
                break watchDevice;
            }
        }
        return;
    }

    public static Image getImage2() {
        // Loaded lazily from the icon; a failure leaves image null, so a later call tries again.
        if (image == null) 
            try {
                image = getIcon().getImage();
            } catch (Exception e) {
                // nothing to be done
            }
        return image;
    }

    public static ImageIcon getIcon() {
        // Any Throwable while loading the resource is swallowed and leaves icon null, so the next
        // call retries.
        if (icon == null)
            try {
                icon = new ImageIcon(ClassLoader.getSystemResource(texts[11]));
            } catch (Throwable e) { 
                // nothing to be done
            }
        return icon;
    }

    public static boolean isLimited() {
        // True for codes 1 and 2, the same test as isSupported.
        return edition == LIMITED || edition == UNLIMITED;
    }

    public static boolean isEditionOne() {
        return edition == LIMITED;
    }

    public static boolean isEditionTwo() {
        return edition == UNLIMITED;
    }

    public static boolean isEditionThree() {
        return edition == LIMITED_MERCI;
    }

    public static boolean isEditionFour() {
        return edition == LIMITED_DEVELOPER;
    }

    public static boolean isFlagged() {
        return flagged;
    }

    public static void setFlagged() {
        Edition.flagged = true;
    }

    public static boolean isSupported() {
        return edition == LIMITED || edition == UNLIMITED;
    }
    
    public static boolean isUnverified() {
        return !verified;
    }
    
    public static boolean isVerified() {
        if (isUnverified()) return false;
        return verified;
    }
    
    public static boolean isAllowed(final Report tool) {
        
        boolean liveRuntime = MessageDialogs.isLive();

        if (bypassed) return true;
        
        // When the state is not verified, every tool is allowed without looking at its features.
        if (!isVerified())
            return true;

        if (isUnverified()) return true;

        // The tool is allowed as soon as one of its names is allowed
        for (String featureName : tool.getNames()) {
            // In a live runtime, the first allowed name returns true and a refused one moves on to
            // the next. Otherwise the answer is that of the first name alone. A tool with no names
            // is refused.
            boolean ret = isFeatureAllowed(featureName);
            if (liveRuntime)
                if (ret) 
                    return true;
                else
                    continue;
            else
               return ret;                
        }
        return false;       
    }

    private static boolean isFeatureAllowed(final String featureName) {
        // Checks run in a fixed order: a global allowance, then names redirected to another
        // feature and checked recursively, then two prefixes that are always allowed, then the
        // scope test, and last the per-feature answer from ConfigReader.
        if (ConfigReader.allowsAll())
        	return true;

        // Some features are checked under the name of another feature
        if (featureName.startsWith( texts[33])) {
            return isFeatureAllowed(texts[1]);
        }
        
        if (featureName.equalsIgnoreCase( texts[25])) {
        	return isFeatureAllowed(texts[24]);
        }
        if (featureName.startsWith(texts[36]))
            return true;
        if (featureName.startsWith(texts[30]))
            return true;
        // When a scope is configured and the current context is outside it, the feature is
        // allowed.
        if (ConfigReader.isScoped()) {
            if (!ConfigReader.isInScope())
                return true;
        }
        return ConfigReader.allows(featureName);
    }
    
    public static void resetFlags() {
        // Restores every display flag to its field default.
        hideExtras  = false;
        showHeader  = true;
        showFooter  = true;
        showMenu    = true;
        showTools   = true;
        activated   = true;
    }
    
    public static void applySetting(final String key, final String value) {
        boolean liveRuntime = MessageDialogs.isLive();
        // Only the one decoded key is handled; any other key leaves all flags unchanged.
        if (!key.equals( texts[22])) return;
        // Values are compared without case. In a live runtime the first matching value ends the
        // method; otherwise the later tests still run.
        if (value.equalsIgnoreCase( texts[2])) {
            hideExtras = false;
            if (liveRuntime)
                return;
        }
        if (value.equalsIgnoreCase( texts[28])) {
            hideExtras = true;
            if (liveRuntime)
                return;
        }
        if (value.equalsIgnoreCase( texts[4])) {
            showHeader = false;
            if (liveRuntime)
                return;
        }
        if (value.equalsIgnoreCase( texts[37])) {
            showFooter = false;
            if (liveRuntime)
                return;
        }
        if (value.equalsIgnoreCase( texts[31])) {
            showMenu = false;
            if (liveRuntime)
                return;
        }
        if (value.equalsIgnoreCase( texts[32])) {
            showTools = false;
            if (liveRuntime)
                return;
        }
        if (value.equalsIgnoreCase( texts[18])) {
        	activated = true;
        }
    }
    
    private static boolean hideExtras = false;

    public static boolean isSupportedFlagged() {
        // A hide-extras value from applySetting answers true before the message setting is
        // consulted.
        if (hideExtras) return true;
        return Messages.isSet(texts[20], texts[35]);
    }

    /**
     * Display flags default to true, are cleared by applySetting and are restored by resetFlags.
     */
    private static boolean showHeader = true;
    private static boolean showFooter = true;
    private static boolean showMenu   = true;
    private static boolean showTools  = true;
    private static boolean activated  = true;

    public static boolean isActivated() {
        return activated;
    }


}
