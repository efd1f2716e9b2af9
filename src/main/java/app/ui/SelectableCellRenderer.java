package app.ui;

import javax.swing.JCheckBox;

/** Shows the reports of a selection tree panel as check boxes, checked for the selected reports. */
class SelectableCellRenderer extends ChoiceTreeCellRenderer {
    final SelectionTreePanel panel;

    SelectableCellRenderer(SelectionTreePanel panel) {
        super(new JCheckBox());
        this.panel = panel;
    }

    @Override
    boolean isChoice(Object payload) {
        return payload instanceof Report;
    }

    @Override
    boolean isChosen(Object payload) {
        return SelectionTreePanel.selectedOf(panel).contains(payload);
    }
}
