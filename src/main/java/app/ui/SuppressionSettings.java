package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class SuppressionSettings {
    private static SuppressionSettings instance;
    private final BitSet disabledRules;
    private final List<Column> enabledRuleCache;
    private BitSet enabledRuleIds;
    private final BitSet disabledAttributes;
    private List<ClassNode> activeAttributeCache;
    private final BitSet disabledOptions;
    private List<Node2> activeOptionCache;
    private BitSet activeOptionIds;
    private final Set<ModuleItem> disabledKeys;
    private Set<ModuleItem> activeKeyCache;
    private static final String[] strings;

    // Decodes the string table: two blobs of length-prefixed chunks, each char XORed with the blob's key and a position mask.
    static {
        String[] decoded = new String[32];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char chunkLength = '\u0005';
        int pos = -1;
        int key = 92;
        boolean lastBlob = false;
        while (true) {
            if (blob.isEmpty()) break;
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            lastBlob = true;
            blob = "";
            blobLength = blob.length();
            chunkLength = '\n';
            pos = -1;
            key = 110;
        }
        strings = decoded;
    }

    SuppressionSettings() {
        this.disabledRules = new BitSet();
        this.enabledRuleCache = new ArrayList();
        this.disabledAttributes = new BitSet();
        this.disabledOptions = new BitSet();
        this.disabledKeys = new HashSet();
        String settingsFileName = Messages.getSetting(strings[13]);
        if (instance == null && settingsFileName != null) {
            instance = new SuppressionSettings(settingsFileName);
        }
        // Start from the suppressions loaded from the settings file
        if (instance != null) {
            this.disabledRules.or(instance.disabledRules);
            this.disabledAttributes.or(instance.disabledAttributes);
            this.disabledOptions.or(instance.disabledOptions);
            this.disabledKeys.addAll(instance.disabledKeys);
        }
    }

    private SuppressionSettings(String settingsFileName) {
        this.disabledRules = new BitSet();
        this.enabledRuleCache = new ArrayList();
        this.disabledAttributes = new BitSet();
        this.disabledOptions = new BitSet();
        this.disabledKeys = new HashSet();
        if (settingsFileName != null && settingsFileName.length() > 0) {
            try {
                File file = new File(settingsFileName);
                if (!file.isAbsolute()) {
                    file = new File(Messages.getBaseDirectory(), settingsFileName);
                }
                if (!file.exists()) {
                    return;
                }
                InputStream is = new FileInputStream(file);
                XmlNode root = XmlReader.parse(settingsFileName, is);
                is.close();
                if (root != null) {
                    readEntries(root);
                } else {
                    AppLogger.logFormat(LogLevel.ERROR, strings[4], Messages.getMessage(strings[21]), file);
                }
            } catch (IOException ex) {
                MessageDialogs.showError(settingsFileName, ex);
            } catch (ConfigException ex2) {
                MessageDialogs.showError(settingsFileName, ex2);
            } catch (Exception ex3) {
                MessageDialogs.showError(settingsFileName, (Throwable) ex3);
            }
        }
    }

    void setRuleEnabled(Column rule, boolean enabled) {
        this.disabledRules.set(rule.getIndex(), !enabled);
        this.enabledRuleCache.clear();
        this.enabledRuleIds = null;
    }

    boolean isRuleEnabled(Column rule) {
        return !this.disabledRules.get(rule.getIndex());
    }

    public boolean isRuleActive(Column rule) {
        if (rule == null) {
            return true;
        }
        if (rule.isExcluded()) {
            return false;
        }
        return !this.disabledRules.get(rule.getIndex());
    }

    public List<Column> getEnabledRules() {
        if (this.enabledRuleCache.isEmpty()) {
            for (Column rule : CommandRegistry.getEntries()) {
                if (isRuleActive(rule) && ConfigLoader2.isAllowed(rule)) {
                    this.enabledRuleCache.add(rule);
                }
            }
        }
        return this.enabledRuleCache;
    }

    BitSet getEnabledRuleIds() {
        if (this.enabledRuleIds == null) {
            this.enabledRuleIds = new BitSet();
            for (Column rule : getEnabledRules()) {
                this.enabledRuleIds.set(rule.getIndex());
            }
        }
        return this.enabledRuleIds;
    }

    void setAttributeEnabled(ClassNode attr, boolean enabled) {
        this.disabledAttributes.set(attr.getId(), !enabled);
        this.activeAttributeCache = null;
    }

    boolean isAttributeEnabled(ClassNode attr) {
        return !this.disabledAttributes.get(attr.getId());
    }

    boolean isAttributeActive(ClassNode attr) {
        return getActiveAttributes().contains(attr);
    }

    List<ClassNode> getActiveAttributes() {
        if (this.activeAttributeCache == null) {
            this.activeAttributeCache = new ArrayList();
            for (ClassNode tag : Registry.getInstance().getSortedEntries()) {
                if (!this.disabledAttributes.get(tag.getId())) {
                    this.activeAttributeCache.add(tag);
                }
            }
        }
        return this.activeAttributeCache;
    }

    void setOptionEnabled(Node2 option, boolean enabled) {
        if (option.getKey().equals("")) {
            Log.logPair(strings[3], Boolean.valueOf(enabled));
        }
        this.disabledOptions.set(option.getIndex(), !enabled);
        this.activeOptionCache = null;
        this.activeOptionIds = null;
    }

    boolean isOptionEnabled(Node2 option) {
        if (this.disabledOptions.get(option.getIndex())) {
            return false;
        }
        if (Edition.isEditionFour()) {
            return option.isAllowedInRestrictedMode();
        }
        return true;
    }

    List<Node2> getActiveOptions() {
        if (this.activeOptionCache == null) {
            this.activeOptionCache = new ArrayList();
            for (Node2 option : Registry.getOptions()) {
                if (!this.disabledOptions.get(option.getIndex()) && (!Edition.isEditionFour() || option.isAllowedInRestrictedMode())) {
                    this.activeOptionCache.add(option);
                }
            }
        }
        return this.activeOptionCache;
    }

    BitSet getActiveOptionIds() {
        if (this.activeOptionIds == null) {
            this.activeOptionIds = new BitSet();
            for (Node2 option : getActiveOptions()) {
                this.activeOptionIds.set(option.getIndex());
            }
        }
        return this.activeOptionIds;
    }

    void setKeyEnabled(ModuleItem entry, boolean enabled) {
        if (enabled) {
            this.disabledKeys.remove(entry);
        } else {
            this.disabledKeys.add(entry);
        }
        this.activeKeyCache = null;
    }

    boolean isKeyEnabled(ModuleItem entry) {
        return !this.disabledKeys.contains(entry);
    }

    public boolean isKeyActive(ModuleItem entry) {
        if (entry == null) {
            return true;
        }
        return getActiveKeys().contains(entry);
    }

    Set<ModuleItem> getActiveKeys() {
        if (this.activeKeyCache == null) {
            this.activeKeyCache = new HashSet();
            for (ModuleItem key : ModuleRegistry.getVisibleItems()) {
                if (!this.disabledKeys.contains(key)) {
                    this.activeKeyCache.add(key);
                }
            }
        }
        return this.activeKeyCache;
    }

    void writeSettings(XmlStreamWriter xw) {
        if (this.disabledRules.size() > 0) {
            xw.startElement(strings[15]);
            for (Column rule : CommandRegistry.getEntries()) {
                boolean disabled = this.disabledRules.get(rule.getIndex());
                if (disabled) {
                    xw.startElement(strings[10]);
                    xw.attribute("", rule.getKey());
                    xw.attribute(strings[29], strings[9]);
                    xw.endElement();
                }
            }
            xw.endElement();
        }
        if (this.disabledAttributes.size() > 0) {
            xw.startElement(strings[25]);
            for (ClassNode attr : Registry.getInstance().getSortedEntries()) {
                boolean disabled2 = this.disabledAttributes.get(attr.getId());
                if (disabled2) {
                    xw.startElement(strings[23]);
                    xw.attribute("", attr.getName());
                    xw.attribute(strings[29], strings[0]);
                    xw.endElement();
                }
            }
            xw.endElement();
        }
        if (this.disabledOptions.size() > 0) {
            xw.startElement(strings[30]);
            for (Node2 option : Registry.getOptions()) {
                boolean disabled3 = this.disabledOptions.get(option.getIndex());
                if (disabled3) {
                    xw.startElement(strings[24]);
                    xw.attribute("", option.getKey());
                    xw.attribute(strings[29], strings[0]);
                    xw.endElement();
                }
            }
            xw.endElement();
        }
        if (this.disabledKeys.size() > 0) {
            xw.startElement(strings[18]);
            for (ModuleItem key : this.disabledKeys) {
                xw.startElement(strings[14]);
                xw.attribute("", key.getQualifiedName());
                xw.attribute(strings[29], strings[0]);
                xw.endElement();
            }
            xw.endElement();
        }
    }

    void readSettings(XmlNode xn) {
        readRules(xn);
        readAttributes(xn);
        readOptions(xn);
        readKeys(xn);
    }

    private void readRules(XmlNode xn) {
        XmlNode xrules = xn.getChild(strings[11]);
        if (xrules == null) {
            return;
        }
        for (XmlNode xr : xrules.getChildren(strings[10])) {
            Column rule = CommandRegistry.find(xr.getAttribute("", ""));
            if (rule != null) {
                boolean enabled = xr.getBooleanAttribute(strings[27]);
                setRuleEnabled(rule, enabled);
            }
        }
    }

    private void readAttributes(XmlNode xn) {
        XmlNode xattrs = xn.getChild(strings[31]);
        if (xattrs != null) {
            for (XmlNode xAttr : xattrs.getChildren(strings[17])) {
                String id = xAttr.getAttribute("", "");
                ClassNode attr = Registry.getInstance().find(id);
                if (attr != null) {
                    boolean enabled = xAttr.getBooleanAttribute(strings[29]);
                    setAttributeEnabled(attr, enabled);
                }
            }
        }
    }

    private void readOptions(XmlNode xn) {
        XmlNode xoptions = xn.getChild(strings[6]);
        if (xoptions != null) {
            for (XmlNode xOption : xoptions.getChildren(strings[12])) {
                String id = xOption.getAttribute("", "");
                Node2 option = Registry.findNode(id);
                if (option != null) {
                    boolean enabled = xOption.getBooleanAttribute(strings[29]);
                    setOptionEnabled(option, enabled);
                }
            }
        }
    }

    private void readKeys(XmlNode xn) {
        XmlNode xkeys = xn.getChild(strings[19]);
        if (xkeys != null) {
            for (XmlNode xKey : xkeys.getChildren(strings[22])) {
                String id = xKey.getAttribute("", "");
                ModuleItem key = ModuleRegistry.findItem(id);
                if (key != null) {
                    boolean enabled = xKey.getBooleanAttribute(strings[29]);
                    setKeyEnabled(key, enabled);
                }
            }
        }
    }

    // Writes one element per disabled rule, attribute, option and key, all inside a single enclosing element
    void writeDisabledDetails(XmlStreamWriter xw) {
        xw.startElement(strings[1]);
        for (Column rule : CommandRegistry.getEntries()) {
            boolean disabled = this.disabledRules.get(rule.getIndex());
            if (disabled) {
                xw.startElement(strings[20]);
                xw.attribute("", rule.getDisplayName());
                xw.endElement();
            }
        }
        for (ClassNode attr : Registry.getInstance().getSortedEntries()) {
            boolean disabled2 = this.disabledAttributes.get(attr.getId());
            if (disabled2) {
                xw.startElement(strings[2]);
                xw.attribute("", attr.getName());
                xw.endElement();
            }
        }
        for (Node2 option : Registry.getOptions()) {
            boolean disabled3 = this.disabledOptions.get(option.getIndex());
            if (disabled3) {
                xw.startElement(strings[28]);
                xw.attribute("", option.getKey());
                xw.endElement();
            }
        }
        for (ModuleItem key : ModuleRegistry.getVisibleItems()) {
            boolean disabled4 = this.disabledKeys.contains(key);
            if (disabled4) {
                xw.startElement(strings[16]);
                xw.attribute("", key.getQualifiedName());
                xw.endElement();
            }
        }
        xw.endElement();
    }

    private void readEntries(XmlNode xn) {
        for (XmlNode xEntry : xn.getChildren(strings[5])) {
            readEntry(xEntry);
        }
    }

    private void readEntry(XmlNode xn) {
        for (XmlNode xu0 : xn.getChildElements()) {
            String elementName = xu0.getName();
            if (elementName.equalsIgnoreCase(strings[10])) {
                Column rule = CommandRegistry.find(xu0.getText(""));
                if (rule != null) {
                    setRuleEnabled(rule, false);
                }
            } else if (elementName.equalsIgnoreCase(strings[8])) {
                ClassNode attr = Registry.getInstance().find(xu0.getText(""));
                if (attr != null) {
                    setAttributeEnabled(attr, false);
                }
            } else if (elementName.equalsIgnoreCase(strings[7])) {
                Node2 option = Registry.findNode(xu0.getText(""));
                if (option != null) {
                    setOptionEnabled(option, false);
                }
            } else if (elementName.equalsIgnoreCase(strings[26])) {
                String keyId = xu0.getText("");
                ModuleItem key = ModuleRegistry.findItem(keyId);
                if (key != null) {
                    setKeyEnabled(key, false);
                } else {
                    AppLogger.logUnlessKnown(keyId);
                }
            }
        }
    }
}
