package app.ui;

import java.awt.GraphicsConfiguration;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScriptGenerator {
    private final AppContext connectionProvider;
    private final Report table;
    private final String tableName;

    public ScriptGenerator(AppContext provider, Report report) {
        this.connectionProvider = provider;
        this.table = report;
        this.tableName = this.sanitizeName(report);
    }

    private String sanitizeName(Report report) {
        StringBuilder builder = new StringBuilder();
        char[] nameChars = report.getName().toCharArray();
        for (char value : nameChars) {
            if (Character.isLetterOrDigit(value)) {
                builder.append(value);
                continue;
            }
            builder.append('_');
        }
        return builder.toString();
    }

    public void generate(SchemaSession existingConnection, List<GroupNode> profileFilter, List<Record> contextFilter, GraphicsConfiguration parentConfiguration) {
        List<GroupNode> effectiveProfiles = profileFilter;
        if (effectiveProfiles == null || effectiveProfiles.size() == 0) {
            effectiveProfiles = this.connectionProvider.getNodeRegistry().getNodes();
        }
        List<Record> effectiveContexts = contextFilter;
        if (effectiveContexts == null || effectiveContexts.size() == 0) {
            effectiveContexts = new ArrayList<Record>();
            effectiveContexts.add(null);
            effectiveContexts.addAll(this.connectionProvider.getCommandBinder().getContexts());
        }
        SchemaSession connection = existingConnection;
        boolean startedTransaction = false;
        try {
            if (connection == null) {
                connection = ScriptGenerator.openConnection(this.connectionProvider, this.table.toString(), parentConfiguration);
            }
            if (connection == null) {
                return;
            }
            LogFileWriter.startSession();
            connection.setAutoCommit(false);
            startedTransaction = true;
            this.generateForRelations(connection, effectiveProfiles, effectiveContexts);
            Log.log(strings[18]);
            connection.commit();
            startedTransaction = false;
        } catch (SQLException exception) {
            DbMetadata.handle(exception);
        } catch (Exception exception) {
            Log.logException(exception);
            MessageDialogs.showWarning(strings[1], this.connectionProvider, exception.getMessage());
        }
        LogFileWriter.endSession();
        try {
            if (startedTransaction) {
                connection.rollback();
            }
            connection.close();
        } catch (Exception exception) {
            // cleanup failures are ignored
        }
    }

    private void generateForRelations(SchemaSession connection, List<GroupNode> profileFilter, List<Record> contextFilter) throws SQLException {
        Statement statement = connection.createStatement();
        DbMetadata.execute(connection, statement, strings[0]);
        DbMetadata.execute(connection, statement, strings[20]);
        Iterator<CatalogItem> iterator = this.table.getItems().iterator();

        do {
            if (!iterator.hasNext()) break;
            CatalogItem item = iterator.next();
            if (item.getClass() == TreeNode4.class || item.getClass() == ReferenceLink.class) {

                this.generateForColumns(connection, profileFilter, contextFilter, item.getBody());
            }
        } while (true);
    }

    private void generateForColumns(SchemaSession connection, List<GroupNode> profileList, List<Record> contextList, CatalogItem catalogItem) throws SQLException {

        for (GroupNode profile : profileList) {
            this.generateForChildren(connection, this.connectionProvider.getOrCreateNodeLayout(table, profile), contextList, catalogItem);
        }
    }

    private void generateForChildren(SchemaSession connection, PolicyScope resolveScope, List<Record> contextList, CatalogItem catalogItem) throws SQLException {
        this.writeRow(connection, resolveScope, catalogItem, contextList);
        Iterator iterator = catalogItem.getChildren().iterator();

        do {
            if (!iterator.hasNext()) break;
            CatalogItem child = (CatalogItem) iterator.next();
            if (child.getClass() == TreeNode4.class || child.getClass() == ReferenceLink.class) {

                this.generateForChildren(connection, resolveScope, contextList, child.getBody());
            }
        } while (true);
    }

    private void writeRow(SchemaSession connection, PolicyScope resolveScope, CatalogItem catalogItem, List<Record> contextList) throws SQLException {
        BatchStatement batchStatement = new BatchStatement(connection, strings[8]);
        GroupNode profile = resolveScope.getKey();
        KeyRowSet tableKeyRowSet = resolveScope.resolveRef(catalogItem);
        batchStatement.setString(strings[16], this.tableName);
        batchStatement.setString(strings[2], catalogItem.getTitle());
        batchStatement.setString(strings[9], profile.getName());
        Iterator contextIterator = contextList.iterator();

        do {
            if (!contextIterator.hasNext()) break;
            Record context = (Record) contextIterator.next();

            if (Record.isNone(context)) {
                continue;
            }
            batchStatement.setString(strings[11], context.getName());
            String value;
            if (catalogItem.getClass() == TreeNode4.class || catalogItem.getClass() == ReferenceLink.class) {
                TreeNode4 targetField = catalogItem.getBody();
                if (targetField.isControl()) {
                    double number = targetField.safeCost(resolveScope, context);
                    // negative numbers are written as an empty value
                    value = number < 0.0 ? "" : NumberFormatting.format(number);
                } else {
                    value = connectionProvider.getCounter().getRankInherited(resolveScope.getKey(), context, targetField).text();
                }
            } else {
                value = catalogItem.resolveKind(resolveScope, context).text();
            }
            batchStatement.setString(strings[19], value);
            batchStatement.setString(strings[15], tableKeyRowSet == null ? null : tableKeyRowSet.lookup(context));
            batchStatement.addUpdateBatch();
        } while (true);
        batchStatement.executeBatch();
        batchStatement = new BatchStatement(connection, strings[4]);
        batchStatement.setString(strings[6], this.tableName);
        batchStatement.setString(strings[7], catalogItem.getTitle());
        batchStatement.setString(strings[17], profile.getName());
        batchStatement.setString(strings[5], strings[13]);

        AccessLevel access = profile.getPolicy().getAccess(catalogItem);
        if (access == AccessLevel.NO) {
            batchStatement.setString(strings[3], strings[14]);
        } else if (resolveScope.isApplicable(catalogItem)) {
            batchStatement.setString(strings[12], "");
        } else {
            batchStatement.setString(strings[12], strings[10]);
        }
        batchStatement.addBatch();
    }

    private static SchemaSession openConnection(AppContext project, String title, GraphicsConfiguration gc) {
        ConnectionBuilder builder;
        try {
            builder = ConnectionDialog.showConnectionDialog(new ConnectionBuilder(), title, gc);
        } catch (ConnectionException e) {
            return null;
        }
        if (builder == null) {
            return null;
        }
        SchemaSession session = builder.build();
        if (session != null) {
            session.setName(project.getProductName());
        }
        return session;
    }

    private static final String[] strings;

    static {
        String[] result = new String[21];
        int resultIndex = 0;
        String data = "";
        int dataLength = "".length();
        char tokenSize = '\n';
        int offset = -1;
        int decoderKey = 57;
        boolean secondTable = false;
        // Decodes two tables of XOR-masked tokens; the character after each token holds the next token's length.
        while (true) {
            if (data.isEmpty()) break;
            offset++;
            char[] chars = data.substring(offset, offset + tokenSize).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (decoderKey ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            result[resultIndex++] = new String(chars).intern();
            offset += tokenSize;
            if (offset < dataLength) {
                tokenSize = data.charAt(offset);
                continue;
            }
            if (secondTable) {
                break;
            }
            data = "";
            dataLength = "".length();
            tokenSize = '\u0005';
            offset = -1;
            decoderKey = 52;
            secondTable = true;
        }
        strings = result;
    }
}
