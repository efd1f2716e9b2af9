/*
 * Builds and shows a modal Swing dialog that edits an Extension attached to an Item2 node and a
 * column, then stores the edited result and tells a Callback. The constructor captures the owner
 * window, the node, its project context and whether editing is allowed. show() wraps a ChoicePanel
 * in a JDialog with button actions. finishDialog() and applyAlternateOf() read the panel back,
 * turn an empty extension into null, call the listener with 0 and dispose the dialog. show() must
 * run before either of them, because they use body and dialog, which only show() sets.
 */
package app.ui;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ChoiceDialog2 implements ItemDialog {
    public ChoiceDialog2(Window owner, Item2 node, Column column, 
        Extension choice)
    {
		this.owner = owner;
        // A null choice is replaced by Extension.empty() rather than being kept as null.
        this.choice = (choice != null) ? choice : Extension.empty();
        this.node = node;
        context = this.node.project;
        // readOnly decides in show() which set of buttons is added.
        readOnly = !AppContext.isEditAllowed(context);
        this.column = column;
        // unit is final and set to null here, and it is passed to every ChoicePanel that show()
        // builds.
        unit = null;
    }

    public void show(Callback listener) {
        boolean testing = MessageDialogs.isLive();
        this.listener = listener;
        body = null;
        if (choice != null) {
            body = new ChoicePanel(node, column, unit, choice);
            title = node.getQualifiedText() + messages[0]
                + column.name();
        }
        // A non-null alternate, stored by an earlier applyAlternate(), replaces the panel and
        // title built from choice above.
        if (alternate != null) {
            body = new ChoicePanel(node, column, unit, alternate);
            title = node.getQualifiedText() + messages[2]
                + unit.toString();
        }
        // Without either extension no dialog is created or shown.
        if (body == null) {
            return;
        }
        // without the flag each branch falls through to the next one
        createDialog: {
            if (owner instanceof JFrame) {
                dialog = new JDialog((Frame) owner, title, true);
                if (testing) {
                    break createDialog;
                }
            }
            if (owner instanceof JDialog) {
                dialog = new JDialog((Dialog) owner, title, true);
                if (testing) {
                    break createDialog;
                }
            }
            dialog = new JDialog((Frame) null, title, true);
        }
        // Closing through the window frame disposes the dialog without going through
        // finishDialog(), so the panel is not read back on that path.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Container content = dialog.getContentPane();
        content.add(body);
        JPanel buttonPanel = new JPanel();
        addButtons: {
            if (readOnly) {
                // In read-only mode only the close action is offered, and it becomes the root
                // pane's default button.
                JButton cancelButton = new JButton(new CloseAction(this));
                buttonPanel.add(cancelButton);
                content.add(buttonPanel, messages[3]);
                dialog.getRootPane().setDefaultButton(cancelButton);
                if (testing) {
                    break addButtons;
                }
            }
            JButton okButton = new JButton(new ConfirmAction(this));
            buttonPanel.add(okButton);
            buttonPanel.add(new JButton(new AlternateAction(this)));
            buttonPanel.add(new JButton(new CloseAction(this)));
            content.add(buttonPanel, messages[1]);
            // The confirm button is the default button, so pressing Enter in the dialog triggers
            // it.
            dialog.getRootPane().setDefaultButton(okButton);
        }
		// Packing sizes the dialog to its panel and buttons before WindowUtils centres it on the
		// owner and limits its size.
		dialog.pack();
		WindowUtils.centerOn(dialog, owner);
		WindowUtils.limitSize(dialog);
        // The dialog is modal, so this call blocks until the dialog is hidden or disposed.
        dialog.setVisible(true);
	}

	public Extension getChoice() {
		return choice;
	}

	/**
	 * An extension that Extension.isNull reports as null, with no modifiers and an empty or null
	 * description, is stored as null, so getChoice() then returns null.
	 */
	private void applyChoice() {
        choice = body.getChoice();
    	String description = choice.getDescription();
    	if (Extension.isNull(choice) && choice.getModifiers().isEmpty()
    	    && (description == null || description.isEmpty()))
    	{
    	    choice = null;
    	}
    	notifyListener();
	}

    /**
     * Works like applyChoice() but stores into alternate, and first applies the panel's menu
     * builder to the node, so the node is updated even when the alternate is then dropped as
     * empty.
     */
    private void applyAlternate() {
	    alternate = body.getChoice();
	    String description = alternate.getDescription();
	    node.applyMenu(body.getMenuBuilder());
	    if (Extension.isNull(alternate) && alternate.getModifiers().isEmpty()
	        && (description == null || description.isEmpty()))
	    {
	        alternate = null;
	    }
	    notifyListener();
    }
    
    /**
     * Both apply paths report result code 0, and a null listener is skipped.
     */
    private void notifyListener() {
        if (listener != null) {
            listener.onResult(0);
        }
    }
    
	@Override
	public boolean hasPendingChanges() {
		return false;
	}

	@Override
	public java.awt.Component messageParent() {
		return dialog;
	}

	@Override
	public void finishDialog() {
		applyChoice();
		dialog.dispose();
	}

	/**
	 * Gives package code static access to the dialog of a given instance.
	 */
	static JDialog getDialog(ChoiceDialog2 owner) {
		return owner.dialog;
	}

	/**
	 * Stores the alternate and notifies the listener before the owner's dialog is disposed.
	 */
	static void applyAlternateOf(ChoiceDialog2 owner) {
		owner.applyAlternate();
		owner.dialog.dispose();
	}

	private JDialog dialog;
	private ChoicePanel body;
    private String title = "";
    private Extension choice;
    private Extension alternate;
    
	private final Window owner;
    private final Item2 node;
    private final AppContext context;
    private final boolean readOnly;
    private final Column column;
    private final Mode2 unit;
    private Callback listener;
    
    /**
     * Filled by the static block below: indexes 0 and 2 are joined into the title, and 1 and 3 are
     * passed to content.add as layout constraints.
     */
    private static final String[] messages;

	static {
	    String[] parts = new String[4];
	    int p = 0;
	    String s0 = "";
	    int q = s0.length();
	    int n = 4;
	    int kk = 49;
	    boolean second = false;
	    int i = -1;
	    for (;;) {
	        if (s0.isEmpty()) break;
	        char[] cs = s0.substring(++i, i + n).toCharArray();
	        int k = 0;
	        do {
	            // Each char is XORed with kk combined with one of seven fixed values, chosen by k
	            // % 7.
	            cs[k] = (char) (cs[k] ^ (kk ^ ((k % 7) == 0 ? 120 : (k % 7) == 1 ? 90 : (k % 7) == 2 ? 60 : (k % 7) == 3 ? 114 : (k % 7) == 4 ? 21 : (k % 7) == 5 ? 49 : 30)));
	            k++;
	        } while (k < cs.length);
	        parts[p++] = new String(cs).intern();
	        i += n;
	        if (i < q) {
	            // each following chunk is prefixed by its length
	            n = s0.charAt(i);
	            continue;
	        }
	        if (second) {
	            break;
	        }
	        second = true;
	        s0 = "";
	        q = s0.length();
	        n = 4;
	        i = -1;
	        kk = 31;
	    }
	    messages = parts;
	}
	
}
