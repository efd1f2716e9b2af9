/*
 * Writes project data into a database chosen through a connection dialog or supplied by the
 * caller, using four public entry points: two for layers and two for shapes, each in a detailed
 * and a summary form. Each entry point fills in default sources and view contexts, opens or reuses
 * a SchemaSession, turns auto-commit off and runs one private writer. It then commits and reports
 * success, or logs the failure and rolls back, and always closes the session at the end. Each
 * writer creates its tables through DbMetadata.executeSql and fills them with two or three
 * BatchStatement objects that share a running integer id, which links a parent row to its
 * per-context child rows. Text such as SQL, message keys and parameter names comes from the
 * STRINGS table built once when the class loads.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Instances exist only for the length of one export call, so that the private writers can reach
 * the session and project without passing them around.
 */
public class ProjectExporter {

  /**
   * Session the writers create statements on; the static entry point that built this object owns
   * its commit, rollback and close.
   */
  private final SchemaSession connection;
  /**
   * Project that supplies the mode switch (usesPrimaryMode) and the dirty tracker used when option
   * rows are written.
   */
  private final AppContext project;
  /**
   * Table of text that the rest of the class reads by fixed index: message keys, statements passed
   * to executeSql and BatchStatement, and batch parameter names.
   */
  private static final String[] STRINGS;

  // decodes the string table used by this class
  static {
    String[] decoded = new String[64];
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    // Each chunk in the packed text is preceded by one char holding its length; this value is the
    // length of the first chunk.
    char chunkLength = '\t';
    int offset = -1;
    outer:
    while (true) {
      if (packed.isEmpty()) { STRINGS = decoded; break; }
      // Key for the first chunk; the chunks after it are decoded with key 64 (set further down).
      int seed = 29;
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      int phase = -1;
      while (true) {
        int mode = phase;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int key = seed;
        int pending;
        if (charCount <= 1) {
          pending = 0;
        } else {
          pending = 1;
        }
        while (true) {
          if (pending != 0) {
            if (limit <= index) {
              // The decoded chars are interned and stored at the next free slot, so index order in
              // STRINGS follows chunk order in the packed text.
              String text = new String(buffer).intern();
              switch (mode) {
                case 0:
                  decoded[count++] = text;
                  // Moves the offset past the decoded chunk; if text remains, the char at the new
                  // offset is read as the next chunk's length.
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    break;
                  }
                  STRINGS = decoded;
                  break outer;
                default:
                  decoded[count++] = text;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue outer;
                  }
                  packed = "";
                  packedLength = "".length();
                  chunkLength = '\t';
                  offset = -1;
                  break;
              }
              seed = 64;
              offset++;
              chunk = packed.substring(offset, offset + chunkLength);
              phase = 0;
              break;
            }
            pending = 0;
            continue;
          }
          int mask = key;
          char[] target = buffer;
          int position = index;
          while (true) {
            char current = target[position];
            int salt;
            // The salt cycles through seven fixed values according to the position of the char
            // within its chunk, so equal chars at different positions are changed differently.
            switch (index % 7) {
              case 0:
                salt = 51;
                break;
              case 1:
                salt = 11;
                break;
              case 2:
                salt = 20;
                break;
              case 3:
                salt = 110;
                break;
              case 4:
                salt = 90;
                break;
              case 5:
                salt = 68;
                break;
              default:
                salt = 86;
                break;
            }
            // XOR with the key and the salt is its own inverse, so each char is restored in place
            // in the chunk's buffer.
            target[position] = (char) (current ^ (mask ^ salt));
            index++;
            if (key != 0) {
              pending = 1;
              break;
            }
            mask = key;
            target = buffer;
            position = key;
          }
        }
      }
    }
  }


  public ProjectExporter(SchemaSession connection, AppContext project) {

    this.connection = connection;
    this.project = project;
  }


  /**
   * Detailed layer export. Sources default to the view tools' layers, and contexts default to a
   * null entry followed by every context from the command binder. If no session is passed in, the
   * user picks one in a dialog; cancelling returns without logging or closing anything.
   */
  public static void saveLayers(SchemaSession connection, AppContext project,
      Iterable<Node4> sources, List<Record> contexts, GraphicsConfiguration config) {

    if (sources == null) {
      sources = Arrays.asList(project.getViewTools().getLayers());
    }

    // The leading null entry stands for the default view: the writers give it the name STRINGS[30]
    // and pass null to the per-view getters.
    if (contexts == null || contexts.size() == 0) {
      contexts = new ArrayList<Record>();
      contexts.add(null);
      contexts.addAll(project.getCommandBinder().getAllContexts());
    }

    boolean rollback = false;

    try {
      // A dialog is shown only when the caller passed no session; a session from the caller is
      // used as it is, and is still closed at the end.
      if (connection == null) {
        String title = Messages.getText(STRINGS[0]);
        connection = openConnection(project, title, config);
      }

      if (connection == null) {
        return;
      }

      connection.setName(project.getProductName());

      LogFileWriter.startSession();
      // With auto-commit off, every batch the writer sends becomes one transaction, so a failure
      // part way through leaves nothing committed.
      connection.setAutoCommit(false);

      // Set just before writing and cleared only after a successful commit, so the cleanup below
      // rolls back exactly when the write or the commit failed.
      rollback = true;
      new ProjectExporter(connection, project).writeLayerRows(sources, contexts);

      String notice = STRINGS[27];
      Log.log(notice);
      connection.commit();
      rollback = false;

      String title = Messages.getText(STRINGS[37]);
      MessageDialogs.showInfo(project, title, connection.toString());

    } catch (SQLException e) {
      DbMetadata.handleError(e);
    } catch (Exception e) {

      Log.logException(e);
      String title = STRINGS[8];
      MessageDialogs.showWarning(title, project, e.getMessage());
    }

    // Runs after both success and failure; only the early return for a missing session skips it.
    LogFileWriter.endSession();

    try {
      if (rollback) {
        connection.rollback();
      }
      connection.close();
    } catch (Exception e1) {
      Log.logException(e1);
    }
  }


  /**
   * Detailed shape export. It follows saveLayers step for step, but takes its entries from the
   * view tool state, calls writeShapeRows and uses its own dialog, log and warning text. Unlike
   * saveLayers, it does not log errors raised during rollback or close.
   */
  public static void saveShapes(SchemaSession connection, AppContext project,
      Collection<Entry> sources, List<Record> contexts, GraphicsConfiguration config) {

    if (sources == null) {
      sources = project.getViewToolState().getAll();
    }

    if (contexts == null || contexts.size() == 0) {
      contexts = new ArrayList<Record>();
      contexts.add(null);
      contexts.addAll(project.getCommandBinder().getAllContexts());
    }

    boolean rollback = false;

    try {
      if (connection == null) {
        String title = Messages.getText(STRINGS[23]);
        connection = openConnection(project, title, config);
      }

      if (connection == null) {
        return;
      }

      connection.setName(project.getProductName());

      LogFileWriter.startSession();
      connection.setAutoCommit(false);

      rollback = true;
      new ProjectExporter(connection, project).writeShapeRows(sources, contexts);

      String message = STRINGS[21];
      Log.log(message);
      connection.commit();
      rollback = false;

      String title = Messages.getText(STRINGS[37]);
      MessageDialogs.showInfo(project, title, connection.toString());

    } catch (SQLException e) {
      DbMetadata.handleError(e);
    } catch (Exception e) {

      Log.logException(e);
      String title = STRINGS[24];
      MessageDialogs.showWarning(title, project, e.getMessage());
    }

    LogFileWriter.endSession();

    try {
      if (rollback) {
        connection.rollback();
      }
      connection.close();
    } catch (Exception e1) {
      // intentionally empty
    }
  }


  /**
   * Summary layer export. It follows saveLayers, but takes its layers from the secondary panel and
   * calls writeLayerSummaries, so it writes names and per-context values without the option rows.
   */
  public static void exportLayers(SchemaSession connection, AppContext project,
      Iterable<Node4> sources, List<Record> contexts, GraphicsConfiguration config) {

    if (sources == null) {
      sources = Arrays.asList(project.getSecondaryPanel().getLayers());
    }

    if (contexts == null || contexts.size() == 0) {
      contexts = new ArrayList<Record>();
      contexts.add(null);
      contexts.addAll(project.getCommandBinder().getAllContexts());
    }

    boolean rollback = false;

    try {
      if (connection == null) {
        String title = Messages.getText(STRINGS[54]);
        connection = openConnection(project, title, config);
      }

      if (connection == null) {
        return;
      }

      connection.setName(project.getProductName());

      LogFileWriter.startSession();
      connection.setAutoCommit(false);

      rollback = true;
      new ProjectExporter(connection, project).writeLayerSummaries(sources, contexts);

      String notice = STRINGS[27];
      Log.log(notice);
      connection.commit();
      rollback = false;

      String title = Messages.getText(STRINGS[37]);
      MessageDialogs.showInfo(project, title, connection.toString());

    } catch (SQLException e) {
      DbMetadata.handleError(e);
    } catch (Exception e) {

      Log.logException(e);
      String title = STRINGS[8];
      MessageDialogs.showWarning(title, project, e.getMessage());
    }

    LogFileWriter.endSession();

    try {
      if (rollback) {
        connection.rollback();
      }
      connection.close();
    } catch (Exception e1) {
      // intentionally empty
    }
  }


  /**
   * Summary shape export. It follows saveShapes, but takes its entries from the secondary panel
   * state and calls writeShapeSummaries.
   */
  public static void exportShapes(SchemaSession connection, AppContext project,
      Collection<Entry> sources, List<Record> contexts, GraphicsConfiguration config) {

    if (sources == null) {
      sources = project.getSecondaryPanelState().getLayers();
    }

    if (contexts == null || contexts.size() == 0) {
      contexts = new ArrayList<Record>();
      contexts.add(null);
      contexts.addAll(project.getCommandBinder().getAllContexts());
    }

    boolean rollback = false;

    try {
      if (connection == null) {
        String title = Messages.getText(STRINGS[2]);
        connection = openConnection(project, title, config);
      }

      if (connection == null) {
        return;
      }

      connection.setName(project.getProductName());

      LogFileWriter.startSession();
      connection.setAutoCommit(false);

      rollback = true;
      new ProjectExporter(connection, project).writeShapeSummaries(sources, contexts);

      String notice = STRINGS[27];
      Log.log(notice);
      connection.commit();
      rollback = false;

      String title = Messages.getText(STRINGS[37]);
      MessageDialogs.showInfo(project, title, connection.toString());

    } catch (SQLException e) {
      DbMetadata.handleError(e);
    } catch (Exception e) {

      Log.logException(e);
      String title = STRINGS[8];
      MessageDialogs.showWarning(title, project, e.getMessage());
    }

    LogFileWriter.endSession();

    try {
      if (rollback) {
        connection.rollback();
      }
      connection.close();
    } catch (Exception e1) {
      // intentionally empty
    }
  }


  /**
   * Writes one binding row for each source and one rating row for each source and context pair,
   * plus option rows when the config flag is set. All batches are sent only after the loop, within
   * the caller's transaction.
   */
  private void writeLayerRows(Iterable<Node4> sources, List<Record> contexts)
      throws SQLException {

    // Read once before the loop; every source is checked against the same value.
    String context = BatchStatement.getContext();

    Statement sql = connection.createStatement();

    // Each table is created through executeSql before the BatchStatement that fills it is built.
    DbMetadata.executeSql(connection, sql, STRINGS[62]);

    BatchStatement bindings = new BatchStatement(connection, STRINGS[12]);

    DbMetadata.executeSql(connection, sql, STRINGS[16]);

    BatchStatement ratings = new BatchStatement(connection, STRINGS[17]);

    BatchStatement options = null;

    // Option rows are written only when this config flag is on; otherwise options stays null and
    // every later use of it is skipped.
    if (ConfigReader.readFlag(STRINGS[42])) {
      DbMetadata.executeSql(connection, sql, STRINGS[34]);

      options = new BatchStatement(connection, STRINGS[55]);
    }

    // Running id shared by a source's binding, rating and option rows; it counts up from 0 in the
    // order the sources are iterated.
    int key = 0;

    for (Node4 source : sources) {

      bindings.setString(STRINGS[58], source.getLayer().getName());
      bindings.setString(STRINGS[53], source.getStyle().getName());

      Column group = source.getGroup();
      bindings.setString(STRINGS[47], group.getKey());

      NumberValue factors = source.getLayer().getStyleValue(group);

      bindings.setInt(STRINGS[28], factors.getIntCode());

      double base = factors.getDoubleValue();

      bindings.setFloat(STRINGS[32], (float) base);

      Percent bounds = source.getDimension();

      // without a context only the option rows are flushed
      if (context == null) {
        if (options != null) {
          options.executeBatch();
        }
        AppLogger.logTotal(STRINGS[60], bindings, ratings, options);
        return;
      }

      // A source with no dimension is written with 100.
      int value = 100;

      if (bounds != null) {
        value = bounds.getValue();
      }
      bindings.setInt(STRINGS[44], value);

      base = source.getCost().getValue();

      bindings.setFloat(STRINGS[14], (float) base);

      // The id is bound before addBatch, so the binding row and the rating rows added after it
      // carry the same value.
      bindings.setInt(STRINGS[51], key);
      bindings.addBatch();

      ratings.setInt(STRINGS[51], key);

      // One rating row per context: for example, 3 sources and a context list of the null entry
      // plus 2 contexts give 3 binding rows and 9 rating rows.
      for (Record view : contexts) {

        String name;

        if (view == null) {
          name = STRINGS[30];

        } else {
          name = view.getName();
        }
        ratings.setString(STRINGS[63], name);

        factors = source.getBoundsFor(view);

        // In primary mode the int code is written as a float and the color level is scaled down by
        // 100, so a level of 75 is stored as 0.75; otherwise both values are written as doubles
        // narrowed to float.
        if (project.usesPrimaryMode()) {
          ratings.setFloat(STRINGS[20], (float) factors.getIntCode());

          float percent = source.getColorFor(view).getLevel();

          ratings.setFloat(STRINGS[37], percent / 100.0F);

        } else {
          base = factors.getDoubleValue();
          ratings.setFloat(STRINGS[20], (float) base);

          base = source.getSpanFor(view).getDoubleValue();
          ratings.setFloat(STRINGS[37], (float) base);
        }

        ratings.addBatch();
      }

      if (options != null) {
        options.setInt(STRINGS[51], key);

        Collection<Node4> selection = new ArrayList<Node4>();
        selection.add(source);

        // The evaluator is built over a set holding just this source, so each rating it returns
        // belongs to this source alone.
        NodeSet nodes = new NodeSet(selection);
        NodeEvaluator evaluator = new NodeEvaluator(Registry.getNodeTree(),
            source.getLayer().getDefinition(), nodes);

        for (Node2 item : Registry.getOptions()) {

          // Only options the dirty tracker marks, with a non-null rating whose level is above
          // zero, produce an option row.
          boolean include = project.getDirtyTracker().isDirty(item);

          if (!include) {
            continue;
          }
          Rating rating = evaluator.getResult(item);

          if (rating == null) {
            continue;
          }
          if (rating.getLevel() <= 0) {
            continue;
          }
          options.setInt(STRINGS[40], rating.getLevel());
          options.setString(STRINGS[18], item.getName());
          options.addBatch();
        }
      }
      // Advanced only after all child rows have been added, so the next source gets the next id.
      key++;
    }
    bindings.executeBatch();
    ratings.executeBatch();

    if (options != null) {
      options.executeBatch();
    }

    AppLogger.logTotal(STRINGS[60], bindings, ratings, options);
  }


  /**
   * Writes one sample row for each entry and one specimen row for each entry and context pair,
   * linked by samp_id in the same way as writeLayerRows links its rows.
   */
  private void writeShapeRows(Collection<Entry> sources, List<Record> contexts)
      throws SQLException {

    Statement sql = connection.createStatement();

    DbMetadata.executeSql(connection, sql, STRINGS[56]);

    String context = BatchStatement.getContext();

    BatchStatement samples = new BatchStatement(connection, STRINGS[7]);

    DbMetadata.executeSql(connection, sql, STRINGS[52]);

    BatchStatement specimens = new BatchStatement(connection, STRINGS[10]);

    Percent frame;
    Column shape;
    Column target;

    int samp_id = 0;

    for (Entry entry : sources) {

      samples.setString(STRINGS[59], entry.getPortfolio().getName());
      samples.setString(STRINGS[39], entry.getHolder().getName());
      samples.setString(STRINGS[53], entry.getSettings().getName());

      // The main account and the account supply the two key columns; the portfolio's style value
      // is read for the main account.
      shape = entry.getMainAccount();
      target = entry.getAccount();

      samples.setString(STRINGS[31], shape.getKey());
      samples.setString(STRINGS[4], target.getKey());

      NumberValue factors = entry.getPortfolio().getStyleValue(shape);

      samples.setInt(STRINGS[5], factors.getIntCode());

      double base = factors.getDoubleValue();
      samples.setFloat(STRINGS[9], (float) base);

      frame = entry.getPricing();

      // without a context only the sample rows are flushed
      if (context == null) {
        samples.executeBatch();
        AppLogger.logTotal(STRINGS[45], samples, specimens);
        return;
      }

      // An entry without pricing is written with 100.
      int index = 100;

      if (frame != null) {
        index = frame.getValue();
      }
      samples.setInt(STRINGS[57], index);

      // A null view asks for the entry's default cash flow, which goes into the sample row itself.
      base = entry.getCashFlowAt(null).getValue();
      samples.setFloat(STRINGS[14], (float) base);

      samples.setInt(STRINGS[51], samp_id);
      samples.addBatch();

      specimens.setInt(STRINGS[51], samp_id);

      for (Record view : contexts) {

        String name;

        if (view == null) {
          name = STRINGS[30];
        } else {
          name = view.getName();
        }
        specimens.setString(STRINGS[63], name);

        factors = entry.valueAt(view);

        // Same mode split as in writeLayerRows: either the int code and the rate level divided by
        // 100, or two double values.
        if (project.usesPrimaryMode()) {
          specimens.setFloat(STRINGS[20], (float) factors.getIntCode());

          float percent = entry.rateAt(view).getLevel();
          specimens.setFloat(STRINGS[37], percent / 100.0F);

        } else {
          base = factors.getDoubleValue();
          specimens.setFloat(STRINGS[20], (float) base);

          base = entry.altValueAt(view).getDoubleValue();
          specimens.setFloat(STRINGS[37], (float) base);
        }

        specimens.addBatch();
      }
      samp_id++;
    }
    samples.executeBatch();
    specimens.executeBatch();

    AppLogger.logTotal(STRINGS[45], samples, specimens);
  }


  /**
   * Summary form of writeLayerRows: one trial row for each source, holding only names and
   * trial_id, and one case row for each source and context holding the layout name, the cost and
   * the bounds values.
   */
  private void writeLayerSummaries(Iterable<Node4> sources, List<Record> contexts)
      throws SQLException {

    Statement sql = connection.createStatement();

    DbMetadata.executeSql(connection, sql, STRINGS[43]);

    BatchStatement trials = new BatchStatement(connection, STRINGS[49]);

    String context = BatchStatement.getContext();

    DbMetadata.executeSql(connection, sql, STRINGS[50]);

    BatchStatement cases = new BatchStatement(connection, STRINGS[1]);

    int trial_id = 0;

    for (Node4 source : sources) {
      trials.setString(STRINGS[35], source.getLayer().getName());
      trials.setString(STRINGS[3], source.getStyle().getName());
      trials.setInt(STRINGS[25], trial_id);
      trials.addBatch();

      // The case id is set once per source; each case row added in the inner loop carries it.
      cases.setInt(STRINGS[51], trial_id);

      if (context == null) {
        return;
      }

      for (Record view : contexts) {

        String name;

        if (view == null) {
          name = STRINGS[26];

        } else {
          name = view.getName();
        }
        cases.setString(STRINGS[46], name);

        // Per-context layout name and cost are written for every case row, whatever the mode.
        cases.setString(STRINGS[38], source.getLayoutFor(view).getName());

        double base = source.getCostFor(view).getValue();
        cases.setFloat(STRINGS[19], (float) base);

        NumberValue factors = source.getBoundsFor(view);

        if (project.usesPrimaryMode()) {
          cases.setFloat(STRINGS[29], (float) factors.getIntCode());

          float percent = source.getColorFor(view).getLevel();
          cases.setFloat(STRINGS[22], percent / 100.0F);

        } else {
          base = factors.getDoubleValue();
          cases.setFloat(STRINGS[20], (float) base);

          base = source.getSpanFor(view).getDoubleValue();
          cases.setFloat(STRINGS[37], (float) base);
        }

        cases.addBatch();
      }
      trial_id++;
    }
    trials.executeBatch();
    cases.executeBatch();

    AppLogger.logTotal(STRINGS[15], trials, cases);
  }


  /**
   * Summary form of writeShapeRows: one label row for each entry, holding its names and tab_x, and
   * one footer row for each entry and context.
   */
  private void writeShapeSummaries(Collection<Entry> sources, List<Record> contexts)
      throws SQLException {

    Statement sql = connection.createStatement();

    DbMetadata.executeSql(connection, sql, STRINGS[61]);

    BatchStatement labels = new BatchStatement(connection, STRINGS[41]);

    DbMetadata.executeSql(connection, sql, STRINGS[36]);

    BatchStatement footers = new BatchStatement(connection, STRINGS[13]);

    String context = BatchStatement.getContext();

    int tab_x = 0;

    for (Entry entry : sources) {
      labels.setString(STRINGS[33], entry.getPortfolio().getName());
      labels.setString(STRINGS[11], entry.getHolder().getName());
      labels.setString(STRINGS[53], entry.getSettings().getName());
      labels.setInt(STRINGS[51], tab_x);
      labels.addBatch();

      footers.setInt(STRINGS[51], tab_x);

      if (context == null) {
        return;
      }

      for (Record view : contexts) {

        String name;

        if (view == null) {
          name = STRINGS[30];
        } else {
          name = view.getName();
        }
        footers.setString(STRINGS[63], name);

        // The layout name comes from the entry's position for this view; the null entry asks for
        // the default view.
        footers.setString(STRINGS[48], entry.getPosition().getLayoutFor(view).getName());

        // Cash flow for the given view, so each footer row holds its own context's value instead
        // of the default one used in writeShapeRows.
        double base = entry.getCashFlowAt(view).getValue();
        footers.setFloat(STRINGS[14], (float) base);

        NumberValue factors = entry.valueAt(view);

        if (project.usesPrimaryMode()) {
          footers.setFloat(STRINGS[20], (float) factors.getIntCode());

          float percent = entry.rateAt(view).getLevel();
          footers.setFloat(STRINGS[37], percent / 100.0F);

        } else {
          base = factors.getDoubleValue();
          footers.setFloat(STRINGS[20], (float) base);

          base = entry.altValueAt(view).getDoubleValue();
          footers.setFloat(STRINGS[37], (float) base);
        }

        footers.addBatch();
      }
      tab_x++;
    }
    labels.executeBatch();
    footers.executeBatch();

    AppLogger.logTotal(STRINGS[6], labels, footers);
  }


  /**
   * Shows the connection dialog with the given title and builds a session from the builder it
   * returns. Returns null when the dialog throws ConnectionException or returns no builder; the
   * callers treat null as a cancelled export.
   */
  private static SchemaSession openConnection(AppContext project, String title,
      GraphicsConfiguration config) {

    SchemaSession connection = null;

    ConnectionBuilder builder = null;

    try {
      builder = ConnectionDialog.showConnectionDialog(new ConnectionBuilder(), title, config);
    } catch (ConnectionException e) {
      return null;
    }

    if (builder == null) {
      return null;
    }
    connection = builder.build();

    if (connection != null) {
      // The name is set here only when a session was built; the callers set it again, so a session
      // passed in by a caller is named too.
      connection.setName(project.getProductName());
    }
    return connection;
  }
}
