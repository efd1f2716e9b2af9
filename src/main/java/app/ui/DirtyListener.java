/*
 * Marks its EntryEditDialog as modified on any edit to a watched text document; the dialog shares
 * one instance across its name, tag and notes fields.
 */
package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DirtyListener implements DocumentListener
    {
        final EntryEditDialog dialog;

        DirtyListener(EntryEditDialog dialog)
        { this.dialog = dialog;
        }

        @Override
        public void insertUpdate(DocumentEvent e)
        { EntryEditDialog.triggerMarkModified(this.dialog);
        }

        @Override
        public void removeUpdate(DocumentEvent e)
        { EntryEditDialog.triggerMarkModified(this.dialog);
        }

        /**
         * Attribute-only changes also count as modifications, since all three callbacks behave the
         * same way.
         */
        @Override
        public void changedUpdate(DocumentEvent e)
        { EntryEditDialog.triggerMarkModified(this.dialog);
        }
    } // class DirtyListener
