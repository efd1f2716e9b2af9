package app.ui;

import java.util.List;

public class ConfigImporter {
    private static final String[] STRINGS;

    // Decodes this class's string table from two packed segments.
    static {
        String[] decoded = new String[27];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 26;
        boolean lastSegment = false;
        while (true) {
            if (data.isEmpty()) break;
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0004';
            position = -1;
            key = 86;
            lastSegment = true;
        }
        STRINGS = decoded;
    }

    public static boolean importConfig(AppContext project, JsonNode config) {
        if (config.get(STRINGS[26]) == null) {
            return false;
        }
        List<JsonNode> profiles = config.getObjectList(STRINGS[24]);
        for (int index = 0; index < profiles.size(); index++) {
            JsonNode profileNode = profiles.get(index);
            String profileName = profileNode.getString(STRINGS[14]);
            if (TextUtil.isBlank(profileName)) {
                profileName = STRINGS[23];
            }
            String profileId = profileNode.getString(STRINGS[1]);
            if (TextUtil.isBlank(profileId)) {
                profileId = profileName;
            }
            String namespace = profileNode.getString(STRINGS[2]);
            GroupNode importedProfile;
            if (index == 0) {
                if (!TextUtil.isBlank(profileName)) {
                    project.setProductName(profileName);
                }
                if (!TextUtil.isBlank(profileId)) {
                    project.setProductVersion(profileId);
                }
                if (!TextUtil.isBlank(namespace)) {
                    project.setSubtitle(namespace);
                }
                importedProfile = project.getNodeRegistry().getRoot();
            } else {
                importedProfile = new GroupNode(project, profileName, profileId);
            }
            if (!TextUtil.isBlank(profileName)) {
                importedProfile.setName(profileName);
            }
            if (!TextUtil.isBlank(profileId)) {
                importedProfile.setCode(profileId);
            }
            if (!TextUtil.isBlank(namespace)) {
                importedProfile.setNote(namespace);
            }
            project.getNodeRegistry().addNode(importedProfile);
            project.getModeState().setMode(1);
            ItemRegistry graphData = project.getPageRegistry();
            NamedEntry group = graphData.findGroup(profileName);
            if (group == null) {
                group = new NamedEntry(graphData, profileName, profileId);
                group.setNote(namespace);
                graphData.addGroup(group);
            }
            for (JsonNode categoryOverride : profileNode.getObjectList(STRINGS[8])) {
                importRule(project, importedProfile, group, categoryOverride);
            }
            for (GroupNode existing : project.getNodeRegistry().getFlatNodes()) {
                existing.resetCaches();
            }
            project.resetAll();
            Record context = project.getCommandBinder().getContext();
            Report report = project.findResource(STRINGS[19]);
            PolicyScope mode = project.getOrCreateNodeLayout(report, importedProfile);
            Applier stylePolicy = importedProfile.getPolicy();
            for (JsonNode report2 : profileNode.getObjectList(STRINGS[4])) {
                try {
                    JsonNode reportNode = report2.getObject(STRINGS[13]);
                    String targetPath = reportNode.getString(STRINGS[14]);
                    CatalogItem targetNode = report.getItem(targetPath);
                    String targetMode = report2.getString(STRINGS[16]);
                    Verdict modePascal = TextUtil.isBlank(targetMode) ? Verdict.ANY : Verdict.fromName(targetMode);
                    targetNode.render(importedProfile, context, modePascal, mode);
                    String mappedState = report2.getString(STRINGS[21]);
                    AccessLevel styleState = null;
                    if (STRINGS[5].equalsIgnoreCase(mappedState)) {
                        styleState = AccessLevel.YES;
                    }
                    if (STRINGS[0].equalsIgnoreCase(mappedState)) {
                        styleState = AccessLevel.NO;
                    }
                    if (styleState != null) {
                        targetNode.applyTo(stylePolicy, importedProfile, styleState != AccessLevel.NO);
                    }
                } catch (Exception ex) {
                    Log.logPair(STRINGS[20], (Object) ex.getMessage());
                }
            }
        }
        return true;
    }

    private static void importRule(AppContext project, GroupNode profile, NamedEntry group, JsonNode categoryOverride) {
        String pageId = categoryOverride.getString(STRINGS[22]);
        if (TextUtil.isBlank(pageId)) {
            return;
        }
        String rawTitle = categoryOverride.getString(STRINGS[17]);
        Item2 rule = Item2.create(group.getStore());
        rule.evaluate(profile);
        rule.setTitle(pageId);
        rule.setName(rawTitle);
        rule.setComment(categoryOverride.getString(STRINGS[18]));
        String ruleNote = categoryOverride.getString(STRINGS[25]);
        if (!TextUtil.isBlank(ruleNote)) {
            rule.getMetadata().addParsed(STRINGS[10], ruleNote);
        }
        ImportSupport.applyAppearance(rule, categoryOverride.getString(STRINGS[15]), categoryOverride.getString(STRINGS[3]));
        NumberValue enchant = parseLevel(project, categoryOverride.getString(STRINGS[7]));
        rule.setNumberStyle(CommandRegistry.getDefault(), enchant);
        rule.setNumberStyle(CommandRegistry.getDefaultC(), enchant);
        rule.setNumberStyle(CommandRegistry.getDefaultB(), enchant);
        rule.setNumberStyle(CommandRegistry.getDefaultD(), enchant);
        rule.setNumberStyle(CommandRegistry.getDefaultE(), enchant);
        categoryOverride.getString(STRINGS[9]);
        group.addItem(rule);
    }

    private static NumberValue parseLevel(AppContext project, String value) {
        if (TextUtil.isBlank(value)) {
            return NumberValue.zero();
        }
        ContextBinder binder = project.getContextBinder();
        if (STRINGS[6].equalsIgnoreCase(value)) {
            return binder.getValue(1);
        }
        if (STRINGS[11].equalsIgnoreCase(value)) {
            return binder.getValue(4);
        }
        if (STRINGS[12].equalsIgnoreCase(value)) {
            return binder.getValue(7);
        }
        return NumberValue.zero();
    }
}
