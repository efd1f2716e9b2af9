package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Map;

public class FileReportWriter extends CommandProcessor {
    private CsvWriter csvWriter;
    private ReportTableWriter tableWriter;
    private TableBuilder printer;
    private static final String[] strings4;

    // Decodes the string table: two packed parts, each a run of length-prefixed chunks.
    static {
        String[] decoded = new String[17];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0003';
        int pos = -1;
        int key = 49;
        boolean secondPart = false;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] pChars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 69;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                pChars[index] = (char) (pChars[index] ^ (key ^ mask));
                index++;
            } while (index < pChars.length);
            decoded[count++] = new String(pChars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\t';
            pos = -1;
            key = 48;
            secondPart = true;
        }
        strings4 = decoded;
    }

    public FileReportWriter(AppContext context, File sourceFile, File targetFile) {
        super(context, sourceFile, targetFile);
        int ff = ReportContext.nextFlag();
        for (LabelRecord r : context.getProjectSettings().getEntries()) {
            String prop = r.getName();
            String value = r.getComment();
            variables.put(strings4[15] + prop, value);
            if (ff != 0) {
                break;
            }
        }
    }

    public void execute(Map<String, String> variables) throws Exception {
        int ff = ReportContext.nextFlag();
        try {
            if (variables != null) {
                this.variables.putAll(variables);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        ReportWriter2 logger = null;
        try {
            try {
                StringBuilder builder = new StringBuilder();
                AppLogger.logLocalized(LogLevel.INFO, builder.append(strings4[11]).append(sourceFile.getName()).toString());
                context.clearCaches();
                XmlNode main = XmlReader.read(sourceFile).findChild(strings4[1]);
                if (main == null) {
                    return;
                }
                String type = main.getAttributeOrDefault(strings4[5], strings4[0]);
                ReportContext rc;
                if (type.equalsIgnoreCase(strings4[3])) {
                    FileOutputStream stream = new FileOutputStream(targetFile);
                    OutputStreamWriter output = new OutputStreamWriter(stream, strings4[10]);
                    PrintWriter printWriter = new PrintWriter(output, true);
                    logger = new ReportWriter3(printWriter);
                    logger.writeText(strings4[13]);
                    PrintStream block = new PrintStream(stream, true);
                    this.printer = new TableBuilder(block);
                    rc = new ReportContext(context, this.printer, this.variables);
                } else {
                    selected:
                    {
                        if (type.equalsIgnoreCase(strings4[14])) {
                            PrintWriter wall = new PrintWriter(targetFile, strings4[9]);
                            PropertiesWriter.apply(wall, strings4[9]);
                            this.csvWriter = new CsvWriter(wall, context);
                            if (main.hasAttribute(strings4[4])) {
                                this.csvWriter.setSeparator(main.getAttribute(strings4[16]).charAt(0));
                            }
                            rc = new ReportContext(context, this.csvWriter, this.variables);
                            if (ff == 0) {
                                break selected;
                            }
                        }
                        if (type.equalsIgnoreCase(strings4[8])) {
                            PrintWriter wall = new PrintWriter(targetFile);
                            this.tableWriter = new ReportTableWriter(wall, context);
                            rc = new ReportContext(context, this.tableWriter, this.variables);
                            if (ff == 0) {
                                break selected;
                            }
                        }
                        AppLogger.logLocalized(LogLevel.ERROR, Messages.format(strings4[6], type));
                        return;
                    }
                }

                processNodes(rc, main);
                if (rc.getSink() != null) {
                    rc.getSink().close();
                }
                if (targetFile != null) {
                    AppLogger.logLocalized(LogLevel.INFO, strings4[2] + targetFile.getName());
                }
            } catch (ConfigException e) {
                MessageDialogs.showError(context, sourceFile.getName(), e);
            }
        } finally {
            // Release the outputs; a failure here stops the remaining releases silently.
            try {
                if (logger != null) {
                    logger.flushAll();
                }
                if (this.csvWriter != null) {
                    this.csvWriter.getWriter().close();
                }
                if (this.tableWriter != null) {
                    this.tableWriter.getWriter().close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    void write(String text) {
        if (this.printer != null) {
            this.printer.printText(text);
        }

        if (this.csvWriter != null) {
            this.csvWriter.writeString(text);
        }

        if (this.tableWriter != null) {
            this.tableWriter.writeString(text);
        }

    }

    @Override
    void writeLine(String title) {
        if (this.printer != null) {
            this.printer.newLine();
            this.printer.printTitle(title);
        }

        if (this.csvWriter != null) {
            this.csvWriter.flush();
            this.csvWriter.writeString(title);
            this.csvWriter.flush();
        }

        if (this.tableWriter != null) {
            this.tableWriter.flush();
            this.tableWriter.writeString(title);
            this.tableWriter.flush();
        }

    }

    @Override
    void newPage() {
        if (this.printer != null) {
            this.printer.newLine();
        }

        if (this.csvWriter != null) {
            this.csvWriter.flush();
        }

        if (this.tableWriter != null) {
            this.tableWriter.flush();
        }

    }

    @Override
    void endSection() {
        int ff = ReportContext.currentFlag();
        ArrayList items = new ArrayList();
        Column c = CommandRegistry.getDefault();
        for (Column c2 : context.getColumns()) {
            if (ff == 0) {
                return;
            }
            if (Edition.isEditionTwo() && c2 != c && ff != 0) {
                continue;
            }
            items.add(c2.getName());
            if (ff == 0) {
                break;
            }
        }
        this.writeAll(items);
    }

    @Override
    void startTable() {
        int ff = ReportContext.nextFlag();
        ArrayList items = new ArrayList();
        for (Mode2 mode : context.getToolRegistry().getItems()) {
            if (ff != 0) {
                return;
            }
            if (mode.isActive()) {
                items.add(mode.toString());
            }
            if (ff != 0) {
                break;
            }
        }
        this.writeAll(items);
    }

    @Override
    void clear() {
        int ff = ReportContext.nextFlag();
        ArrayList items = new ArrayList();
        Verdict[] res = Verdict.MATURITY_05;
        int length = res.length;
        int index = 0;
        while (index < length) {
            items.add(res[index].describe(context));
            index++;
            if (ff != 0) {
                return;
            }
            if (ff != 0) {
                break;
            }
        }
        this.writeAll(items);
    }

    @Override
    void finish() {
        ArrayList items = new ArrayList();
        int ff = ReportContext.nextFlag();
        int siz = Limits.getLimit();
        while (siz > 0) {
            int index = siz - 1;
            items.add(String.format(strings4[7], Integer.valueOf(index), Messages.lookup(strings4[12] + index)));
            siz--;
            if (ff != 0) {
                return;
            }
            if (ff != 0) {
                break;
            }
        }
        this.writeAll(items);
    }

    private void writeAll(ArrayList<String> items) {
        int ff = ReportContext.nextFlag();
        if (this.printer != null) {
            ProfileExporter.writeList(this.printer, items);
        }

        if (this.csvWriter != null) {
            for (String m : items) {
                this.csvWriter.writeString(m);
                this.csvWriter.flush();
                if (ff != 0) {
                    return;
                }
            }
        }

        if (this.tableWriter != null) {
            for (String m : items) {
                this.tableWriter.writeString(m);
                this.tableWriter.flush();
                if (ff != 0) {
                    return;
                }
            }
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }
}
