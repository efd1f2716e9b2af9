package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;

class NodeStatisticsReport {

    private final String title;
    private final AppContext context;
    private final ItemRegistry owner;
    private final String html;
    private final ReachabilityIndex nodeCounter;
    private MouseEvent lastMouseEvent;
    // Zuletzt gemerktes Mausereignis.

    private static final String[] strings;


    NodeStatisticsReport(Window owner, ItemRegistry registry) {
        this.owner = registry;
        context = registry.owner;
        nodeCounter = context.getTimerHub().newTraversal();
        if (ExemptionRegistry.isExempt(strings[41]))
            writeDetailedReport(owner.getGraphicsConfiguration()); // Schreibt den tabellarischen Export, wenn die Option gesetzt ist.
        html = buildHtml();
        title = Messages.text(strings[1]);
        MessageDialogs.showDetailsDialog(owner, title, html, new DetailsMouseListener(this));
    }

    // Baut den Berichtstext auf.
    private String buildHtml() {
        StringBuilder buffer = new StringBuilder();

        buffer.append(strings[3]);
        buffer.append(strings[20]);

        boolean b = TreeEntry.isInteractive();

        buffer.append(strings[29]).append(Messages.text(strings[12])).append(strings[22]);

        buffer.append(strings[9]);
        buffer.append(strings[18]);
        buffer.append(strings[16]).append(strings[25]).append(strings[34]);
        buffer.append(strings[13]).append(Messages.text(strings[17])).append(strings[34]);
        buffer.append(strings[6]).append(Messages.text(strings[5])).append(strings[34]);
        buffer.append(strings[23]);

        buffer.append(strings[18]);
        buffer.append(strings[33]).append(Messages.text(strings[14])).append(strings[34]);
        buffer.append(strings[31]).append(Messages.text(strings[40])).append(strings[34]);
        buffer.append(strings[31]).append(Messages.text(strings[30])).append(strings[34]);
        buffer.append(strings[31]).append(Messages.text(strings[26])).append(strings[34]);
        buffer.append(strings[31]).append(Messages.text(strings[8])).append(strings[34]);
        buffer.append(strings[23]);

        for (Item2 node : owner.getAllItems()) {
            if (!b){
                return buffer.toString();
            }
            if (node.isLocked() || (!node.isAliveFlag() && b)){
                continue;
            }
            if (node.hasChildren() && b){
                continue;
            }
            buffer.append(strings[18]);
            buffer.append(strings[24]).append(node).append(strings[15]);
            buffer.append(strings[19]).append(countUnflaggedKeys(node)).append(strings[36]);
            buffer.append(strings[10]).append(countIncomingLinks(node)).append(strings[36]);
            buffer.append(strings[10]).append(countUnflaggedOutKeys(node)).append(strings[36]);
            buffer.append(strings[10]).append(countOutgoingLinks(node)).append(strings[36]);
            buffer.append(strings[23]);
        }
        buffer.append(strings[38]);

        return buffer.toString();
    }

// ------------------------------------------------------------------------------------------------

    // Zählt die Schlüssel aus getOutgoingLinks(), die kein Wurzelknoten sind.
    private int countUnflaggedKeys(Item2 node) {
        int c = 0;
        boolean b = TreeEntry.isInteractive();
        for (Item2 linkedNode : node.getOutgoingLinks().keySet()) {
            boolean b1 = linkedNode.isRoot();
            if (!b)
                return b1 ? 1 : 0;
            if (!b1)
                c++;
            if (!b)
                return c;
        }
        return c;
    }

    // Fragt den Reachability-Index ab.
    private int countIncomingLinks(Item2 node) {
        return nodeCounter.predecessorCount(node);
    }


    // Zählt die Schlüssel aus getIncomingLinks(), die kein Wurzelknoten sind.
    private int countUnflaggedOutKeys(Item2 node) {
        boolean b = TreeEntry.isInteractive();
        int c = 0;
        for (Item2 linkedNode : node.getIncomingLinks().keySet()) {
            boolean b1 = linkedNode.isRoot();
            if (!b)
                return b1 ? 1 : 0;
            if (!b1)
                c++;
            if (!b)
                return c;
        }
        return c;
    }

    // Fragt den Reachability-Index ab.
    private int countOutgoingLinks(Item2 node) {
        return nodeCounter.outCount(node);
    }

    private void writeHtmlReport(GraphicsConfiguration config) {
        PrintWriter writer = null;
        try {
            File file = context.getLaunchSelector().chooseFile(context, strings[0], config);
            if (file == null)
                return;

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            OutputStreamWriter streamWriter = new OutputStreamWriter(fileOutputStream, strings[28]);
            writer = new PrintWriter(streamWriter);

            ReportWriter2 htmlWriter = new HtmlWriter(writer);

            htmlWriter.writeText(title);
            htmlWriter.beginItem(1, title);
            htmlWriter.addText(context.toString());
            htmlWriter.flushNode();
            htmlWriter.addImage(html);
            htmlWriter.flushAll();
        } catch (Exception e) {
            MessageDialogs.showException(context, title, e);
        } finally {
            try {
                if (writer != null)
                    writer.close();
            } catch (Exception e1) {
                throw e1;
            }
        }
    }



    private void writeDetailedReport(GraphicsConfiguration config) {
        boolean b = TreeEntry.isInteractive();
        PrintWriter printWriter = null;
        try {
            File file = context.getLaunchSelector().chooseFile(context, strings[35], config);
            if (file == null) {
                return;
            }
            printWriter = new PrintWriter(file);
            CsvWriter csvWriter = new CsvWriter(printWriter, context);
            csvWriter.writeString(strings[7]);
            csvWriter.writeString(strings[27]);
            csvWriter.writeString(strings[32]);
            csvWriter.writeString(strings[4]);
            csvWriter.writeString(strings[11]);
            csvWriter.flush();
            Iterator<Item2> iterator = this.owner.getAllItems().iterator();
            while (iterator.hasNext()) {
                Item2 node = iterator.next();
                boolean locked = node.isLocked();
                if (!b) {
                    if (locked)
                        iterator.next();
                    return;
                }
                if (locked){
                    continue;
                }
                if (!node.isAliveFlag() && b){
                    continue;
                }
                if (node.hasChildren() && b){
                    continue;
                }
                csvWriter.writeString(node.getTitle());

                int c = countUnflaggedKeys(node);

                csvWriter.writeInt(c);

                c = countIncomingLinks(node);

                csvWriter.writeInt(c);

                c = countUnflaggedOutKeys(node);

                csvWriter.writeInt(c);

                c = countOutgoingLinks(node);

                csvWriter.writeInt(c);

                csvWriter.flush();
                if (b){
                    continue;
                }
            }

            csvWriter.flush();
            csvWriter.writeString(strings[39]);
            csvWriter.writeString(strings[21]);
            csvWriter.writeString(strings[2]);
            csvWriter.flush();

            for (Item2 node : this.owner.getAllItems()) {
                if (!b) {
                    return;
                }
                if (node.isLocked()){
                    continue;
                }
                if (!node.isAliveFlag() && b){
                    continue;
                }
                if (node.hasChildren() && b){
                    continue;
                }
                csvWriter.writeString(node.getTitle());

                int c = nodeCounter.inCount(node);

                csvWriter.writeInt(c);

                c = nodeCounter.outCount(node);

                csvWriter.writeInt(c);

                csvWriter.writeString(nodeCounter.classify(node));

                csvWriter.flush();
                if (b){
                    continue;
                }
            }
        } catch (Exception e) {
            MessageDialogs.showException(strings[37], e);
        } finally {
            try {
                if (printWriter != null)
                    printWriter.close();
            } catch (Exception e) {
                throw e;
            }
        }
    }


    // Entschlüsselt die Zeichenketten beim Laden der Klasse.
    static {
        String[] decoded = new String[42];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\n';
        int position = -1;
        int key = 76;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) break;
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 42;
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
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u0006';
            position = -1;
            key = 101;
            lastPart = true;
        }
        strings = decoded;
    }

    // Zugriffe von außen auf das Mausereignis und den Export.
    static MouseEvent setLastMouseEvent(NodeStatisticsReport thiz, MouseEvent value) {
        return thiz.lastMouseEvent = value;
    }

    static MouseEvent getLastMouseEvent(NodeStatisticsReport thiz) {
        return thiz.lastMouseEvent;
    }

    static void writeReportFor(NodeStatisticsReport thiz, GraphicsConfiguration graphicsConfiguration) {
        thiz.writeHtmlReport(graphicsConfiguration);
    }
}
