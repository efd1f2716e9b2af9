package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FieldCommitMouseAdapter extends MouseAdapter {
    @Override
    public void mousePressed(MouseEvent evt) {
        try {
            javax.swing.JTextField field = InputPanel.getField(panel);
            String text = field.getText().trim();
            InputPanel.setFlag(panel, flag);
            panel.apply(text);
            InputPanel.getField(panel).requestFocusInWindow();
            InputPanel.getDialog(panel).setVisible(true);
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    FieldCommitMouseAdapter(InputPanel panel2, boolean flag2) {
        this.panel = panel2;
        this.flag = flag2;
    }

    final InputPanel panel;

    private final boolean flag;

}
