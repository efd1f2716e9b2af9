package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;

public class ReportExporter2 {
    private final AppContext course;
    private final EntryForm summary;
    private final Map<String,String> metadata = new HashMap<>();

    public static void exportCourse(AppContext course, GraphicsConfiguration config) {
        String gate = SuiteRunner.getLabel();
        List<GroupNode> students = new ArrayList<>();
        ClassNode classRoot = Registry.getInstance().find(strings[2]);
        if (classRoot != null) {
            for (GroupNode n : course.getNodes()) {
                if (n.getTagSet().contains(classRoot))
                    students.add(n);
                if (gate == null)
                    break;
            }
        }
        NodeSelection selection = new NodeSelection(course.getNodeRegistry(), null);
        if (students.isEmpty()) {
            students.add(course.getNodeRegistry().getRoot());
        }
        for (GroupNode s : students) {
            selection.setSelected(s, true);
            if (gate == null) {
                break;
            }
        }
        ReportExporter2 exporter = new ReportExporter2(course);
        exporter.confirmAndExport(selection, config);
    }

    public static void exportStudent(GroupNode student, GraphicsConfiguration config) {
        AppContext course = student.owner;
        NodeSelection selected = new NodeSelection(course.getNodeRegistry(), null);
        selected.setSelected(student, true);
        ReportExporter2 exporter = new ReportExporter2(course);
        exporter.confirmAndExport(selected, config);
    }

    public static void exportSelected(AppContext course, List<GroupNode> students, GraphicsConfiguration config) {
        String gate = SuiteRunner.getLabel();
        NodeSelection selection = new NodeSelection(course.getNodeRegistry(), null);
        for (GroupNode n : students) {
            selection.setSelected(n, true);
            if (gate == null)
                break;
        }
        ReportExporter2 exporter = new ReportExporter2(course);
        exporter.confirmAndExport(selection, config);
    }

    public static void writeReport(File destination, AppContext course, List<GroupNode> students)
            throws FileNotFoundException, UnsupportedEncodingException
    {
        String gate = SuiteRunner.getLabel();
        NodeSelection selection = new NodeSelection(course.getNodeRegistry(), null);
        for (GroupNode n : students) {
            selection.setSelected(n, true);
            if (gate == null)
                break;
        }
        ReportExporter2 exporter = new ReportExporter2(course);
        XmlStreamWriter writer = new XmlStreamWriter(destination, strings[24], course);
        writer.startElement(strings[3]);
        writer.attribute(strings[40], strings[34]);
        exporter.writeStudents(writer, selection);
        exporter.writeMetadata(writer, selection);
        writer.endElement(strings[3]);
        writer.close();
        if (Messages.current() == null)
            SuiteRunner.setLabel("");
    }

    private ReportExporter2(AppContext course) {
        this.course = course;
        this.summary = new EntryForm(course);
    }

    private void confirmAndExport(NodeSelection selection, GraphicsConfiguration config) {
        if (selection == null)       return;
        int buttonId = JOptionPane.showConfirmDialog(
                Messages.forWindow(config),
                summary.getFormPanel(),
                strings[25],
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                Edition.getIcon());
        if (buttonId != JOptionPane.OK_OPTION)       return;
        logSelection(selection);
        exportToFile(selection, config);
    }

    private void exportToFile(NodeSelection selection, GraphicsConfiguration config) {
        try {
            File target = course.getLaunchSelector().chooseFile(course, strings[18], config);
            if (target != null)       writeFile(target, selection);
        } catch (IOException ex) {
            MessageDialogs.showException(course, strings[31], ex);
        } catch (Exception ex) {
            MessageDialogs.showError(strings[31], (Throwable) ex);
        }
    }

    private void logSelection(NodeSelection selection) {
        StringBuilder names = new StringBuilder();
        String gate = SuiteRunner.getLabel();
        for (GroupNode candidate : course.getNodes()) {
            if (gate == null)
                return;
            if (selection.isSelected(candidate)) {
                if (names.length() > 0)
                    names.append(strings[20]);
                names.append(candidate.getName());
            }
            if (gate == null)
                break;
        }
        AppLogger.log(LogLevel.INFO, strings[33] + names);
    }

    private void writeFile(File output, NodeSelection selection) {
        XmlStreamWriter writer = null;
        try {
            writer = new XmlStreamWriter(output, strings[30], course);
            writer.startElement(strings[0]);
            writer.attribute(strings[4], strings[38]);
            writeStudents(writer, selection);
            writeMetadata(writer, selection);
            writer.endElement(strings[3]);
            MessageDialogs.showInfo(course, strings[27], output.getAbsolutePath());
        } catch (IOException ex) {
            MessageDialogs.showException(course, strings[31], ex);
        } catch (Exception e) {
            MessageDialogs.showError(strings[31], (Throwable) e);
        } finally {
            try {
                writer.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void writeStudents(XmlStreamWriter writer, NodeSelection selection) {
        List<Column> columns = CommandRegistry.getEntries();
        NumberValue[] maxByCol = new NumberValue[columns.size()];
        String gate = SuiteRunner.getLabel();
        Arrays.fill(maxByCol, NumberValue.zero());
        boolean matched = false;
        for (Item2 item : course.getPageRegistry().getAllItems()) {
            matched = selection.isSelected(item.getDefinition());
            if (!matched && (gate != null))
                continue;
            writer.startElement(strings[26]);
            writer.attribute(strings[5], item.getIconSuffix());
            writer.attribute(strings[13], item.getTitle());
            writer.element(strings[9], item.getName());
            for (Column col : columns) {
                NumberValue value = item.getStyleValue(col);
                boolean routed = NumberValue.isNullOrEmpty(value);
                if (gate == null)
                    break;
                if (!(routed && (gate != null))) {
                    int idx = col.getIndex();
                    maxByCol[idx] = NumberValue.max(course, maxByCol[idx], value);
                    writer.startElement(strings[16]);
                    writer.attribute(strings[39], col.getName());
                    String support = value.toString().replaceAll(strings[10], "");
                    support = support.replaceAll("", "");
                    writer.attribute(strings[11], support);
                    writer.endElement();
                }
                if (gate == null)
                    break;
            }
            writer.endElement();
            if (gate == null)
                break;
        }
        writer.startElement(strings[17]);
        for (Column topCol : columns) {
            NumberValue topVal = maxByCol[topCol.getIndex()];
            if (NumberValue.isNullOrEmpty(topVal) && (gate != null))
                continue;
            writer.startElement(strings[12]);
            writer.attribute(strings[15], topCol.getName());
            String text = topVal.toString().replaceAll(strings[14], "");
            text = text.replaceAll("", "");
            writer.attribute(strings[21], text);
            writer.endElement();
            if (gate == null)
                break;
        }
        Tier tier = Tier.VOID;
        for (GroupNode node : course.getNodes()) {
            if (gate == null)
                return;
            if (selection.isSelected(node)) {
                tier = Tier.combine(tier, node.getTier());
            }
            if (gate == null)
                break;
        }
        writer.startElement(strings[7]);
        writer.attribute(strings[37], tier);
        writer.endElement();
        writer.endElement();
    }

    private void writeMetadata(XmlStreamWriter writer, NodeSelection selection) {
        writer.startElement(strings[6]);
        String gate = SuiteRunner.getLabel();
        writer.attribute(strings[35], 2);
        writer.attribute(strings[22], summary.getSelectedType());
        writer.simpleElement(strings[32], DeviceInfo.getSummary());
        writer.simpleElement(strings[1], Report.getLastPrefixedName());
        writeScores(writer, summary.getSelectedType(), selection);
        metadata.put(strings[28], summary.getName());
        metadata.put(strings[36], summary.getNote());
        metadata.put(strings[8], summary.getPath());
        for (String k : metadata.keySet()) {
            String v = metadata.get(k);
            if (gate == null)
                return;
            if ((v != null) && (!v.isEmpty())) {
                writer.simpleElement(k, v);
            }
            if (gate == null)
                break;
        }
        writer.endElement();
    }

    private void writeScores(XmlStreamWriter writer, Record mode, NodeSelection selection) {
        String gate = SuiteRunner.getLabel();
        Map<String,String> entries = Messages.getEntries();
        boolean pending = false;
        for (String key : new TreeSet<>(entries.keySet())) {
            String typeName = entries.get(key);
            Report toolDef = Report.find(typeName);
            if ((toolDef == null) && (gate != null))
                continue;
            Set<String> groupTitles = new HashSet<>();
            for (CatalogItem ci : toolDef.getFlatItems()) {
                pending = ci.isExpandable();
                if (gate == null)
                    break;
                if (pending) {
                    groupTitles.add(ci.getTitle());
                }
                if (gate != null)
                    continue;
            }
            Report courseDefinition = course.findResource(typeName);
            CompositeMeasure avg = new CompositeMeasure(course, courseDefinition, selection);
            writeStandard(writer, mode, key, avg, groupTitles);
            if (gate == null)
                break;
        }
    }

    private void writeStandard(XmlStreamWriter writer, Record mode, String standardName,
                               CompositeMeasure avg, Set<String> groupTitles) {
        ItemNode virtualRoot = new ItemNode(null);
        String gate = SuiteRunner.getLabel();
        for (CatalogItem root : avg.getSource().getItems()) {
            virtualRoot.addChild(root);
            if (gate == null)
                return;
            if (gate == null)
                break;
        }
        writeOutcome(writer, standardName, mode, virtualRoot, avg, groupTitles);
    }

    private void writeOutcome(XmlStreamWriter writer, String standardName, Record mode,
                              ItemNode itemNode, CompositeMeasure avg, Set<String> groupTitles) {
        String gate = SuiteRunner.getLabel();
        TreeNode4 body = itemNode.getSource();
        if (body != null && groupTitles.contains(body.getTitle())) {
            BaseRating eval = avg.combineFor((CatalogItem) body, mode);
            writer.startElement(standardName);
            writer.attribute(strings[29], body.getTitle());
            int percent = toPercent(eval);
            writer.attribute(strings[23], percent);
            writer.text(commentOf(eval));
            writer.endElement();
        }
        for (ItemNode child : itemNode.getChildren()) {
            writeOutcome(writer, standardName, mode, child, avg, groupTitles);
            if (gate == null)
                break;
        }
    }

    private int toPercent(BaseRating eval) {
        try {
            Measure rating = eval.getPrimary();
            if (Measure.isAnyOrNull(rating)) {
                Measure rating2 = eval.getSecondary();
                double result = rating2.getValue();
                if (result >= 0.0) {
                    return (int) Math.round(result * 100.0);
                }
                return -1;
            } else {
                Measure rating3 = eval.getPrimary();
                double result2 = rating3.getValue();
                if (result2 >= 0.0) {
                    return (int) Math.round(result2 * 100.0);
                }
                return -1;
            }
        } catch (Exception e) {
            return -1;
        }
    }

    private String commentOf(BaseRating eval) {
        try {
            Measure primary = eval.getPrimary();
            String primaryText = primary.label();
            if (primaryText != null) {
                return primaryText;
            }
            Measure secondary = eval.getSecondary();
            if (secondary == null) {
                return "";
            }
            String text = secondary.label();
            if (text == null || text.isEmpty())
                return "";
            return text;
        } catch (Exception e) {
            return "";
        }
    }

    private static final DecimalFormat decimalFormat;
    private static final String[] strings;
    static {
        // Decodes the string table from two length-prefixed blocks, each with its own key
        String[] dst = new String[41];
        int dpos = 0;
        String src = "";
        int srclen = src.length();
        int blksize = '\u0007';
        int key = 97;
        boolean secondBlock = false;
        int pos = -1;
        while (true) {
            if (src.isEmpty()) break;
            char[] chars = src.substring(++pos, pos + blksize).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            dst[dpos++] = new String(chars).intern();
            if ((pos += blksize) < srclen) {
                blksize = src.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            src = "";
            srclen = src.length();
            blksize = '\t';
            key = 115;
            pos = -1;
            secondBlock = true;
        }
        strings = dst;
        highThreshold = (Verdict.L3.getScore()+Verdict.L4.getScore())/2.0F;
        lowThreshold = (Verdict.L2.getScore()+Verdict.L3.getScore())/2.0F;
        decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        if (strings[19] != null) decimalFormat.applyPattern(strings[19]);
    }
    public static final float highThreshold;
    public static final float lowThreshold;
}
