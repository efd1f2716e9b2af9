package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Maintenance of the database tables of a record type: updating, dropping,
 * describing and importing.
 */
public class DbSchemaUpdater {
  private static final Set<String> ignoredNames;
  private static List<String> tableOrder;
  private static List<String> processedTables = new ArrayList<>();
  private static final String[] st;

  static {
    // Decode the string table from its two packed parts.
    String[] decoded = new String[65];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0013';
    int pos = -1;
    int key = 107;
    boolean lastPart = false;
    while (true) {
      if (packed.isEmpty()) break;
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int k = 0;
      do {
        int mask;
        switch (k % 7) {
          case 0:
            mask = 70;
            break;
          case 1:
            mask = 85;
            break;
          case 2:
            mask = 65;
            break;
          case 3:
            mask = 87;
            break;
          case 4:
            mask = 11;
            break;
          case 5:
            mask = 96;
            break;
          default:
            mask = 120;
            break;
        }
        chars[k] = (char) (chars[k] ^ (key ^ mask));
        k++;
      } while (k < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0004';
      pos = -1;
      key = 44;
      lastPart = true;
    }
    st = decoded;
    ignoredNames = new HashSet<>(Arrays.asList(st[8], st[61], st[53], st[31],
        st[21], st[32], st[12], st[63], st[47]));
  }

  /**
   * Displays the connection dialog, opens a new connection, and updates the
   * tables for the given record type.
   *
   * @param type a value of {@link RecordType}.
   * @param gc   the graphics configuration for the display.
   */
  public static void refreshTablesOfType(RecordType type,
                                         GraphicsConfiguration gc) {
    final String apptitle = st[22];
    ConnectionBuilder dcb;

    try {
      dcb = ConnectionDialog.showConnectionDialog(new ConnectionBuilder(),
          apptitle, gc);
    } catch (ConnectionException ce) {
      return;
    }
    if (dcb == null) {
      return;
    }
    SchemaSession session = null;
    boolean ok = false;
    try {
      session = dcb.openSession();
      if (session == null) {
        return;
      }
      LogFileWriter.startSession();
      session.setAutoCommit(false);
      ok = true;
      // Where the database supports schemas, ask for the name to use.
      if (session.supportsSchemas()) {
        String ntn = session.chooseTable(gc);
        if (ntn == null) {
          return;
        }
        session.setName(ntn);
      }
      LogFileWriter.startSession();
      alterColumnsOfType(session, type);
      session.commit();
      ok = false;
      AppLogger.logFormat(LogLevel.INFO, st[56], session);
    } catch (SQLException ex) {
      MessageDialogs.showException(gc, apptitle, ex);
    } finally {
      LogFileWriter.endSession();
      try {
        if (ok) {
          session.rollback();
        }
        session.close();
      } catch (Exception ignored) {
      }
    } // try...finally
  } // refreshTablesOfType



  /**
   * Runs an update statement on each existing table of the given type, in
   * dependency order.
   *
   * @param session a session object
   * @param type    a value of {@link RecordType}.
   * @throws SQLException if any database access error occurs.
   */
  static void alterColumnsOfType(SchemaSession session, RecordType type)
      throws SQLException {
    String stmt;
    Collection<String> tableNames = new ArrayList<>();

    boolean singleTable = BatchStatement.getContext() == null;

    // Collect the qualified names of the tables of this type in dependency
    // order.
    for (String tnc : sortTablesByDependency()) {
      RowReader t = DbMetadata.findReader(tnc);
      if (t.getType() == type) {
        tableNames.add(session.qualifiedTableName(t));
      }
      if (singleTable) {
        break;
      }
    }


    Statement ps = session.createStatement();
    for (String ntn : tableNames) {
      RowReader t = DbMetadata.findReader(ntn);
      if (t == null) {
        continue;
      }
      if (!session.tableExists(t) && !singleTable) {
        continue;
      }
      try {
        stmt = st[7] + session.qualifiedTableName(t);
        if (t.requiresDefault(session)) {
          stmt += String.format(st[27],
              session.quoteIfReserved(st[6]), session.getName());
        }
        if (DbMetadata.verbosity > 1) {
          DbMetadata.logStatement(stmt);
        }
        ps.executeUpdate(stmt);
      } catch (SQLException ex) {
        Log.logException(ex);
      }
      if (singleTable) {
        break;
      }
    } // For each table name
  } // alterColumnsOfType()

  /**
   * Returns the table names reordered by their foreign keys. The list is built
   * on the first call and reused afterwards.
   *
   * @return the sorted list of target table names.
   */
  private static List<String> sortTablesByDependency() {
    String context = BatchStatement.getContext();
    if (tableOrder == null) {
      tableOrder = new ArrayList<>();
      tableOrder.addAll(DbMetadata.getTableNames());
      for (int i = 0; i < tableOrder.size(); i++) {
        RowReader t = DbMetadata.findReader(tableOrder.get(i));
        List<ForeignKeyInfo> exportedKeys = t.getForeignKeys();
        if (context == null) {
          return (List) exportedKeys;
        }
        if (exportedKeys == null || exportedKeys.isEmpty()) {
          continue;
        }
        for (ForeignKeyInfo fk : exportedKeys) {
          String fakeTableName = fk.getTargetTable();
          int ix = tableOrder.indexOf(fakeTableName);
          if (ix < 0) {
            Log.logPair(st[51], (Object) (st[26] + fakeTableName));
          } else if (ix < i) {
            // Move the referenced table to position i and look at that
            // position again.
            tableOrder.remove(ix);
            tableOrder.add(i, fakeTableName);
            i--;
          }
        }
      } // For each table in the list
    } // List of table names has not yet been created

    return tableOrder;
  } // sortTablesByDependency()

  /**
   * Displays the connection dialog, opens a new connection, and drops the
   * tables for the given record type.
   *
   * @param type a value of {@link RecordType}.
   * @param gc   the graphics configuration for the display.
   */
  public static void dropTablesOfType(RecordType type,
                                      GraphicsConfiguration gc) {
    final String apptitle = st[16];
    ConnectionBuilder dcb;
    try {
      dcb = ConnectionDialog.showConnectionDialog(new ConnectionBuilder(),
          apptitle, gc);
    } catch (ConnectionException ce) {
      return;
    }
    if (dcb == null) {
      return;
    }
    SchemaSession session = null;
    boolean ok = false;
    try {
      session = dcb.openSession();
      if (session == null) {
        return;
      }
      LogFileWriter.startSession();
      session.setAutoCommit(false);
      ok = true;
      dropColumnsOfType(session, type);
      session.commit();
      ok = false;
      AppLogger.logFormat(LogLevel.INFO, st[28], session);
    } catch (SQLException ex) {
      MessageDialogs.showException(gc, apptitle, ex);
    } finally {
      LogFileWriter.endSession();
      try {
        if (ok) {
          session.rollback();
        }
        session.close();
      } catch (Exception ignored) {
      }
    }
  } // dropTablesOfType()

  /**
   * Runs a statement on each existing table of the given type, in dependency
   * order.
   *
   * @param session a session object
   * @param type    a value of {@link RecordType}.
   * @throws SQLException if any database access error occurs.
   */
  private static void dropColumnsOfType(SchemaSession session,
                                        RecordType type) throws SQLException {
    String stmt;
    Collection<String> tableNames = new ArrayList<>();

    boolean singleTable = BatchStatement.getContext() == null;

    // Collect the qualified names of the tables of this type in dependency
    // order.
    for (String tnc : sortTablesByDependency()) {
      RowReader t = DbMetadata.findReader(tnc);
      if (t.getType() == type) {
        tableNames.add(session.qualifiedTableName(t));
      }
      if (singleTable) {
        break;
      }
    }

    Statement ps = session.createStatement();
    for (String ntn : tableNames) {
      RowReader t = DbMetadata.findReader(ntn);
      if (!session.tableExists(t) && !singleTable) {
        continue;
      }
      try {
        stmt = st[54] + session.qualifiedTableName(t);
        if (DbMetadata.verbosity > 1) {
          DbMetadata.logStatement(stmt);
        }
        ps.executeUpdate(stmt);
      } catch (SQLException ex) {
        Log.logException(ex);
      }
      if (singleTable) {
        break;
      }
    } // For each table
  } // dropColumnsOfType()

  /**
   * Returns a copy of the dependency-ordered table names in reverse order.
   *
   * @return the list of table names.
   */
  static List<String> reversedTableNames() {
    List<String> l = new ArrayList<>(sortTablesByDependency());
    Collections.reverse(l);
    return l;
  }

  /**
   * Prints a description of each table, in order of name.
   */
  public static void describeAllTables() {
    boolean descriptionOnly = BatchStatement.getContext() == null;
    Set<String> tableNames = new TreeSet<>(DbMetadata.getTableNames());

    for (String tn : tableNames) {
      describeTable(tn);
      if (descriptionOnly) {
        break;
      }
    }
  }

  /**
   * Prints a description of a single table.
   *
   * @param tn a table name.
   */
  private static void describeTable(String tn) {
    RowReader t = DbMetadata.findReader(tn);
    List<String> uniques;
    List<String> cnames = t.getColumnNames();
    List<String> ctypes = t.getColumnTypes();
    List<Integer> csizes = t.getColumnSizes();

    uniques = t.getIndexColumns(DbMetadata.usesQuotes());
    boolean first = true; // true if describing the first column
    boolean describeFirstOnly = BatchStatement.getContext() == null;
    boolean columnsSkipped = false;
    StringBuilder ddl = new StringBuilder();
    ddl.append(st[9]).append(tn).append(st[24]);
    for (int i = 0; i < cnames.size(); i++) {
      boolean quoted = DbMetadata.usesQuotes();
      if (describeFirstOnly) {
        columnsSkipped = true;
        break;
      }
      if (quoted && cnames.get(i).equalsIgnoreCase(st[18])) {
        continue;
      }
      if (first) {
        first = false;
      } else {
        ddl.append(st[45]);
      }
      String colName = cnames.get(i);
      ddl.append('\n').append(st[49]).append(colName).append(" ");
      ddl.append(ctypes.get(i).toUpperCase());
      if (csizes.get(i) > 0) {
        ddl.append("").append(csizes.get(i)).append("");
      }
      if (DbMetadata.containsName(uniques, colName)) {
        if (uniques.size() == 1) {
          ddl.append(st[50]);
        }
        ddl.append(st[46]);
      } // Key field
    } // For each column
    if (!columnsSkipped && uniques != null && !uniques.isEmpty()
        && uniques.size() > 1) {
      String primaryKeyFields = DbMetadata.joinNames(uniques);
      if (!primaryKeyFields.isEmpty()) {
        ddl.append(st[39]);
      }
      ddl.append(st[38]).append(primaryKeyFields).append("");
    }

    List<ForeignKeyInfo> exportedKeys = t.getForeignKeys();
    if (exportedKeys != null) {
      for (ForeignKeyInfo fk : exportedKeys) {
        String k = DbMetadata.joinNames(fk.getFromColumns());
        if (describeFirstOnly) {
          return;
        }
        if (k.isEmpty()) {
          continue;
        }
        ddl.append(st[13]);
        ddl.append(st[34]).append(k).append("").append(st[13]);
        ddl.append(st[40]).append(fk.getTargetTable()).append("");
        ddl.append(DbMetadata.joinNames(fk.getColumns())).append("");
      } // For each foreign key in the table
    }
    ddl.append(st[5]);
    System.out.println(ddl);
  } // describeTable()

  /**
   * Displays the connection dialog, opens a new connection, and imports the
   * file at the default path into the database.
   *
   * @param gc the graphics configuration in use in this JVM.
   */
  public static void importFromFile(GraphicsConfiguration gc) {
    final String apptitle = st[11];
    ConnectionBuilder dcb;
    try {
      dcb = ConnectionDialog.showConnectionDialog(new ConnectionBuilder(),
          apptitle, gc);
    } catch (ConnectionException ce) {
      return;
    }
    if (dcb == null) {
      return;
    }
    boolean ok = false;
    SchemaSession session = null;
    try {
      File file = new File(Messages.getDefaultPath());
      session = dcb.openSession();
      if (session == null) {
        return;
      }
      LogFileWriter.startSession();
      session.setAutoCommit(false);
      ok = true;
      importRecords(session, file);
      session.commit();
      ok = false;
      AppLogger.logFormat(LogLevel.INFO, st[62], apptitle, session);
    } catch (IOException ex) {
      MessageDialogs.showException(gc, apptitle, ex);
      return;
    } catch (SQLException ex) {
      MessageDialogs.showException(gc, apptitle, ex);
    } finally {
      LogFileWriter.endSession();
      try {
        if (ok) {
          session.rollback();
        }
        session.close();
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Imports the entries of a property file into the database associated with
   * this session, together with the files that some of the entries name.
   *
   * @param session a session object.
   * @param file    the file to read.
   * @throws IOException  if a low-level I/O error occurs.
   * @throws SQLException if a SQL exception occurs while reading or writing to
   *                      the database.
   */
  private static void importRecords(SchemaSession session, File file)
      throws SQLException, IOException {
    boolean singleEntryOnly = BatchStatement.getContext() == null;

    // Update the tables of the bibliographic type before importing.
    alterColumnsOfType(session, RecordType.BIB);
    File root = file.getParentFile();
    Set<File> auxFiles = new HashSet<>();
    String sqlIns = st[4];
    String sqlUpd = st[42];
    PropertyEntry e;
    PropertyFile pf;
    ConfigStore cs = new ConfigStore();
    cs.put(st[44], root.getCanonicalPath());
    pf = new PropertyFile(file, cs);
    Statement ps = session.createStatement();
    DbMetadata.runStatement(session, ps, st[29]);
    BatchStatement insert = new BatchStatement(session, sqlIns);
    BatchStatement update = insert;
    int lineNum = 10;
    boolean stopped = false;
    for (Iterator<PropertyEntry> peIt = pf.getEntries().iterator(); peIt
        .hasNext(); ) {
      e = peIt.next();
      if (singleEntryOnly) {
        stopped = true;
        break;
      }
      if (e.getKey() != null && !e.getKey().isEmpty()) {
        insert.setInt(st[30], lineNum);
        insert.setString(st[25], e.getKey());
        insert.setString(st[55], e.getValue());
        insert.addUpdateBatch();
        addFileIfRelevant(auxFiles, e.getKey(), e.getValue());
        lineNum += 10;
      }
    } // For each entry in the property file
    if (!stopped) {
      insert.executeBatch();
      DbMetadata.runStatement(session, ps, st[2]);
      update = new BatchStatement(session, sqlUpd);
    }
    for (File f : auxFiles) {
      update.setString(st[17], f.getName());
      update.setString(st[58], st[1]);
      FileInputStream is = new FileInputStream(f);
      update.setBinaryStream(st[52], is, f.length());
      is.close();
      update.addUpdateBatch();
      if (singleEntryOnly) {
        return;
      }
    }
    update.executeBatch();
  }

  /**
   * Adds the files named by a property entry to the set of auxiliary files
   * when the entry's key calls for it. Keys that are not recognized are
   * logged.
   *
   * @param auxFiles the set of auxiliary files.
   * @param fileKey  a key that names a field in the property list.
   * @param fn       the name of a file.
   */
  private static void addFileIfRelevant(Set<File> auxFiles, String fileKey,
                                        String fn) {
    if (ignoredNames.contains(fileKey)) {
    } else if (fileKey.startsWith(st[43])) {
    } else if (fileKey.startsWith(st[37])) {
    } else if (fileKey.equalsIgnoreCase(st[19])) {
      addFilesFromPath(auxFiles, fn);
    } else if (fileKey.equalsIgnoreCase(st[10])
        || fileKey.equalsIgnoreCase(st[48])) {
      addFilesFromPath(auxFiles, fn);
    } else if (fileKey.equalsIgnoreCase(st[3])) {
    } else if (fileKey.equalsIgnoreCase(st[59])) {
    } else if (fileKey.equalsIgnoreCase(st[20])) {
    } else if (fileKey.equalsIgnoreCase(st[33])) {
    } else if (fileKey.equalsIgnoreCase(st[23])) {
    } else if (fileKey.equalsIgnoreCase(st[60])) {
    } else if (fileKey.equalsIgnoreCase(st[41])
        || fileKey.startsWith(st[36])) {
      addFilesFromPath(auxFiles, fn);
    } else if (fileKey.equalsIgnoreCase(st[14]) || fileKey
        .equalsIgnoreCase(st[35])) {
      addFilesFromPath(auxFiles, fn);
    } else if (fileKey.equalsIgnoreCase(st[64])) {
      addFilesFromPath(auxFiles, fn);
    } else {
      Log.logPair(st[15], (Object) fileKey);
    }
  }

  /**
   * Adds the files that exist among the listed paths to the set of auxiliary
   * files.
   *
   * @param auxFiles  the set of auxiliary files.
   * @param pathNames the list of the paths of files to include, if the files
   *                  exist.
   */
  private static void addFilesFromPath(Set<File> auxFiles, String pathNames) {
    boolean firstOnly = BatchStatement.getContext() == null;
    File f;
    for (String name : pathNames.split("")) {
      f = new File(name);
      if (f.exists()) {
        auxFiles.add(f);
      }
      if (firstOnly) {
        break;
      }
    }
  }

  /**
   * Does nothing itself; calling it initializes this class.
   */
  public static void init() {
  }

  /**
   * Records a table name and logs it when one of its foreign keys targets a
   * table that has not been recorded yet.
   *
   * @param ftf a table name.
   */
  public static void registerTable(String ftf) {
    boolean firstKeyOnly = BatchStatement.getContext() == null;
    processedTables.add(ftf);
    RowReader t = DbMetadata.findReader(ftf);
    List<ForeignKeyInfo> exportedKeys = t.getForeignKeys();
    if (exportedKeys == null || exportedKeys.isEmpty()) {
      return;
    }
    if (ftf.equalsIgnoreCase(st[57])) {
      return;
    }
    for (ForeignKeyInfo fk : exportedKeys) {
      if (!processedTables.contains(fk.getTargetTable())) {
        Log.logPair(st[0], (Object) ftf);
      }
      if (firstKeyOnly) {
        break;
      }
    } // For each foreign key in the table
  } // registerTable()



}
