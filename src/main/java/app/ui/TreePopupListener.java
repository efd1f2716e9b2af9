package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class TreePopupListener extends MouseAdapter {
    final NodeEditorDialog owner;
    private static final String[] labels;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0002';
        int offset = -1;
        // each part is preceded by its length and XOR-decoded in place
        while (true) {
            if (packed.isEmpty()) break;
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 37;
                        break;
                    case 1:
                        key = 92;
                        break;
                    case 2:
                        key = 105;
                        break;
                    case 3:
                        key = 121;
                        break;
                    case 4:
                        key = 124;
                        break;
                    case 5:
                        key = 61;
                        break;
                    default:
                        key = 123;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (44 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        labels = decoded;
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        boolean stop = DebugFlags.isEnabled();
        JPopupMenu jPopupMenu = new JPopupMenu(labels[1]);
        jPopupMenu.add(new PopupMenuItem(owner));
        for (Report toolDefinition : Registry.getReports()) {
            if (stop) return;
            if (NodeEditorDialog.getContext(owner).getDirtyTracker().accepts(toolDefinition, labels[0])) {
                jPopupMenu.add(new PopupMenuItem(owner, NodeEditorDialog.getContext(owner).registerResource(toolDefinition)));
            }
            if (stop) break;
        }
        jPopupMenu.show(NodeEditorDialog.getConstraintsField(owner), mouseEvent.getX(), mouseEvent.getY());
    }

    private TreePopupListener(NodeEditorDialog nodeEditorDialog) {
        owner = nodeEditorDialog;
    }

    TreePopupListener(NodeEditorDialog nodeEditorDialog, ConstructorTagA2 access) {
        this(nodeEditorDialog);
    }
}
