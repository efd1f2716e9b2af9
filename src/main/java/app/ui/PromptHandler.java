package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.JOptionPane;

public abstract class PromptHandler {
    private static final String[] STRINGS;

    // Decodes this class's string table from two packed segments.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 68;
        boolean lastSegment = false;
        while (true) {
            if (data.isEmpty()) break;
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\t';
            position = -1;
            key = 56;
            lastSegment = true;
        }
        STRINGS = decoded;
    }

    public abstract boolean isReady();

    public abstract void setMessage(String message);

    public abstract boolean confirm(AppContext project, boolean enabled, GraphicsConfiguration configuration) throws ConnectionException;

    public abstract boolean check(AppContext project, GraphicsConfiguration configuration);

    public int prompt(String message, GraphicsConfiguration configuration) {
        String details = getText();
        if (details == null) {
            return 2;
        }
        if (message.equalsIgnoreCase(STRINGS[3])) {
            return showDialog(getTitle(), details, configuration);
        }
        MessageDialogs.showWarning(getTitle(), details);
        return 0;
    }

    public abstract String getText();

    private static int showDialog(String title, String details, GraphicsConfiguration configuration) {
        Object[] options = {Messages.get(STRINGS[0]), Messages.get(STRINGS[2]), Messages.get(STRINGS[1])};
        int result = JOptionPane.showOptionDialog(
                Messages.getParent(configuration),
                details,
                title,
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                Edition.getIcon(),
                options,
                options[1]
        );
        return result == -1 ? 0 : result;
    }

    public abstract void onAccept(GraphicsConfiguration configuration);

    public abstract void onCancel(GraphicsConfiguration configuration);

    public abstract String getTitle();
}
