package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JFileChooser;

public class ExportService {
    private static final String saveDialogTitle;
    private final AppContext project;
    private final Map<String, Chapter> actionsByName = new TreeMap<>();
    private static final String[] stringTable;

    static {
        // Decodes the string table from two blocks of length-prefixed chunks.
        String[] table = new String[50];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        int chunkLength = '\u0007';
        int position = -1;
        int key = 62;
        boolean lastBlock = false;

        while (true) {
            if (data.isEmpty()) break;
            ++position;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 11;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);

            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }

            if (lastBlock) {
                break;
            }

            lastBlock = true;
            data = "";
            length = ""
                    .length();
            chunkLength = '\u0015';
            position = -1;
            key = 51;
        }

        stringTable = table;
        saveDialogTitle = ((new StringBuilder()).append(stringTable[24]).append(stringTable[42]).append(stringTable[32]).append(stringTable[5] == null ? null : String.format(stringTable[5], PreferenceStore2.getIntSetting(), PreferenceStore2.getStringSetting())).append(stringTable[4]).append(stringTable[17]).append(stringTable[47]).append(stringTable[31]).append(stringTable[45]).append(stringTable[38])).toString();
    }

    public ExportService(AppContext project) {
        super();
        this.project = project;
    }

    public Chapter getAction(String name) {
        if (name != null && !name.isEmpty()) {
            return this.actionsByName.get(name);
        } else {
            return null;
        }
    }

    public void addAction(Chapter action) {
        if (action == null) {
            return;
        }
        String name = action.getName();
        if (name != null && !name.isEmpty()) {
            this.actionsByName.put(name, action);
        }
    }

    public void removeAction(String name) {
        if (name != null && !name.isEmpty()) {
            this.actionsByName.remove(name);
        }
    }

    public void saveWithConfig(Collection<Item2> nodes, GraphicsConfiguration configuration) throws IOException, ConfigException {
        this.saveToFile(nodes, chooseExportFile(this.project, configuration));
    }

    public void saveToFile(Collection<Item2> nodes, File file) throws IOException, ConfigException {
        String guard = Chapter.currentKey();
        Context2 inspector = this.project.getInspector();
        if (nodes == null) {
            nodes = this.project.getPageRegistry().getAllItems();
        }

        Map<String, List<Item2>> nodesByNote = new HashMap<>();
        collect: {
            for (Item2 node : nodes) {
                if (guard == null) {
                    break collect;
                }

                if (!node.hasComment()) {
                    continue;
                }

                for (String note : node.getNotes()) {
                    List<Item2> group = nodesByNote.get(note);
                    if (group == null) {
                        group = new ArrayList<>();
                        nodesByNote.put(note, group);
                    }

                    group.add(node);
                }
            }

            if (file == null) {
                return;
            }
        }

        String fileName = file.getName().trim();
        if (fileName.endsWith(stringTable[11])) {
            this.walkFiles(file, inspector, nodesByNote);
            if (guard != null) {
                return;
            }
        }

        if (fileName.endsWith(stringTable[3])) {
            exportSpreadsheet(file, inspector, nodesByNote);
            if (guard != null) {
                return;
            }
        }

        if (!fileName.endsWith(stringTable[34])) {
            return;
        }

        exportArchive(file, inspector, nodesByNote);
    }

    private XmlNode walkFiles(final File file, final Context2 inspector, Map<String, List<Item2>> nodesByNote) throws IOException, ConfigException {
        HashMap<String, NodeFilter2> map = new HashMap<>();
        map.put(stringTable[49], new ExportEntryHandler(this, nodesByNote, inspector));
        return XmlReader.read(file, map);
    }

    private void addActionItems(Context2 inspector, List<Item2> nodes, Chapter action) {
        String guard = Chapter.currentKey();
        if (nodes != null && !nodes.isEmpty()) {
            for (Item2 node : nodes) {
                inspector.add(new UnitInstance(node, action));
                if (guard == null) {
                    break;
                }
            }
        }
    }

    private static JsonNode exportSpreadsheet(File file, Context2 context, Map<String, List<Item2>> nodesByNote) throws IOException {
        HashSet<ParserRule> set = new HashSet<ParserRule>();
        set.add(new ParserRule(new PathPattern(new String[]{stringTable[6], stringTable[44]}), new RuleHandler(context, nodesByNote)));
        set.add(new ParserRule(new PathPattern(stringTable[0]), new NoopHandler()));
        set.add(new ParserRule(new PathPattern(stringTable[9]), new NoopHandler()));
        return DocumentParser.parse(file, set);
    }

    private static void exportArchive(File file, Context2 inspector, Map<String, List<Item2>> nodesByNote) throws IOException {
        Chapter.writeArchive(file, nodesByNote, inspector);
    }

    static File chooseExportFile(AppContext project, GraphicsConfiguration configuration) {
        StringBuilder message = new StringBuilder(saveDialogTitle);
        message.append(stringTable[1]);
        message.append(stringTable[35]);
        message.append(stringTable[41]);
        message.append(String.format(stringTable[30], stringTable[48], stringTable[39]));
        message.append(stringTable[16]);
        message.append(String.format(stringTable[15], stringTable[7], stringTable[43]));
        message.append(stringTable[10]);
        message.append(stringTable[33]);
        message.append(stringTable[23]).append(stringTable[21]);
        message.append(stringTable[19]).append(stringTable[26]);
        message.append(stringTable[37]);
        message.append(stringTable[10]);
        String languageText = stringTable[46];
        if (LocalizedStrings.getLanguage().equalsIgnoreCase(stringTable[40])) {
            languageText = stringTable[25];
        }

        message.append(String.format(stringTable[36], languageText, Messages.styled(stringTable[28], TextStyle.Sentence), Messages.styled(stringTable[12], TextStyle.Sentence)));
        message.append(stringTable[27]);
        message.append(stringTable[14]);
        message.append(stringTable[13]);
        if (!MessageDialogs.showHtmlConfirm(stringTable[18], message.toString(), configuration)) {
            return null;
        } else {
            FileChooserDialog chooser = new FileChooserDialog();
            chooser.addFileFilter(Messages.getText(stringTable[29]));
            String lastPath = PreferenceStore2.getNodeStringFor(project, stringTable[29], stringTable[2], null);
            if (lastPath != null) {
                chooser.setSelectedFile(new File(lastPath));
            }

            if (chooser.showOpenDialog(Messages.parentFor(configuration)) != JFileChooser.APPROVE_OPTION) {
                return null;
            } else {
                File selected = chooser.getSelectedFile();
                if (selected != null && selected.exists()) {
                    PreferenceStore2.putNodeStringFor(project, stringTable[29], stringTable[8], selected.getAbsolutePath());
                    return selected;
                } else {
                    return null;
                }
            }
        }
    }

    public Collection<Chapter> collectActions() {
        Set<Chapter> actions = new HashSet<>();
        String guard = Chapter.currentKey();
        Node4[] bindings = this.project.getViewTools().getBindings();
        int count = bindings.length;

        for (int index = 0; index < count; ++index) {
            Chapter mode = bindings[index].getMode();
            if (mode != null) {
                actions.add(mode);
            }

            if (guard == null) {
                break;
            }
        }

        return actions;
    }

    public Collection<Chapter> getActions() {
        return this.actionsByName.values();
    }

    public void writeActions(XmlStreamWriter writer) {
        String guard = Chapter.currentKey();
        if (!this.actionsByName.isEmpty()) {
            writer.startElement(stringTable[20]);

            for (Chapter action : this.getActions()) {
                action.writeTo(writer);
                if (guard == null) {
                    return;
                }
            }

            writer.endElement(stringTable[22]);
        }
    }

    public void read(XmlNode root) {
        XmlNode actions = root.getChild(stringTable[20]);
        if (actions == null) {
            return;
        }
        for (XmlNode node : actions.getChildren()) {
            Chapter action = Chapter.fromNode(this.project, node);
            if (action != null) {
                this.addAction(action);
            }
        }
    }

    // Accessors used by ExportEntryHandler.
    static AppContext getProject(ExportService service) {
        return service.project;
    }

    static void addActionItemsOf(ExportService service, Context2 inspector, List nodes, Chapter action) {
        service.addActionItems(inspector, nodes, action);
    }
}
