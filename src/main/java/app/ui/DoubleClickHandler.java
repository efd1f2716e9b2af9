/*
 * Opens an editing dialog on a double click and writes the edited metadata back into the owning
 * NewItemDialog. Metadata from the dialog's tag-set entries is merged into a name/value list and
 * shown in a DataGridPanel inside a ContentDialog, whose title is formatted from the name and
 * description fields. On confirmation the panel's model replaces the dialog's metadata, the
 * secondary view is refreshed and the dialog is marked changed.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickHandler extends MouseAdapter {

    final NewItemDialog dialog;

    @Override
    public void mouseClicked(MouseEvent e) {
        // Read once per click; a non-null scope limits the merge below to the first entry.
        String scope = GroupNode.getScope();
        if (e.getClickCount() < 2) {
            return;
        }
        NameValueList l = new NameValueList();
        for (ClassNode entry : NewItemDialog.getTagSet(dialog).getEntries()) {
            l.addMissing(entry.getMetadata());
            if (scope != null) break;
        }
        DataGridPanel pm = new DataGridPanel(NewItemDialog.getMetadata(dialog), l, NewItemDialog.isReadOnly(dialog));
        var message = String.format(messageFormat, NewItemDialog.getNameField(dialog).getText(), NewItemDialog.getDescriptionField(dialog).getText());
        var dlg = new ContentDialog(message, pm.createPanel(), Messages.forEvent(e));
        // Only a return of 0 applies the edit; any other result leaves the dialog's metadata
        // untouched.
        if (dlg.showDialog() == 0) {
            var t = pm.getModel();
            NewItemDialog.setMetadata(dialog, t);
            NewItemDialog.refreshView(dialog, NewItemDialog.getSecondaryView(dialog), NewItemDialog.getMetadata(dialog));
            NewItemDialog.setChanged(dialog, true);
        }
    }

    private DoubleClickHandler(NewItemDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * The listener argument is not used; construction goes through the private constructor.
     */
    DoubleClickHandler(NewItemDialog dialog, SelectionMouseListener ignored) {
        this(dialog);
    }

    private static final String messageFormat;

    static {
        // decodes the XOR-masked format string
        char[] chars = "".toCharArray();
        int len = chars.length;
        int idx = 0;
        int k = 63;
        if (chars.length > 0) do {
            chars[idx] = (char) (chars[idx] ^ (k ^ offset(idx)));
            idx++;
        } while (idx < len);
        messageFormat = new String(chars).intern();
    }

    private static int offset(int i) {
        switch (i % 7) {
            case 0:
                return 92;
            case 1:
                return 29;
            case 2:
                return 31;
            case 3:
                return 97;
            case 4:
                return 74;
            case 5:
                return 52;
            default:
                return 64;
        }
    }
}
