/*
 * When the component is shown, refreshes the ControlWindow's options panel. It then enables or
 * disables the panel's result view according to PreferenceStore2.matchesStored, given the report's
 * name. Any exception is swallowed, so a failure before setEnabled leaves the view as it was.
 */
package app.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PanelShownListener extends ComponentAdapter {
    @Override
    public void componentShown(ComponentEvent evt) {
        try {
            ToggleMenuBuilder opts = ControlWindow.getOptionsPanel(panel);
            opts.refresh();
            boolean enabled = PreferenceStore2.matchesStored(owner, key, model.getName(), "", "");
            ResultView view = panel.getView();
            view.setEnabled(enabled);
        } catch (Exception ex) {
            // suppressed
        }
    }

    PanelShownListener(ControlWindow panel2, AppContext owner2, Report model2) {
        this.panel = panel2;
        this.owner = owner2;
        this.model = model2;
    }

    final ControlWindow panel;

    final Report model;

    private static final String key = "";

    final AppContext owner;

}
