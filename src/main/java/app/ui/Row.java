package app.ui;

import java.util.List;

/**
 * One row of data in the table.
 */
class Row {
    private String text;
    private String[] cells;
    private String typeCode;
    private String summary;
    final ProjectTreeReport owner;

    /**
     * Creates a new row.
     *
     * @param level     the tree level of tn
     * @param tn        the node this row describes
     * @param equaliser the rule set used to rate the node
     */
    Row(ProjectTreeReport context_, int level, Node2 tn, RuleEvaluator equaliser) {
        owner = context_;

        // Write the node label:
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < level; i++)
            sb.append(context_.out.labelFor(3));
        sb.append(tn.toString());
        text = sb.toString();
        typeCode = tn.getCodeHolder().code;

        // Write the summary:
        if (ProjectTreeReport.getMode(context_) == ExpandMode.ALL) {
            Rating rating = equaliser.rate(tn);
            summary = rating == null ? "" : String.valueOf(rating);
        } else {
            summary = String.valueOf(ProjectTreeReport.getDepths(context_).findSetKey(tn));
        }

        // Write the node scores:
        List<Record> records = context_.model.getLabels();
        cells = new String[records.size()];
        boolean final_ = context_.context.getModeState().getLevel() == 1;
        for (int i = 0; i < records.size(); i++) {
            Measure rating = equaliser.scoreOf(tn, records.get(i));
            String label = rating.label();
            if (rating.getLevel() == 2 && final_) label = "";
            if (label.length() == 0)
                label = context_.out.labelFor(1);
            cells[i] = label;
        }
    }

    /**
     * Gets the value of the specified column.
     */
    public String cell(int column) {
        switch (column) {
            case 0:
                return text;
            case 1:
                return summary;
            default:
                return cells[column - 2];
        }
    }
}
