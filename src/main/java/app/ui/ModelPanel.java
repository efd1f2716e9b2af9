package app.ui;

import javax.swing.JPanel;

/** Panel showing a model inside a size-capped scroll pane of its owner. */
abstract class ModelPanel extends JPanel {
}
