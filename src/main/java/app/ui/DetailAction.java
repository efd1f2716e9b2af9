package app.ui;

import java.awt.event.ActionEvent;

/** Shows details from the main window; in a control window, the ratings of the selected item per record. */
class DetailAction extends WindowAction {
    private final ControlWindow control;

    DetailAction(SplitPane owner) {
        super(owner, "detail");
        this.control = null;
    }

    DetailAction(ControlWindow owner) {
        super(owner, "detail");
        this.control = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        if (control == null) {
            super.handleAction(event);
            return;
        }
        ResultView view = control.getView();
        CatalogItem item = view == null ? null : view.getSelectedItem();
        if (item != null) {
            showItems(String.valueOf(getValue(NAME)), view.describe(item));
        }
    }
}
