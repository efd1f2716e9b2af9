/*
 * Edits one filter spec's value, condition, optional amount, notes and item set, and reads them
 * back through its getters. The constructor takes the read-only flag from the spec and sets ready
 * before calling buildUi. buildUi puts a form of rows at one BorderLayout position and a scrolling
 * item tree at another. The getters parse field text on each call; a parse failure shows a dialog
 * and falls back to a default value rather than throwing.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.text.ParseException;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class ValueEditorPanel extends JPanel {
  private final boolean readOnly;

  private static final String[] labels;
  private static final Border defaultBorder;

  private ItemTree2          itemList;
  private JTextField         valueField;
  private ModeSelector       modeSelector;
  private double             amount;
  private JTextField         amountField;
  private JTextArea          notesArea;
  private boolean            ready;

  public ValueEditorPanel(AppContext context, FilterSpec3 spec) {
    super(new BorderLayout());

    // readOnly must be set before buildUi, which uses it to lock each field and to choose between
    // a label and a selector for the condition.
    this.readOnly = spec.isReadOnly();
    this.ready = true;

    buildUi(
      context,
      spec.getVerdict(),
      spec.getThreshold(),
      spec.getMode(),
      spec.getNotes(),
      spec.getItems()
    );
  }

  private void buildUi(AppContext context, Verdict verdict, double amount, Mode2 value, String notes, Set<ModuleItem> items) {
    this.amount = amount;

    SecondaryPanel.initCache();

    var form = new FormPanel();

    valueField = new JTextField();
    
    if (value != null) {
      valueField.setText(value.toString());
    }
    valueField.setEditable(!readOnly);
    form.addRow(Messages.text(labels[0]), valueField);

    // A read-only panel shows the verdict as plain text and creates no selector, which is why
    // getCondition falls back to Verdict.ANY.
    if (ready) {
      if (readOnly) {
        JLabel modeLabel = new JLabel();
        modeLabel.setText(verdict.getLabel());
        form.addRow(Messages.text(labels[3]), modeLabel);
      } else {
        modeSelector = new ModeSelector(context, true, false);
        modeSelector.setVerdict(verdict);
        var selectorRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        selectorRow.add(modeSelector);
        form.addRow(Messages.text(labels[5]), selectorRow);
      }
    }

    // The amount row exists only in secondary mode; without it amountField stays null and
    // getAmount returns the stored amount.
    if (context.usesSecondaryMode()) {
      amountField = new JTextField();
      // An amount of zero or less leaves the field blank, and blank text reads back as 0.0 in
      // getAmount.
      if (this.amount > 0.0) {
        amountField.setText(NumberFormatter.formatNumber(this.amount, false));
      }
      amountField.setEditable(!readOnly);
      form.addRow(Messages.text(labels[8]), amountField);
    }

    notesArea = new JTextArea();
    notesArea.setText(notes);
    notesArea.setBorder(defaultBorder);
    notesArea.setEditable(!readOnly);
    notesArea.setLineWrap(true);
    notesArea.setRows(2);
    notesArea.setWrapStyleWord(true);
    notesArea.addMouseListener(new TextPopupHandler(notesArea, readOnly));
    form.addRow(Messages.text(labels[1]), notesArea);

    // labels[7] and labels[6] serve as the BorderLayout position names for the form and the item
    // tree.
    add(form, labels[7]);

    itemList = new ItemTree2(readOnly);
    // Each of the spec's items is handed to the item tree through collapseItem.
    for (ModuleItem v : items) {
      itemList.collapseItem(v);
    }

    add(new JScrollPane(itemList), labels[6]);
  }

  /**
   * Writes the item tree's selected items into the given set instead of reading from it.
   */
  public void setItems(Set<ModuleItem> out) {
    itemList.collectSelectedItems(out);
  }

  public Mode2 getValue() {
    try {
      String text = valueField.getText().trim();
      // Blank text yields the default mode; text that fails to parse shows an exception dialog and
      // also yields the default.
      if (text.length() == 0) {
        return Mode2.DEFAULT;
      }
      else {
        return Mode2.parse(text);
      }
    }
    catch (Exception ex) {
      MessageDialogs.showException(this.getGraphicsConfiguration(), Messages.text(labels[9]), ex);
    }
    return Mode2.DEFAULT;
  }

  public Verdict getCondition() { return modeSelector == null ? Verdict.ANY : modeSelector.getMode(); }

  public double getAmount() {
    // Starts from the amount given at build time, which is returned when the field is absent or
    // its text cannot be used.
    double value = amount;
    
    if (amountField != null) {
      String text = amountField.getText().trim();
      
      if (text.length() == 0) {
        return 0.0;
      }
      else {
        try {
          double parsed = NumberFormatter.parseAmount(text);
          if (parsed < 0.0) {
            // A negative result is rejected here and reaches the general catch below; a stored 5.0
            // with text "-2" shows an exception dialog and returns 5.0.
            throw new IllegalArgumentException(parsed + labels[4]);
          }
          value = parsed;
        }
        catch (ParseException ex) {
          // Unparseable text gets a warning that includes the text, and the stored amount is
          // returned.
          MessageDialogs.showWarning(this.getGraphicsConfiguration(), Messages.text(labels[2]), Messages.format(labels[10], text));
        }
        catch (Exception ex) {
          MessageDialogs.showException(this.getGraphicsConfiguration(), Messages.text(labels[8]), ex);
        }
      }
    }
    
    return value;
  }

  public String getNotes() {
    return notesArea.getText();
  }

  static {
    // Decodes the label table: each blob is a run of length-prefixed chunks
    String[] _labels = new String[11];
    // count keeps running across both blobs, filling the eleven slots in order.
    int count = 0;
    String[] blobs = {"", ""};
    int[] seeds = {117, 126};
    int[] firstLengths = {4, 4};
    int[] mask = {83, 62, 17, 100, 65, 83, 6};

    for (int blob = 0; blob < blobs.length; blob++) {
      String data = blobs[blob];
      int chunkLength = firstLengths[blob];
      int pos = 0;
      while (true) {
        if (data.isEmpty()) break;
        char[] c = data.substring(pos, pos + chunkLength).toCharArray();
        int j = 0;
        do {
          c[j] = (char)(c[j] ^ (seeds[blob] ^ mask[j % 7]));
        }
        while (++j < c.length);

        _labels[count++] = (new String(c)).intern();

        pos += chunkLength;
        if (pos >= data.length()) {
          break;
        }
        // As in the other label tables, the char after each chunk gives the next chunk's length
        // and the chunk starts right after it.
        chunkLength = data.charAt(pos);
        pos++;
      }
    }

    labels = _labels;

    // Builds the one-pixel black line border used on the notes area.
    defaultBorder = BorderFactory.createLineBorder(Color.BLACK, 1);
  }
}
