package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/**
 * Makes the help buttons of tool bars and button rows: a button that opens the help on the given topic
 * (and, when given, the place in it).
 */
final class ToolbarFactory {

    private ToolbarFactory() {
    }

    static JButton create(String topic) {
        return create(topic, null);
    }

    static JButton create(String topic, String anchor) {
        JButton button = new JButton(new HelpTopicAction(topic, anchor));
        button.setFocusable(false);
        return button;
    }

    static JButton createButton(String topic) {
        return create(topic, null);
    }

    static JButton createButton(String topic, String anchor) {
        return create(topic, anchor);
    }

    static JButton createItem(String topic) {
        return create(topic, null);
    }

    static JButton createLabel(String topic) {
        return create(topic, null);
    }

    static JButton icon(String topic) {
        return create(topic, null);
    }

    /** Opens the help on its topic. */
    private static final class HelpTopicAction extends AbstractAction {
        private final String topic;
        private final String anchor;

        HelpTopicAction(String topic, String anchor) {
            this.topic = topic;
            this.anchor = anchor;
            Messages.setupAction(this, label);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            BrowserLauncher.launch(topic, anchor);
        }
    }

    private static final String label = "help";
}
