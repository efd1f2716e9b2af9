package app.ui;

import java.awt.GraphicsConfiguration;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class ReportExporter3 {

    private static final String[] strings;

    static {
        String[] result = new String[37];
        int ri = 0;
        String encoded = "";
        int ei = "".length();
        char step = '\u0004';

        // decodes the string table
        int idx = -1;
        OUTER:
        while (true) {
            if (encoded.isEmpty()) { strings = result; break; }
            int seed = 13;
            idx++;
            String chunk = encoded.substring(idx, idx + step);
            int mode = -1;
            while (true) {
                char[] cs = chunk.toCharArray();
                int j = 0;
                do {
                    int key = switch (j % 7) {
                        case 0  -> 23;
                        case 1  -> 107;
                        case 2  -> 82;
                        case 3  -> 24;
                        case 4  -> 81;
                        case 5  -> 19;
                        default -> 13;
                    };
                    cs[j] = (char) (cs[j] ^ (seed ^ key));
                    j++;
                } while (j < cs.length);
                String decoded = new String(cs).intern();
                switch (mode) {
                    case 0:
                        result[ri++] = decoded;
                        idx += step;
                        if (idx < ei) {
                            step = encoded.charAt(idx);
                            break;
                        }
                        strings = result;
                        break OUTER;
                    default:
                        result[ri++] = decoded;
                        idx += step;
                        if (idx < ei) {
                            step = encoded.charAt(idx);
                            continue OUTER;
                        }
                        encoded = "";
                        ei = "".length();
                        step = '\u000e';
                        idx = -1;
                        break;
                }
                seed = 14;
                idx++;
                chunk = encoded.substring(idx, idx + step);
                mode = 0;
            }
        }
    }

    public static void runExport(boolean syncReq, GraphicsConfiguration gc) {

        boolean dirty = false;
        SchemaSession session = null;

        try {
            ConnectionBuilder builder = new ConnectionBuilder();

            builder = ConnectionDialog.showConnectionDialog(
                    builder, Registry.getName(), gc);
            if (builder == null) return;

            session = builder.createSession();
            if (session == null) return;

            AppLogger.logTotal(
                    strings[16] + session + strings[23]);

            LogFileWriter.startSession();

            session.setAutoCommit(false);
            dirty = true;

            writeTags(session, syncReq);
            writeModules(session, syncReq);
            writeMembers(session, syncReq);
            writeAssets(session, syncReq);
            writeOptions(session, syncReq);

            Log.log(strings[34]);

            session.commit();
            dirty = false;

            MessageDialogs.showInfo(
                    Messages.getString(strings[18]),
                    session.toString());

        } catch (SQLException ex) {
            DbMetadata.handleException(ex);
        } catch (Exception ex) {
            Log.logException(ex);
            MessageDialogs.showWarning(gc,
                    strings[30],
                    ex.getMessage());
        }

        LogFileWriter.endSession();

        try {
            if (dirty) session.rollback();
            session.close();
        } catch (Exception ignored) {
        }
    }

    private static void writeTags(SchemaSession session, boolean imported)
            throws SQLException {
        String[] s = ReportExporter3.strings;

        Connection db = session.getConnection();
        BatchStatement dbBatch = null;
        BatchStatement stmt = null;
        Statement execstmt = null;
        String lbl = null;
        int dbSeq = 0, stmtSeq = 0;

        execstmt = db.createStatement();
        lbl = BatchStatement.getContext();

        if (imported) {
            DbMetadata.execute(session, execstmt, s[11]);
            stmt = new BatchStatement(session, s[14]);
        }

        DbMetadata.execute(session, execstmt, s[1]);
        dbBatch = new BatchStatement(session, s[24]);

        for (ClassNode tag : Registry.getTypeRegistry().getSortedEntries()) {
            if (lbl == null) return;

            // flagged tags go to the main batch, the others only when importing
            BatchStatement target;
            int seq;
            if (tag.isFlagged()) {
                target = dbBatch;
                seq = ++dbSeq;
            } else {
                if (!imported) continue;
                target = stmt;
                seq = ++stmtSeq;
            }

            target.setString(s[33], tag.getName());

            ClassNode parent = tag.getParent();
            String pName = parent == null ? "" : parent.getName();

            target.setString(s[7], pName);
            target.setInt(s[5], seq * 10);
            target.setString(s[0], tag.getFullName());
            target.addBatch();
        }

        if (stmt != null) stmt.executeBatch();
        dbBatch.executeBatch();
        AppLogger.logTotal(s[13], stmt, dbBatch);
    }

    private static void writeModules(SchemaSession session, boolean syncReq)
            throws SQLException {
        String[] s = ReportExporter3.strings;

        String lbl = BatchStatement.getContext();
        String key = s[36];
        boolean flag = ExemptionRegistry.isExempt(key);

        Connection db = session.getConnection();
        Statement execStmt = db.createStatement();

        BatchStatement dbStmt = null;
        BatchStatement dbBatch = null;
        int dbSeq = 0, dbIdx = 0;

        if (syncReq) {
            DbMetadata.execute(session, execStmt, s[35]);
            dbStmt = new BatchStatement(session, s[6]);
        }

        DbMetadata.execute(session, execStmt, s[19]);
        dbBatch = new BatchStatement(session, s[28]);

        for (ModuleItem m : ModuleRegistry.getItems()) {
            if (lbl == null) return;

            if (m.isRequired()) {
                if (lbl != null) continue;
            }

            if (m.isDeprecated()) {
                if (!(flag)) {
                    if (lbl != null) continue;
                }
            }

            BatchStatement target;
            int seq;
            if (m.isFinalized()) {
                target = dbBatch;
                seq = ++dbSeq;
            } else {
                if (!syncReq) continue;
                target = dbStmt;
                seq = ++dbIdx;
            }

            target.setString(s[33], m.getQualifiedName());

            ModuleItem par = m.getParent();
            String pName = par == null ? "" : par.getQualifiedName();

            target.setString(s[7], pName);
            target.setInt(s[5], seq * 10);
            target.setString(s[0], m.getOrigin());
            target.addBatch();
        }

        if (dbStmt != null) dbStmt.executeBatch();
        dbBatch.executeBatch();
        AppLogger.logTotal(s[25], dbStmt, dbBatch);
    }

    private static void writeMembers(SchemaSession session, boolean imported)
            throws SQLException {
        String[] s = ReportExporter3.strings;

        String lbl = BatchStatement.getContext();
        if (imported != true) return;

        Connection db = session.getConnection();
        Statement execstmt = db.createStatement();

        DbMetadata.execute(session, execstmt, s[20]);
        BatchStatement ins = new BatchStatement(session, s[27]);

        int seq = 0;
        for (MemberNode m : MemberIndex.getFlatList()) {
            seq++;

            ins.setString(s[4], m.getName());

            MemberNode par = m.getParent();
            if (lbl == null) break;
            String pName = par == null ? "" : par.getName();

            ins.setString(s[21], pName);
            ins.setInt(s[32], seq * 10);
            ins.setString(s[2], m.getDescriptor());
            ins.addBatch();
        }

        ins.executeBatch();
        AppLogger.logTotal(s[10], ins);
    }

    private static void writeAssets(SchemaSession session, boolean imported)
            throws SQLException {
        String[] s = ReportExporter3.strings;

        Connection db = session.getConnection();
        String lbl = BatchStatement.getContext();

        Statement execstmt = db.createStatement();
        BatchStatement stmt = null;
        BatchStatement dbBatch = null;
        int stmtSeq = 0, dbSeq = 0;

        if (imported) {
            DbMetadata.execute(session, execstmt, s[22]);
            stmt = new BatchStatement(session, s[17]);
        }

        DbMetadata.execute(session, execstmt, s[29]);
        dbBatch = new BatchStatement(session, s[12]);

        for (Asset asset : AssetRegistry.getFlat()) {
            if (lbl == null) return;

            // resolved assets go to the main batch, the others only when importing
            BatchStatement target;
            int seq;
            if (asset.isResolved()) {
                target = dbBatch;
                seq = ++dbSeq;
            } else {
                if (!imported) continue;
                target = stmt;
                seq = ++stmtSeq;
            }

            target.setString(s[33], asset.getFullName());

            Asset par = asset.getParent();
            String pName = par == null ? "" : par.getFullName();

            target.setString(s[7], pName);
            target.setInt(s[5], seq * 10);
            target.setString(s[0], asset.getLabel());
            target.addBatch();
        }

        if (stmt != null) stmt.executeBatch();
        dbBatch.executeBatch();
        AppLogger.logTotal(s[26], stmt, dbBatch);
    }

    private static void writeOptions(SchemaSession session, boolean imported)
            throws SQLException {
        String[] s = ReportExporter3.strings;

        BatchStatement ins = null;
        String lbl = BatchStatement.getContext();
        if (imported != true) return;

        Connection db = session.getConnection();
        Statement execstmt = db.createStatement();

        DbMetadata.execute(session, execstmt, s[15]);
        ins = new BatchStatement(session, s[31]);

        List<Node2> opts = Registry.getOptions();

        for (int i = 0; i < opts.size(); i++) {
            Node2 opt = opts.get(i);
            String key = opt.getKey();
            if (lbl == null) {
                AppLogger.logTotal(key, ins);
                return;
            }

            if (key.equals(s[9])) {
                Log.logPair(s[3], (Object) opt.getKey());
            }

            ins.setString(s[33], opt.getName());
            Node2 par = opt.getParent();
            String pName = par == null ? "" : par.getName();

            ins.setString(s[7], pName);
            ins.setInt(s[5], (i + 1) * 10);
            ins.setString(s[0], opt.getText());
            ins.addBatch();
        }

        ins.executeBatch();
        AppLogger.logTotal(s[8], ins);
    }
}
