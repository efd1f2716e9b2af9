package app.ui;

import java.awt.GraphicsConfiguration;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

public class ResultLoader {
    private static final String[] queryStrings;

    static {
        String[] strings = new String[3];
        decodeRun("", '\u0004', 79, strings, 0);
        queryStrings = strings;
    }

    // Decodes a run of length-prefixed chunks; each char is XORed with the key and a 7-step table.
    private static int decodeRun(String encoded, char firstLength, int key, String[] target, int index) {
        if (encoded.isEmpty()) return index;
        int[] table = {17, 75, 107, 88, 37, 36, 10};
        int length = encoded.length();
        char chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ table[j % 7]));
                j++;
            } while (j < chars.length);
            target[index++] = new String(chars).intern();
            if ((position += chunkLength) >= length) {
                return index;
            }
            chunkLength = encoded.charAt(position);
        }
    }

    public static XmlNode loadResults(GraphicsConfiguration gfxConfig) throws SQLException, ConnectionException {
        String trace = BatchStatement.getContext();
          String trace0 = trace;

         SchemaSession databaseSchema = null;
        try {
            ConnectionBuilder connectionDialog = new ConnectionBuilder();
            databaseSchema = ConnectionDialog.showConnectionDialog(connectionDialog, Edition.editionName(), gfxConfig).getSchema();
            Log.logTrace(queryStrings[2]);
            Statement statement = databaseSchema.createStatement();

            ResultSet resultSet;
            Throwable throwable = null;
            try {
                resultSet = statement.executeQuery(queryStrings[1]);
                RowReader selectList = null;
                HashMap resultMap = new HashMap();
                XmlNode rootNode = new XmlNode(queryStrings[0]);
                resultMap.put(0, rootNode);
                fillResults(resultMap, selectList, resultSet);
                return rootNode;
            } catch (Throwable queryError) {
                throwable = queryError;
                throw queryError;
            } finally {
                if(statement != null) {
                    if(throwable != null) {
                        try {
                            statement.close();
                        } catch (Throwable closeError) {
                            throwable.addSuppressed(closeError);
                              if (trace0 == null) {
                                  statement.close();
                              }
                        }
                    } else {
                        statement.close();
                    }
                }
            }
        } finally {
            if(databaseSchema != null) {
                try {
                    databaseSchema.close();
                } catch (SQLException ignored) {
                }
            }

        }
    }

    private static void fillResults(HashMap<Integer, XmlNode> nameMap, RowReader selectList, ResultSet sqlQueryResults) throws SQLException {

        String trace0 = BatchStatement.getContext();

        while(sqlQueryResults.next()) {
            ResultRow rowProcessor = new ResultRow(selectList, sqlQueryResults);

            XmlNode targetNode = new XmlNode(ResultRow.getName(rowProcessor));
            nameMap.put(Integer.valueOf(ResultRow.getRowId(rowProcessor)), targetNode);
            XmlNode parentNode = nameMap.get(Integer.valueOf(ResultRow.getParentId(rowProcessor)));
            parentNode.addChild(targetNode);
            if(ResultRow.getValue(rowProcessor) != null && !ResultRow.getValue(rowProcessor).isEmpty()) {
                targetNode.addChild(new ConfigText(ResultRow.getValue(rowProcessor)));
            }

              if (trace0 == null) {
                  break;
              }
        }

    }
}
