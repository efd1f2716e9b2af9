/*
 * Builds a tabular JSON report into the payload: it resolves a source group, a report and a
 * context record from the request, picks a subset of report item titles, widens it to their
 * ancestors and some of their children, then writes a column header array and one row object per
 * selected item. Requests with a missing report or context stop early. Rows for subset items also
 * compare their rating against a peer report's verdict. All key strings come from the constants
 * table filled by the static initializer, so rows and columns depend on that table's index order.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReportBuilder3 {

    /**
     * Writes two entries into payload: the header array first, then the rows array. If
     * LabelUtil.isMissing returns true for the report or the context, the method returns before
     * either is written.
     */
    public static void buildReport(AppContext project, Map<String, String> options,
                                   JsonNode payload, JsonNode request) {
        String tick = ChartUtil.timestamp();
        GroupNode profile = LabelUtil.resolveProfile(project, options, payload, request);
        GroupNode source = profile;
        // Without a resolved profile, filtering runs against the node registry's root group.
        if (source == null) {
            source = project.getNodeRegistry().getRoot();
        }

        Report report = Report.find(request.getString(ReportBuilder3.constants[7]));
        if (LabelUtil.isMissing(options, payload, report, ReportBuilder3.constants[5])) {
            return;
        }

        String reportName = report.getName();
        Record context = LabelUtil.resolveContext(project, request,
                ReportBuilder3.constants[17], null);
        if (LabelUtil.isMissing(options, payload, context, ReportBuilder3.constants[18])) {
            return;
        }

        // The peer report is dropped, set to null, when Versions has no entry for this report or
        // the request value is empty. Every later peer lookup then receives null.
        String peerReport = request.getString(ReportBuilder3.constants[15]);
        if (!Versions.contains(reportName) || peerReport.isEmpty()) {
            peerReport = null;
        }

        List<String> subset;
        // The subset comes from the peer report's stored values when a peer report exists.
        // Otherwise it is the title of every flat report item, in flat order.
        resolveSubset:
        {
            if (peerReport != null) {
                subset = Versions.getValues(reportName, peerReport);
                if (tick != null) {
                    break resolveSubset;
                }
            }
            subset = new ArrayList<>();
            for (CatalogItem entry : report.getFlatItems()) {
                subset.add(entry.getTitle());
                if (tick == null) {
                    break;
                }
            }
        }

        // One scope is built from the source and the report and shared by every row descriptor
        // below.
        BaseFilter filter = BaseFilter.create(source, report);
        PolicyScope scope = new PolicyScope(filter);
        // Ten header names, in the same order and with the same keys (including the empty-string
        // flag key) that describeNode writes.
        JsonNode columns = JsonNode.createArray();
        columns.addItem((Object) ReportBuilder3.constants[21]);
        columns.addItem((Object) ReportBuilder3.constants[12]);
        columns.addItem((Object) ReportBuilder3.constants[2]);
        columns.addItem((Object) "");
        columns.addItem((Object) ReportBuilder3.constants[0]);
        columns.addItem((Object) ReportBuilder3.constants[24]);
        columns.addItem((Object) ReportBuilder3.constants[20]);
        columns.addItem((Object) ReportBuilder3.constants[6]);
        columns.addItem((Object) ReportBuilder3.constants[22]);
        columns.addItem((Object) ReportBuilder3.constants[16]);
        payload.put(ReportBuilder3.constants[25], (Object) columns);

        // For each subset title, the item and every ancestor up to the root are selected, together
        // with each one's expandable, unflagged direct children. For example, subset item C under
        // B under root A selects C, B and A plus those children. A title that getItem resolves to
        // null adds nothing.
        Set<String> selected = new HashSet<>();
        L2:
        for (String reportKey : subset) {
            CatalogItem reportNode = report.getItem(reportKey);
            CatalogItem current = reportNode;
            while (current != null) {
                selected.add(current.getTitle());
                collectNames(selected, current);
                current = current.getParent();
                if (tick == null) {
                    continue L2;
                }
                if (tick == null) {
                    break;
                }
            }
            if (tick == null) {
                break;
            }
        }

        // Rows follow the flat item order and include only selected titles. Subset items get the
        // peer-comparison form; the rest get the plain form.
        JsonNode rows = JsonNode.createArray();
        for (CatalogItem item : report.getFlatItems()) {
            if (tick == null) {
                return;
            }
            if (!selected.contains(item.getTitle()) && tick != null) {
                continue;
            }
            if (!subset.contains(item.getTitle())) {
                rows.addItem(describeNode(item, scope, context));
                if (tick == null) {
                    rows.addItem(describeNodeWithRating(item, scope, context, peerReport));
                }
            } else {
                rows.addItem(describeNodeWithRating(item, scope, context, peerReport));
            }
            if (tick == null) {
                break;
            }
        }
        payload.put(ReportBuilder3.constants[8], (Object) rows);
    }

    /**
     * Adds only direct children, skipping any that are not expandable or are flagged. It does not
     * recurse; buildReport reaches higher levels by calling it for each ancestor.
     */
    private static void collectNames(Set<String> target, CatalogItem node) {
        String tick = ChartUtil.timestamp();
        Iterator<CatalogItem> children = node.getChildren().iterator();
        while (children.hasNext()) {
            CatalogItem child = children.next();
            if (!child.isExpandable() && tick != null || isFlagged(child) && tick != null) {
                continue;
            }
            target.add(child.getTitle());
            if (tick == null) {
                break;
            }
        }
    }

    /**
     * Fills the same keys as the header columns. The two peer-related columns are always null
     * here, because plain rows have no peer comparison.
     */
    private static JsonNode describeNode(CatalogItem entry, PolicyScope scope, Record context) {
        JsonNode summary = JsonNode.createObject();
        summary.put(ReportBuilder3.constants[21], entry.measure());
        summary.put(ReportBuilder3.constants[12], (Object) entry.getTitle());
        summary.put(ReportBuilder3.constants[2], (Object) entry.getTooltip());
        summary.put("", isFlagged(entry));
        // The displayed rating is the candidate rating's value for this scope and context.
        BaseRating rating = entry.getCandidate(scope, context);
        summary.put(ReportBuilder3.constants[0], (Object) rating.getRating().getValue());
        summary.put(ReportBuilder3.constants[24], (Object) null);
        summary.put(ReportBuilder3.constants[20], (Object) null);
        summary.put(ReportBuilder3.constants[6], scope.canHandle(entry));

        summary.put(ReportBuilder3.constants[22], scope.getLeafStatus(entry) != CellStatus.NONE);
        summary.put(ReportBuilder3.constants[16],
                !scope.describe(entry).isEmpty());
        return summary;
    }

    /**
     * Like describeNode, but writes under a different set of key indices and adds the peer verdict
     * and a comparison score.
     */
    private static JsonNode describeNodeWithRating(CatalogItem entry, PolicyScope scope,
                                                    Record context, String peerReport) {
        JsonNode summary = JsonNode.createObject();
        summary.put(ReportBuilder3.constants[23], entry.measure());
        summary.put(ReportBuilder3.constants[4], (Object) entry.getTitle());
        summary.put(ReportBuilder3.constants[13], (Object) entry.getTooltip());
        summary.put("", isFlagged(entry));
        BaseRating rating = entry.getCandidate(scope, context);
        summary.put(ReportBuilder3.constants[9], (Object) rating.getRating().getValue());

        // Any exception from the peer lookup or scoring is caught, and two keys are set to null
        // instead. A verdict written before the failure stays in the row. A null peerReport goes
        // straight to getScope.
        try {
            Verdict peerDecision = Versions.get(scope.getSource().getName())
                    .getScope(peerReport, entry.getTitle());
            summary.put(ReportBuilder3.constants[10], peerDecision);
            // Scores the user's two verdicts against the peer verdict; see computeScore.
            int score = computeScore(rating, peerDecision);
            summary.put(ReportBuilder3.constants[14], score);
        } catch (Exception e) {
            summary.put(ReportBuilder3.constants[24], (Object) null);
            summary.put(ReportBuilder3.constants[20], (Object) null);
        }

        summary.put(ReportBuilder3.constants[19], scope.canHandle(entry));
        summary.put(ReportBuilder3.constants[3],
                scope.getLeafStatus(entry) != CellStatus.NONE);
        summary.put(ReportBuilder3.constants[11],
                !scope.describe(entry).isEmpty());
        return summary;
    }

    /**
     * Only items whose registry name matches constants[1], ignoring case, can be flagged, and then
     * only when Flags.isExempt accepts the title.
     */
    private static boolean isFlagged(CatalogItem entry) {
        if (entry.getRegistry().getName().equalsIgnoreCase(ReportBuilder3.constants[1])) {
            return Flags.isExempt(entry.getTitle());
        }
        return false;
    }

    /**
     * Returns a percentage from 0 to 100. A reference weight of 0 (L0 or an unknown level) always
     * gives 100. Otherwise the mean of the two user verdict weights is divided by the reference
     * weight, capped at 100 and truncated. Example: reference L4 and verdicts L3 and L2 give a
     * mean of 2.5, and 100 × 2.5 / 4 = 62.5, so 62.
     */
    private static int computeScore(BaseRating userRating, Verdict reference) {
        int refWeight = ratingWeight(reference);
        if (refWeight == 0) {
            return 100;
        }
        double average = (ratingWeight(userRating.getFirstVerdict())
                + ratingWeight(userRating.getSecondVerdict())) / 2.0;
        if (average >= refWeight) {
            return 100;
        }
        return (int) (100.0 * average / refWeight);
    }

    /**
     * Maps levels L5 down to L0 onto 5 down to 0; any other value counts as 0. A null verdict
     * makes the switch throw NullPointerException, which describeNodeWithRating catches.
     */
    private static int ratingWeight(Verdict mark) {
        switch (mark) {
            case L5: return 5;
            case L4: return 4;
            case L3: return 3;
            case L2: return 2;
            case L1: return 1;
            case L0: return 0;
            default: return 0;
        }
    }

    /**
     * Lookup table of key strings, addressed by index; buildReport and the row builders use
     * indices 0 through 25 of its 26 slots.
     */
    private static final String[] constants;

    // Decodes the string table: each chunk is prefixed by its length and XOR-masked
    // with a per-part salt combined with a 7-entry rotating mask.
    static {
        String[] decoded = new String[0x1A];
        int index = 0;

        String payload = "";
        int length = payload.length();
        int key = 8;
        int position = -1;
        int salt = 60;
        boolean secondPart = false;

        // Each pass takes a chunk of key characters after position. The character that follows a
        // chunk gives the next chunk's length. When the first part runs out, decoding restarts
        // once on the second part with its own starting length and salt.
        while (true) {
            if (payload.isEmpty()) break;
            position++;
            String chunk = payload.substring(position, position + key);
            char[] chars = chunk.toCharArray();
            int charCursor = 0;
            do {
                int mask;
                switch (charCursor % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 3;
                }
                // Each character is XORed with the part's salt combined with the mask chosen by
                // its position modulo 7.
                chars[charCursor] = (char) (chars[charCursor] ^ (salt ^ mask));
                charCursor++;
            } while (charCursor < chars.length);

            // Decoded strings fill the table in order, so a string's index is its position across
            // both parts.
            String token = new String(chars).intern();
            decoded[index++] = token;
            position += key;
            if (position < length) {
                key = payload.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            payload = "";
            length = payload.length();
            key = 6;
            position = -1;
            salt = 90;
            secondPart = true;
        }
        constants = decoded;
    }
}
