package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RuleSet4 extends Rule2 {

    private static final String[] keywords;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 105;
        boolean secondPart = false;
        while (true) {
            if (packed.isEmpty()) break;
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the second packed part is decoded with another key
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0002';
            position = -1;
            key = 41;
            secondPart = true;
        }
        keywords = decoded;
    }

    public RuleSet4(String primaryText, Report owner) {
        super(primaryText, owner);
    }

    public static RuleSet4 load(File file) throws IOException {
        Report owner = null;
        String primaryText = null;
        RuleSet4 ruleSet = null;
        String[] sharedKeys = CatalogItem.getSharedKeys();

        BufferedReader br = new BufferedReader(new FileReader(file));

        while (true) {
            String line = br.readLine();
            lineLoop:
            while (true) {
                if (line == null && sharedKeys != null) {
                    return ruleSet;
                }
                if (line.isEmpty() && sharedKeys != null) {
                    break;
                }

                int markerIndex = line.indexOf(keywords[3]);
                if (markerIndex > 0) {
                    line = line.substring(0, markerIndex);
                }
                line = line.trim();

                if (line.isEmpty() && sharedKeys != null) {
                    break;
                }

                String[] parts = line.split(" ");

                if (parts.length == 2) {
                    if (parts[0].equalsIgnoreCase(keywords[4])) {
                        primaryText = parts[1];
                    }
                    if (parts[0].equalsIgnoreCase(keywords[2])) {
                        String stackLabel = parts[1];
                        owner = Report.find(stackLabel);
                        if (owner == null) {
                            AppLogger.logLocalized(LogLevel.ERROR, stackLabel);
                            return null;
                        }
                    }
                    if (parts[0].equalsIgnoreCase(keywords[1])) {
                        if (ruleSet == null) {
                            break;
                        }
                        ruleSet.addFlag(parts[1]);
                        if (sharedKeys != null) {
                            break;
                        }
                    }
                }

                if (ruleSet == null && primaryText != null && owner != null) {
                    ruleSet = new RuleSet4(primaryText, owner);
                }
                if (ruleSet == null && sharedKeys != null) {
                    break;
                }

                String[] ruleParts = line.split(RuleSet4.keywords[0]);

                if (ruleParts.length != 2 && sharedKeys != null) {
                    break;
                }

                List<RuleToken> tokens = tokenize(ruleParts[0]);
                List<RuleCondition> conditions = parseConditions(ruleParts[1]);

                for (RuleCondition rc : conditions) {
                    String key = firstText(tokens);
                    ruleSet.addListener(key, rc, tokens);
                    if (sharedKeys == null) {
                        continue lineLoop;
                    }
                    if (sharedKeys == null) {
                        break;
                    }
                }
                if (sharedKeys != null) {
                    break;
                }
                return ruleSet;
            }
        }
    }

    private static List<RuleCondition> parseConditions(String text) {
        String[] sharedKeys = CatalogItem.getSharedKeys();
        List<RuleCondition> conditions = new ArrayList<>();

        List<String> parts = StringSplitter.splitOnCommaOrSpace(text);
        for (String part : parts) {
            RuleCondition rc = RuleCondition.parse(part);
            if (rc != null) {
                conditions.add(rc);
            }
            if (sharedKeys == null) {
                return conditions;
            }
        }

        return conditions;
    }

    private static String firstText(List<RuleToken> tokens) {
        try {
            return tokens.get(0).text;
        } catch (Exception ex) {
            return null;
        }
    }

    private static List<RuleToken> tokenize(String input) {
        List<RuleToken> tokens = new ArrayList<>();
        String tag = "";
        String[] sharedKeys = CatalogItem.getSharedKeys();
        int index = 0;

        // leading tag, up to the first '+' or whitespace
        while (true) {
            if (index < input.length()) {
                char c = input.charAt(index++);
                if (sharedKeys == null) {
                    break;
                }

                if (c != '+' && !Character.isWhitespace(c)) {
                    tag = tag + c;
                    continue;
                }
            }
            tokens.add(new RuleToken(0, tag));
            break;
        }

        List<RuleToken> group = null;
        String current = "";

        while (true) {
            if (index >= input.length()) {
                if (tokens.isEmpty()) {
                    tokens.add(new RuleToken(0, tag));
                }
                if (current.length() > 0) {
                    tokens.add(new RuleToken(0, tag + "" + current));
                }
                break;
            }

            char c = input.charAt(index++);
            if (sharedKeys == null) {
                if (c > '+') {
                    tokens.add(new RuleToken(1, null));
                }
                return tokens;
            }

            if (c == '+') {
                if (current.length() > 0) {
                    tokens.add(new RuleToken(0, tag + "" + current));
                    tokens.add(new RuleToken(1, null));
                    current = "";
                }
            } else if (c == ',') {
                group.add(new RuleToken(0, tag + "" + current));
                if (group.size() > 1) {
                    group.add(new RuleToken(2, null));
                }
                current = "";
            } else if (c == '(' || c == '[') {
                group = new ArrayList<>();
            } else if (c == ')' || c == ']') {
                group.add(new RuleToken(0, tag + "" + current));
                if (group.size() > 1) {
                    group.add(new RuleToken(2, null));
                }
                current = "";
                tokens.addAll(group);
                group = null;
            } else if (!Character.isWhitespace(c)) {
                current = current + c;
            }
        }

        if (tokens.size() > 1) {
            tokens.add(new RuleToken(1, null));
        }

        return tokens;
    }

    @Override
    public ContentWriter resolve(CatalogItem item, PermissionNode node, Record context) {
        String[] sharedKeys = CatalogItem.getSharedKeys();
        String text = item.getText();
        List<RuleEntry> entries = this.getListeners(text);
        if (entries == null) {
            return ContentWriter.NO_RULE;
        }

        for (RuleEntry entry : entries) {
            if (this.matches(entry.condition, node)) {
                return this.evaluateStack(item, entry.tokens, node, context);
            }
            if (sharedKeys == null) {
                break;
            }
        }

        return ContentWriter.PARTIAL;
    }

    @Override
    public List<String> childNames(CatalogItem item, PermissionNode parent) {
        String[] sharedKeys = CatalogItem.getSharedKeys();
        List<String> names = new ArrayList<>();
        List<RuleEntry> entries = this.getListeners(item.getText());
        if (entries == null) {
            return names;
        }

        if (entries.isEmpty()) {
            return names;
        }

        for (RuleEntry entry : entries) {
            if (this.matches(entry.condition, parent)) {
                names.addAll(entry.getValues());
            }
            if (sharedKeys == null) {
                break;
            }
        }

        return names;
    }

    private boolean matches(RuleCondition condition, PermissionNode node) {
        String[] sharedKeys = CatalogItem.getSharedKeys();
        if (condition == null) {
            return true;
        }
        GroupNode profile = node.getKey();
        Tier tier = profile.getTier();
        if (condition.needsBasica && tier == Tier.BASICA) {
            return true;
        }
        if (condition.needsMedia && tier == Tier.MEDIA) {
            return true;
        }
        if (condition.needsAlta && tier == Tier.ALTA) {
            return true;
        }
        for (String type : condition.requiredTypes) {
            Column column = CommandRegistry.find(type);
            if (column == null && sharedKeys != null) {
                continue;
            }

            if (profile.getScoreValue(column).getIntValue() >= condition.minCount) {
                return true;
            }
            if (sharedKeys == null) {
                break;
            }
        }

        return false;
    }
}
