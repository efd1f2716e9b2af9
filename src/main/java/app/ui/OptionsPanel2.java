/*
 * Builds a Swing panel holding a JTree of option sections and writes the user's choices back to
 * the application's ModeState. Each constructor sets boolean section flags, either from the
 * edition checks or from a list of option names, and then calls buildTree. buildTree creates the
 * radio buttons and check boxes for each enabled section, preselects them from ModeState, and
 * hangs them under the root or under a second "split" node. applySelections later reads the same
 * widgets and stores the selections into ModeState. It relies on buildTree having created every
 * widget whose section flag is true, or on a null check for that widget. All visible text comes
 * from the static strings table, mostly passed through Messages.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A panel showing a tree of option sections. The radio buttons and check boxes
 * are filled from the mode state and written back to it by applySelections.
 */
public class OptionsPanel2 extends JPanel {

	private final String label;
	/**
	 * Source of the ModeState that buildTree reads and applySelections writes, and of the command
	 * records listed in the list section.
	 */
	private final AppContext store;
	
	/**
	 * Built once at the end of buildTree and added to this panel, so it is null until a
	 * constructor finishes.
	 */
	private JTree tree;

	// Flags to include various options in the panel
	private boolean modeSection;
	private boolean formatSection;
	private boolean groupSection;
	private boolean sortSection;
	/**
	 * When true, buildTree adds the lock on/off pair, which applySelections turns into setLock.
	 */
	private boolean readOnly;
	private boolean pathSection;
	private boolean newlineSection;
	private boolean encodingSection;
	/**
	 * Despite its name, this flag governs the small/large size pair that feeds setSize.
	 */
	private boolean lockSection;
	/**
	 * Despite its name, this flag governs the tab/space indent pair, which is also left out
	 * whenever the edition is unverified.
	 */
	private boolean indentSection;
	private boolean checkboxSection;
	private boolean sizeSection;
	private boolean orderSection;
	private boolean listSection;
	private boolean flagSection;
	private boolean extraSection;
	private boolean altSection;
	private boolean charsSection;
	private boolean versionSection;
	private boolean stopSection;
	private boolean hiddenSection;
	private boolean tailSection;
	
	private JRadioButton modeAutoButton;
	private JRadioButton modeManualButton;
	private JRadioButton modeOffButton;

	private JRadioButton formatOneButton;
	private JRadioButton formatTwoButton;
	private JRadioButton formatThreeButton;
	private JRadioButton formatFourButton;
    private JRadioButton formatFiveButton;
    
    private JRadioButton groupAButton;
	private JRadioButton groupBButton;
	private JRadioButton groupFirstButton;
	private JRadioButton groupSecondButton;
    private JRadioButton groupThirdButton;
    private JRadioButton lockOnButton;
	private JRadioButton lockOffButton;

	private JRadioButton pathOnButton;
	private JRadioButton pathOffButton;
    
   	private JRadioButton newlineYesButton;
	private JRadioButton newlineNoButton;
	private JRadioButton encodingUtf8Button;
	private JRadioButton encodingLatinButton;

	private JRadioButton indentTabButton;
	private JRadioButton indentSpaceButton;
	private JRadioButton sizeSmallButton;
	private JRadioButton sizeLargeButton;
	private JRadioButton sizeFiveButton;
	private JRadioButton sizeSixButton;
	private JRadioButton orderAscButton;
	private JRadioButton orderDescButton;

	private JRadioButton altOnButton;
	private JRadioButton altOffButton;
	
	/**
	 * One button per character of strings[70], in the same order, so index i maps back to
	 * strings[70].charAt(i) in applySelections.
	 */
	private JRadioButton[] charButtons;
    /**
     * Four buttons whose array index is the version value they stand for.
     */
    private JRadioButton[] versionButtons;

	/**
	 * Maps each record name to its check box so applySelections can write the choices back by
	 * name; a later record with the same name replaces the earlier entry.
	 */
	private final Map<String,JCheckBox> checkBoxes;

    private JCheckBox flagCheckBox;
    private JCheckBox stopCheckBox;

    private JRadioButton listOnButton;
    private JRadioButton listOffButton;
    private JRadioButton extraOnButton;
    private JRadioButton extraOffButton;
    private JRadioButton charsOneButton;
    private JRadioButton charsTwoButton;
    private JRadioButton charsThreeButton;

	/**
	 * Filled once by the static block; every label, format pattern and option name in this class
	 * is read from it by index.
	 */
	private static final String[] strings;

	static {
		// Decode the string table: two packed blocks of length-prefixed, XOR-masked parts
		int[] mask = {55, 42, 80, 99, 47, 11, 46};
		String[] decoded = new String[101];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first part of the first block has a fixed length; each later part's length is the
		// character stored right after the previous part (see the assignment below).
		int partLength = 6;
		// pos starts at -1 because it is incremented before each part, so the first part starts at
		// index 0 and later parts start just past their length character.
		int pos = -1;
		int key = 47;
		boolean lastBlock = false;
		while (true) {
			// A block with no data ends decoding at once, leaving any unfilled slots of the
			// 101-entry table null.
			if (data.isEmpty()) break;
			pos++;
			// Worked positions: with partLength 6 the first part is indices 0 to 5, pos then
			// becomes 6 where the next length is read, and the next part starts at 7.
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int n = 0;
			do {
				// Each character is masked with the block key combined with a mask entry that
				// cycles every seven characters.
				chars[n] = (char) (chars[n] ^ (key ^ mask[n % 7]));
				n++;
			} while (n < chars.length);
			// Interning makes equal decoded strings share one instance.
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			// After the second block is used up decoding stops; after the first, the loop switches
			// to the second block with its own first-part length and key.
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = 7;
			pos = -1;
			key = 17;
			lastBlock = true;
		}
		strings = decoded;
	}

	/**
	 * Default constructor: enables nearly every section, then narrows the set by edition before
	 * building the tree.
	 */
	public OptionsPanel2(AppContext store) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.label = strings[18];
		this.checkBoxes = new HashMap<>();

		setBackground(Color.WHITE);
		
		this.store = store;
		this.modeSection = true;
		this.formatSection = true;
		this.groupSection = true;
		this.sortSection = true;
		this.readOnly = true;
		this.pathSection = true;
		this.newlineSection = true;
		this.encodingSection = true;
		this.lockSection = true;
		this.indentSection = true;
		this.checkboxSection = true;
		// The second size pair appears only when the Registry check passes.
		this.sizeSection = Registry.isEnabled();
		this.orderSection = true;
		this.listSection = true;
		this.flagSection = true;
		this.extraSection = true;
		this.altSection = true;
		this.charsSection = true;
		// The version section depends on a device capability check.
		this.versionSection = DeviceInfo.supports(2022);
		this.stopSection = true;
		this.hiddenSection = true;
		this.tailSection = true;

		// Edition three turns off most sections but leaves order, list, extra, stop, hidden, tail
		// and the Registry-driven size section as set above; it re-applies the chars and version
		// values.
		if (Edition.isEditionThree()) {
			this.modeSection = false;
			this.formatSection = false;
			this.groupSection = false;
			this.sortSection = false;
			this.readOnly = false;
			this.pathSection = false;
			this.newlineSection = false;
			this.encodingSection = false;
			this.lockSection = false;
			this.indentSection = false;
			this.checkboxSection = false;
			this.flagSection = false;
			this.altSection = false;
			this.charsSection = true;
			this.versionSection = DeviceInfo.supports(2022);
		}

		// This check is independent of the one above, so if both editions report true, both sets
		// of changes apply.
		if (Edition.isEditionTwo()) {
		    this.flagSection = false;
			this.pathSection = false;
			this.extraSection = false;
			this.stopSection = false;
			this.charsSection = true;
			this.versionSection = DeviceInfo.supports(2022);
		}

		// Build the tree of the enabled sections
		buildTree();
	}

	/**
	 * Option-list constructor: every flag starts false and is turned on if any given name matches
	 * its string-table entry. Names repeated or unknown have no extra effect. Unlike the default
	 * constructor, no edition or Registry checks are made here.
	 */
	public OptionsPanel2(AppContext store, String... options) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.label = strings[70];
		this.checkBoxes = new HashMap<>();

		this.store = store;
		for (String option:options) {
			this.modeSection |= option.equals(strings[28]);
			this.formatSection |= option.equals(strings[43]);
			this.groupSection |= option.equals(strings[84]);
			this.sortSection |= option.equals(strings[35]);
			this.readOnly |= option.equals(strings[71]);
			this.pathSection |= option.equals(strings[89]);
			this.newlineSection |= option.equals(strings[36]);
			this.encodingSection |= option.equals(strings[94]);
			this.lockSection |= option.equals(strings[91]);
			this.indentSection |= option.equals(strings[66]);
			this.checkboxSection |= option.equals(strings[38]);
			this.sizeSection |= option.equals(strings[15]);
			this.orderSection |= option.equals(strings[77]);
			this.listSection |= option.equals(strings[93]);
			this.flagSection |= option.equals(strings[12]);
			this.extraSection |= option.equals(strings[60]);
			// From here on the matches ignore case, while the earlier names must match exactly.
			this.altSection |= option.equalsIgnoreCase(strings[32]);
			this.charsSection |= option.equalsIgnoreCase(strings[50]);
			this.versionSection |= option.equalsIgnoreCase(strings[20]);
            this.hiddenSection |= option.equalsIgnoreCase(strings[61]);
            this.tailSection |= option.equalsIgnoreCase(strings[72]);
			this.stopSection |= option.equalsIgnoreCase(strings[21]);
		}

        // Build the tree of the enabled sections
		buildTree();
	}

	/**
	 * Builds the widgets for each enabled section, preselects them from the current ModeState, and
	 * assembles the tree. Sections on the root come first in a fixed order; the rest go under the
	 * split node, which is appended last and only if it got any children.
	 */
	private void buildTree() {

        // Read once so that every section below uses the same answer for disabling or clearing its
        // controls.
        boolean unverified = Edition.isUnverified();
        setBackground(Color.WHITE);

        DefaultMutableTreeNode root =
        	    new DefaultMutableTreeNode(Messages.message(strings[48]));
		int version = Messages.getVersion();
        // The version number is split into two parts for the format pattern, for example 1203
        // gives 12 and 3.
        String format = String.format(strings[76], version / 100, version % 100);
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(format);
        root.add(node);

		// Read once here; all preselections below come from this single ModeState instance.
		ModeState modeState = store.getModeState();

		if (modeSection) {
			String s10 = String.format(strings[58], Messages.message(strings[8]), Messages.message(strings[59]));
			this.modeAutoButton = new JRadioButton(s10);
			String s11 = String.format(strings[9], Messages.message(strings[49]), Messages.message(strings[42]));
			this.modeManualButton = new JRadioButton(s11);
			String s12 = String.format(strings[24], Messages.message(strings[49]), Messages.message(strings[83]), Messages.message(strings[31]));
			this.modeOffButton = new JRadioButton(s12);

			this.modeAutoButton.setBackground(Color.WHITE);
			this.modeManualButton.setBackground(Color.WHITE);
			this.modeOffButton.setBackground(Color.WHITE);

			ButtonGroup group = new ButtonGroup();
			group.add(this.modeAutoButton);
			group.add(this.modeManualButton);
			group.add(this.modeOffButton);
			// Mode 2 selects Off and 1 selects Manual; any other value, including 0, falls back to
			// Auto, so one mode button is always selected.
			if (modeState.getMode() == 2) {
				this.modeOffButton.setSelected(true);
			} else if (modeState.getMode() == 1) {
				this.modeManualButton.setSelected(true);
			} else {
				this.modeAutoButton.setSelected(true);
			}

			DefaultMutableTreeNode l10Node = new DefaultMutableTreeNode(Messages.message(strings[74]));
			root.add(l10Node);
			l10Node.add(new DefaultMutableTreeNode(this.modeAutoButton));
			l10Node.add(new DefaultMutableTreeNode(this.modeManualButton));
			l10Node.add(new DefaultMutableTreeNode(this.modeOffButton));

			// Disable radio buttons if app is unverified
			if (unverified) {
				this.modeAutoButton.setEnabled(false);
				this.modeManualButton.setEnabled(false);
				this.modeOffButton.setEnabled(false);
			}
		}

		if (formatSection) {
			// Create the format radio buttons
			this.formatOneButton = new JRadioButton(Messages.message(strings[57]));
			this.formatTwoButton = new JRadioButton(Messages.message(strings[25]));
			this.formatThreeButton = new JRadioButton(Messages.message(strings[96]));
			this.formatFourButton = new JRadioButton(Messages.message(strings[92]));
			this.formatFiveButton = new JRadioButton(strings[56]);
			
			this.formatOneButton.setBackground(Color.WHITE);
			this.formatTwoButton.setBackground(Color.WHITE);
			this.formatThreeButton.setBackground(Color.WHITE);
			this.formatFourButton.setBackground(Color.WHITE);
			this.formatFiveButton.setBackground(Color.WHITE);
			// Define a group and add the buttons	
			ButtonGroup group = new ButtonGroup();
			group.add(this.formatOneButton);
			group.add(this.formatTwoButton);
			group.add(this.formatThreeButton);
			group.add(this.formatFourButton);
			group.add(this.formatFiveButton);
			// Values 0, 1, 3 and 4 select the first four buttons in order and value 2 selects the
			// fifth; any other value leaves none selected.
			int i = modeState.getFormat();
			this.formatOneButton.setSelected(i == 0);
			this.formatTwoButton.setSelected(i == 1);
			this.formatThreeButton.setSelected(i == 3);
			this.formatFourButton.setSelected(i == 4);
			this.formatFiveButton.setSelected(i == 2);
	
			// Show the radio buttons in the tree
            DefaultMutableTreeNode l20Node = new DefaultMutableTreeNode(Messages.message(strings[13]));
            root.add(l20Node);
	        l20Node.add(new DefaultMutableTreeNode(this.formatOneButton));
	        l20Node.add(new DefaultMutableTreeNode(this.formatTwoButton));
			l20Node.add(new DefaultMutableTreeNode(this.formatThreeButton));
	        l20Node.add(new DefaultMutableTreeNode(this.formatFourButton));
			l20Node.add(new DefaultMutableTreeNode(this.formatFiveButton));
		}

		if (groupSection) {
			// Create the grouping radio buttons
			this.groupAButton = new JRadioButton(Messages.message(strings[30]));
			this.groupBButton = new JRadioButton(Messages.message(strings[40]));

			this.groupAButton.setBackground(Color.WHITE);
			this.groupBButton.setBackground(Color.WHITE);

			ButtonGroup group = new ButtonGroup();
			group.add(this.groupAButton);
			group.add(this.groupBButton);
			// Group 0 selects A and 1 selects B; other values select neither.
			int i = modeState.getGroup();
			this.groupAButton.setSelected(i == 0);
			this.groupBButton.setSelected(i == 1);

			DefaultMutableTreeNode l30Node = new DefaultMutableTreeNode(Messages.message(strings[68]));
			root.add(l30Node);
			l30Node.add(new DefaultMutableTreeNode(this.groupAButton));
			l30Node.add(new DefaultMutableTreeNode(this.groupBButton));
		}
		
		if (sortSection) {
			this.groupFirstButton = new JRadioButton(Messages.message(strings[23]));
			this.groupSecondButton = new JRadioButton(Messages.message(strings[63]));
			this.groupThirdButton = new JRadioButton(Messages.message(strings[19]));

			this.groupFirstButton.setBackground(Color.WHITE);
			this.groupSecondButton.setBackground(Color.WHITE);
			this.groupThirdButton.setBackground(Color.WHITE);

			ButtonGroup group = new ButtonGroup();
			group.add(this.groupFirstButton);
			group.add(this.groupSecondButton);
			group.add(this.groupThirdButton);
			
			// Each button takes its own flag; if more than one flag is true, the ButtonGroup keeps
			// only the last one set selected.
			this.groupFirstButton.setSelected(modeState.isGroupFirst());
			this.groupSecondButton.setSelected(modeState.isGroupSecond());
			this.groupThirdButton.setSelected(modeState.isGroupThird());

			DefaultMutableTreeNode l40Node = new DefaultMutableTreeNode(Messages.message(strings[86]));
			root.add(l40Node);
			l40Node.add(new DefaultMutableTreeNode(this.groupFirstButton));
			l40Node.add(new DefaultMutableTreeNode(this.groupSecondButton));
			l40Node.add(new DefaultMutableTreeNode(this.groupThirdButton));

			// Disable radio buttons if app is unverified
			if (unverified) {
				this.groupFirstButton.setEnabled(false);
				this.groupSecondButton.setEnabled(false);
				this.groupThirdButton.setEnabled(false);
			}
		}

		if (orderSection) {
			// Create the order radio buttons
			this.orderAscButton = new JRadioButton(Messages.message(strings[53]));
			this.orderDescButton = new JRadioButton(Messages.message(strings[79]));
			
			this.orderAscButton.setBackground(Color.WHITE);
			this.orderDescButton.setBackground(Color.WHITE);

			ButtonGroup group = new ButtonGroup();
			group.add(this.orderAscButton);
			group.add(this.orderDescButton);
			// Order 0 selects ascending and 1 descending; other values leave both unselected.
			int i = modeState.getOrder();
			this.orderAscButton.setSelected(i == 0);
			this.orderDescButton.setSelected(i == 1);

      	  	DefaultMutableTreeNode l55Node = new DefaultMutableTreeNode(Messages.message(strings[77]));
            root.add(l55Node);
	        l55Node.add(new DefaultMutableTreeNode(this.orderAscButton));
	        l55Node.add(new DefaultMutableTreeNode(this.orderDescButton));
		}

		if (listSection) {
			DefaultMutableTreeNode listNode = new DefaultMutableTreeNode(Messages.message(strings[39]));
			root.add(listNode);
			// One check box per command record, labelled with the record's toString and
			// preselected by its name.
			for (Record record : store.getCommandBinder().getRecords()) {
				final JCheckBox checkBox = new JCheckBox(record.toString());
				checkBox.setBackground(Color.WHITE);
				checkBox.setSelected(modeState.isGroupSelected(record.getName()));
				// Add the name to item to checkbox for reference when revising choices
				this.checkBoxes.put(record.getName(), checkBox);
				listNode.add(new DefaultMutableTreeNode(checkBox));
			}
		}

        // Unlike the other sections, the version buttons stay enabled when unverified; only their
        // preselection is cleared.
        if (versionSection) {
            this.versionButtons = new JRadioButton[4];
            ButtonGroup group = new ButtonGroup();
            DefaultMutableTreeNode versionNode = new DefaultMutableTreeNode(strings[10]);
            root.add(versionNode);
            for (int i=0; i<versionButtons.length; i++) {
                this.versionButtons[i] = new JRadioButton(String.valueOf(i));
                this.versionButtons[i].setBackground(Color.WHITE);
                group.add(this.versionButtons[i]);
                // Version values outside 0 to 3 leave every version button unselected.
                if (modeState.getVersion() == i) {
                    this.versionButtons[i].setSelected(true);
                }

                // Clear the selection if app is unverified
                if (unverified) {
                    // Clearing after the match means that when unverified no version is written
                    // back unless the user picks one.
                    this.versionButtons[i].setSelected(false);
                }
                versionNode.add(new DefaultMutableTreeNode(this.versionButtons[i]));
            }
        }

		// Collects the second group of sections; it is attached to the root only at the end, when
		// it has children.
		DefaultMutableTreeNode splitNode = new DefaultMutableTreeNode(Messages.message(strings[2]));

		if (charsSection) {
			// Create the radio buttons
			this.charButtons = new JRadioButton[strings[70].length()];
			ButtonGroup group = new ButtonGroup();
			DefaultMutableTreeNode charNode = new DefaultMutableTreeNode(strings[73]);
			splitNode.add(charNode);
			for (int i=0; i<charButtons.length; i++) {
				final char ch = strings[70].charAt(i);
				// A tab character would not show as a label, so it is replaced by a readable name.
				String s = ch == '\t' ? strings[80] : String.valueOf(ch);
                this.charButtons[i] = new JRadioButton(s);
                this.charButtons[i].setBackground(Color.WHITE);
                group.add(this.charButtons[i]);
                // Selects the button whose character equals the stored separator; a separator not
                // in strings[70] selects none, and unverified clears it below.
                if (modeState.getSeparator() == ch) {
                    this.charButtons[i].setSelected(true);
                }

                // Clear the selection if app is unverified
                if (unverified) {
                    this.charButtons[i].setSelected(false);
                }
                charNode.add(new DefaultMutableTreeNode(this.charButtons[i]));
            }
        }

		if (altSection) {
			this.altOnButton = new JRadioButton(LocalizedStrings.translate(strings[14]));
			this.altOffButton = new JRadioButton(LocalizedStrings.translate(strings[22]));
			this.altOnButton.setBackground(Color.WHITE);
			this.altOffButton.setBackground(Color.WHITE);
			ButtonGroup group = new ButtonGroup();
			group.add(this.altOnButton);
			group.add(this.altOffButton);
			// Alt 1 selects On and 2 selects Off; any other value leaves the pair unselected, and
			// applySelections then leaves the alt mode unchanged.
			if (modeState.getAlt() == 1) {
				this.altOnButton.setSelected(true);
			} else if (modeState.getAlt() == 2) {
				this.altOffButton.setSelected(true);
			}
	
			DefaultMutableTreeNode h20Node = new DefaultMutableTreeNode(Messages.message(strings[5]));
			splitNode.add(h20Node);
	        h20Node.add(new DefaultMutableTreeNode(this.altOnButton));
	        h20Node.add(new DefaultMutableTreeNode(this.altOffButton));

			// Disable radio buttons if app is unverified
			if (unverified) {
				this.altOnButton.setEnabled(false);
				this.altOffButton.setEnabled(false);
			}
		}
		
        if (newlineSection) {
			this.newlineYesButton = new JRadioButton(Messages.message(strings[45]));
			this.newlineNoButton = new JRadioButton(Messages.message(strings[4]));

			this.newlineYesButton.setBackground(Color.WHITE);
			this.newlineNoButton.setBackground(Color.WHITE);

			ButtonGroup group = new ButtonGroup();
			group.add(this.newlineYesButton);
			group.add(this.newlineNoButton);
            // Newline 0 selects the first button and 1 the second; other values select neither.
            int i = modeState.getNewline();
           	this.newlineYesButton.setSelected(i == 0);
            this.newlineNoButton.setSelected(i == 1);

			DefaultMutableTreeNode j20Node = new DefaultMutableTreeNode(Messages.message(strings[3]));
			splitNode.add(j20Node);
			j20Node.add(new DefaultMutableTreeNode(this.newlineYesButton));
			j20Node.add(new DefaultMutableTreeNode(this.newlineNoButton));

			// Disable radio buttons if app is unverified
			if (unverified) {
				this.newlineYesButton.setEnabled(false);
				this.newlineNoButton.setEnabled(false);
			}
		}

 		if (encodingSection) {
			this.encodingUtf8Button = new JRadioButton(Messages.message(strings[52]));
			this.encodingLatinButton = new JRadioButton(Messages.message(strings[65]));

			this.encodingUtf8Button.setBackground(Color.WHITE);
			this.encodingLatinButton.setBackground(Color.WHITE);

			ButtonGroup group = new ButtonGroup();
			group.add(this.encodingUtf8Button);
			group.add(this.encodingLatinButton);
            // Encoding 0 selects the first button and 1 the second; other values select neither.
            int i = modeState.getEncoding();
            this.encodingUtf8Button.setSelected(i == 0);
            this.encodingLatinButton.setSelected(i == 1);

  	  		String item = String.format(strings[54], Messages.message(strings[16]), Messages.message(strings[36]));
			DefaultMutableTreeNode j50Node = new DefaultMutableTreeNode(item);
			splitNode.add(j50Node);
	        j50Node.add(new DefaultMutableTreeNode(this.encodingUtf8Button));            
	        j50Node.add(new DefaultMutableTreeNode(this.encodingLatinButton));            

			// Disable radio buttons if app is unverified
			if (unverified) {
				this.encodingUtf8Button.setEnabled(false);
				this.encodingLatinButton.setEnabled(false);
			}
		}

        // These are the extra on/off buttons, but they are governed by hiddenSection rather than
        // extraSection.
        if (hiddenSection) {
            this.extraOnButton = new JRadioButton(Messages.message(strings[99]));
            this.extraOffButton = new JRadioButton(Messages.message(strings[11]));
            this.extraOnButton.setBackground(Color.WHITE);
            this.extraOffButton.setBackground(Color.WHITE);

            ButtonGroup group = new ButtonGroup();
            group.add(this.extraOnButton);
            group.add(this.extraOffButton);
            // Extra 0 selects On and 1 selects Off; applySelections writes only when one of them
            // is selected.
            if (modeState.getExtra() == 0) {
                this.extraOnButton.setSelected(true);
            } else if (modeState.getExtra() == 1) {
                this.extraOffButton.setSelected(true);
            }

            DefaultMutableTreeNode g10Node = new DefaultMutableTreeNode(strings[46]);
            splitNode.add(g10Node);
            g10Node.add(new DefaultMutableTreeNode(this.extraOnButton));
            g10Node.add(new DefaultMutableTreeNode(this.extraOffButton));

            // Disable radio buttons if app is unverified
            if (unverified) {
                this.extraOnButton.setEnabled(false);
                this.extraOffButton.setEnabled(false);
            }
        }

        if (tailSection) {
            this.charsOneButton = new JRadioButton(Messages.message(strings[90]));
            this.charsTwoButton = new JRadioButton(Messages.message(strings[75]));
            this.charsThreeButton = new JRadioButton(Messages.message(strings[81]));

            this.charsOneButton.setBackground(Color.WHITE);
            this.charsTwoButton.setBackground(Color.WHITE);
            this.charsThreeButton.setBackground(Color.WHITE);

            ButtonGroup group = new ButtonGroup();
            group.add(this.charsOneButton);
            group.add(this.charsTwoButton);
            group.add(this.charsThreeButton);
			// Tail values 0, 1 and 2 map to the three buttons in order; any other value leaves all
			// three unselected.
			if (modeState.getTail() == 0) {
				this.charsOneButton.setSelected(true);
			} else if (modeState.getTail() == 1) {
				this.charsTwoButton.setSelected(true);
			} else if  (modeState.getTail() == 2) {
                this.charsThreeButton.setSelected(true);
            }

            DefaultMutableTreeNode h40Node = new DefaultMutableTreeNode(Messages.message(strings[37]));
            splitNode.add(h40Node);
            h40Node.add(new DefaultMutableTreeNode(this.charsOneButton));
            h40Node.add(new DefaultMutableTreeNode(this.charsTwoButton));
            h40Node.add(new DefaultMutableTreeNode(this.charsThreeButton));

            // Disable radio buttons if app is unverified
            if (unverified) {
                this.charsOneButton.setEnabled(false);
                this.charsTwoButton.setEnabled(false);
                this.charsThreeButton.setEnabled(false);
            }
        }
        
		if (readOnly) {
			this.lockOnButton = new JRadioButton(Messages.message(strings[33]));
			this.lockOffButton = new JRadioButton(Messages.message(strings[17]));

			this.lockOnButton.setBackground(Color.WHITE);
			this.lockOffButton.setBackground(Color.WHITE);

			ButtonGroup group = new ButtonGroup();
			group.add(this.lockOnButton);
			group.add(this.lockOffButton);

			// Exactly one of the two lock buttons is always selected, matching isLocked.
			if (modeState.isLocked()) {
				this.lockOnButton.setSelected(true);
			} else {
				this.lockOffButton.setSelected(true);
			}

			DefaultMutableTreeNode k10Node = new DefaultMutableTreeNode(Messages.message(strings[1]));
			splitNode.add(k10Node);
	        k10Node.add(new DefaultMutableTreeNode(this.lockOnButton));
	        k10Node.add(new DefaultMutableTreeNode(this.lockOffButton));

			// Disable radio buttons if app is unverified
			if (unverified) {
				this.lockOnButton.setEnabled(false);
				this.lockOffButton.setEnabled(false);
			}
		}

		// Not shown at all if app is unverified
		if (lockSection && !unverified) {
			this.indentTabButton = new JRadioButton(Messages.message(strings[26]));
			this.indentSpaceButton = new JRadioButton(Messages.message(strings[87]));

			this.indentTabButton.setBackground(Color.WHITE);
			this.indentSpaceButton.setBackground(Color.WHITE);

			ButtonGroup group = new ButtonGroup();
			group.add(this.indentTabButton);
			group.add(this.indentSpaceButton);
			// Indent 0 selects tab and 1 selects space; other values select neither.
			int i = modeState.getIndent();
			this.indentTabButton.setSelected(i == 0);
			this.indentSpaceButton.setSelected(i == 1);

			String item = String.format(strings[0], Messages.messageStyled(strings[88], TextStyle.Lower), Messages.message(strings[82]));
			DefaultMutableTreeNode k30Node = new DefaultMutableTreeNode(item);
			splitNode.add(k30Node);

	        k30Node.add(new DefaultMutableTreeNode(this.indentTabButton));
	        k30Node.add(new DefaultMutableTreeNode(this.indentSpaceButton));
		}

		// Show flag option check box
        if (flagSection) {
			this.flagCheckBox = new JCheckBox(Messages.message(strings[34]));
			this.flagCheckBox.setBackground(Color.WHITE);
            // The check box mirrors isFlagged, and applySelections copies its state back whenever
            // it exists.
            this.flagCheckBox.setSelected(modeState.isFlagged());

            DefaultMutableTreeNode h10Node = new DefaultMutableTreeNode(Messages.message(strings[12]));
            splitNode.add(h10Node);
            h10Node.add(new DefaultMutableTreeNode(this.flagCheckBox));

            // Disable check box if app is unverified
            if (unverified) {
                this.flagCheckBox.setEnabled(false);
            }
        }

        if (pathSection) {
			this.pathOnButton = new JRadioButton(Messages.message(strings[67]));
			this.pathOffButton = new JRadioButton(Messages.message(strings[55]));

			this.pathOnButton.setBackground(Color.WHITE);
			this.pathOffButton.setBackground(Color.WHITE);

			ButtonGroup group = new ButtonGroup();
			group.add(this.pathOnButton);
			group.add(this.pathOffButton);
			// The On button shows the inverse of isPathOff, so exactly one of the pair is
			// selected.
			this.pathOnButton.setSelected(!modeState.isPathOff());
			this.pathOffButton.setSelected(modeState.isPathOff());

			DefaultMutableTreeNode k50Node = new DefaultMutableTreeNode(Messages.message(strings[95]));
			splitNode.add(k50Node);
	        k50Node.add(new DefaultMutableTreeNode(this.pathOnButton));
	        k50Node.add(new DefaultMutableTreeNode(this.pathOffButton));

			// Disable radio buttons if app is unverified
			if (unverified) {
				this.pathOnButton.setEnabled(false);
				this.pathOffButton.setEnabled(false);
			}
		}

        if (stopSection) {
            this.listOnButton = new JRadioButton(Messages.message(strings[78]));
            // The Off label is built from two messages joined by a separator from the table.
            this.listOffButton = new JRadioButton(Messages.message(strings[64]) + strings[27] + Messages.message(strings[78]));

            this.listOnButton.setBackground(Color.WHITE);
            this.listOffButton.setBackground(Color.WHITE);

            ButtonGroup group = new ButtonGroup();
            group.add(this.listOnButton);
            group.add(this.listOffButton);
            // Stop 0 selects the first button and 1 the second; other values select neither.
            if (modeState.getStop() == 0) {
                this.listOnButton.setSelected(true);
            } else if  (modeState.getStop() == 1) {
                this.listOffButton.setSelected(true);
            }

            DefaultMutableTreeNode k70Node = new DefaultMutableTreeNode(Messages.message(strings[47]));
            splitNode.add(k70Node);
            k70Node.add(new DefaultMutableTreeNode(this.listOnButton));
            k70Node.add(new DefaultMutableTreeNode(this.listOffButton));

            // Disable radio buttons if app is unverified
            if (unverified) {
                this.listOnButton.setEnabled(false);
                this.listOffButton.setEnabled(false);
            }
        }

		if (indentSection) {
			this.sizeSmallButton = new JRadioButton(strings[100]);
			this.sizeLargeButton = new JRadioButton(strings[62]);

			this.sizeSmallButton.setBackground(Color.WHITE);
			this.sizeLargeButton.setBackground(Color.WHITE);

			// Define a group and add the buttons
			ButtonGroup group = new ButtonGroup();
			group.add(this.sizeSmallButton);
			group.add(this.sizeLargeButton);
			// Only size 0 and size 3 have buttons; values 1, 2 and any other leave both
			// unselected.
			int i = modeState.getSize();
			this.sizeSmallButton.setSelected(i == 0);
			this.sizeLargeButton.setSelected(i == 3);

			// Show the radio buttons in the tree
			DefaultMutableTreeNode k80Node = new DefaultMutableTreeNode(Messages.message(strings[41]));
			splitNode.add(k80Node);

	        k80Node.add(new DefaultMutableTreeNode(this.sizeSmallButton));
	        k80Node.add(new DefaultMutableTreeNode(this.sizeLargeButton));

			// Disable radio buttons if app is unverified
			if (unverified) {
				this.sizeSmallButton.setEnabled(false);
				this.sizeLargeButton.setEnabled(false);
			}
		}
		if (checkboxSection) {
			this.stopCheckBox = new JCheckBox(strings[97]);
			this.stopCheckBox.setBackground(Color.WHITE);
            this.stopCheckBox.setSelected(modeState.isStopCheck());

            DefaultMutableTreeNode k510Node = new DefaultMutableTreeNode(strings[98]);
            splitNode.add(k510Node);
            k510Node.add(new DefaultMutableTreeNode(this.stopCheckBox));

			// Disable check box if app is unverified
			if (unverified) {
				this.stopCheckBox.setEnabled(false);
			}
		}

		if (this.sizeSection) {
			this.sizeFiveButton = new JRadioButton(String.format(strings[85], Messages.message(strings[51]), 5));
			this.sizeSixButton = new JRadioButton(String.format(strings[6], Messages.message(strings[29]), 6));

			this.sizeFiveButton.setBackground(Color.WHITE);
			this.sizeSixButton.setBackground(Color.WHITE);

			// Group the radio buttons.
			ButtonGroup group = new ButtonGroup();
			group.add(this.sizeFiveButton);
			group.add(this.sizeSixButton);
			// The stored size format is compared with the literal 5 and 6 shown in the labels.
			int i = modeState.getSizeFormat();
			this.sizeFiveButton.setSelected(i == 5);
			this.sizeSixButton.setSelected(i == 6);

			DefaultMutableTreeNode k60Node = new DefaultMutableTreeNode(Messages.message(strings[7]));
			splitNode.add(k60Node);
	        k60Node.add(new DefaultMutableTreeNode(this.sizeFiveButton));
	        k60Node.add(new DefaultMutableTreeNode(this.sizeSixButton));

			// Disable radio buttons if app is unverified
			if (unverified) {
				this.sizeFiveButton.setEnabled(false);
				this.sizeSixButton.setEnabled(false);
			}
		}

		// Show the split tree if there are any split nodes
		if (splitNode.getChildCount() > 0) {
			root.add(splitNode);
		}
		
		// Show the tree
		this.tree = new JTree(root);
		this.tree.setCellRenderer(new TreeNodeRenderer5());
		this.tree.addTreeSelectionListener(new TreeSelectionToggler2(this, null));
		this.tree.addTreeWillExpandListener(new CollapseGuard());
		add(this.tree);
	}

	/**
	 * Copies the current widget selections into ModeState. Sections whose flag was true in
	 * buildTree are tested by flag; sections that may be skipped are tested by null. In each radio
	 * pair only the selected button writes, so a pair with nothing selected leaves its ModeState
	 * value unchanged. Intended to run after a constructor has finished building the tree.
	 */
	public void applySelections() {

        ModeState modeState = store.getModeState();
        
		// Writes the reverse of the buildTree mapping: Auto 0, Manual 1, Off 2.
		if (modeSection) {
			if (this.modeAutoButton.isSelected()) {
				modeState.setMode(0);
			}
			if (this.modeManualButton.isSelected()) {
				modeState.setMode(1);
			}
			if (this.modeOffButton.isSelected()) {
				modeState.setMode(2);
			}
		}

		// Writes 1 for On and 2 for Off, the same codes buildTree used to preselect.
		if (altOnButton != null) {
            if (this.altOnButton.isSelected()) {
                modeState.setAltMode(1);
            }
            if (this.altOffButton.isSelected()) {
                modeState.setAltMode(2);
            }
        }
        
        // The selected index is turned back into its character from strings[70], the same string
        // used to build the buttons.
        if (charButtons != null) {
            for (int i = 0; i < charButtons.length; i++) {
                if (charButtons[i].isSelected()) modeState.setSeparator(strings[70].charAt(i));
            }
        }
        
        // The selected index is passed as its decimal string, 0 to 3.
        if (versionButtons != null) {
            for (int i = 0; i < versionButtons.length; i++) {
                if (versionButtons[i].isSelected()) modeState.setVersion(String.valueOf(i));
            }
        }

        if (formatOneButton != null) {
            if (this.formatOneButton.isSelected()) modeState.setFormat("");
            if (this.formatTwoButton.isSelected()) modeState.setFormat("");
            if (this.formatThreeButton.isSelected()) modeState.setFormat("");
            if (this.formatFourButton.isSelected()) modeState.setFormat("");
            if (this.formatFiveButton.isSelected()) modeState.setFormat("");
        }

        if (groupSection) {
			if (this.groupAButton.isSelected()) {
				modeState.setGroup("");
			}
			if (this.groupBButton.isSelected()) { 
				modeState.setGroup("");
			}
		}
		
		if (sortSection) {
			if (this.groupFirstButton.isSelected()) modeState.setSort("");
			if (this.groupSecondButton.isSelected()) modeState.setSort("");
			if (this.groupThirdButton.isSelected()) modeState.setSort("");
		}

		// lockOnButton exists whenever readOnly is true, since buildTree creates it under that
		// same flag.
		if (readOnly) {
            if (this.lockOnButton.isSelected()) modeState.setLock(true);
            if (this.lockOffButton.isSelected()) modeState.setLock(false);
		}

        if (pathSection) {
			// The stored path flag is inverted: On stores false and Off stores true, mirroring the
			// isPathOff preselection.
			if (this.pathOnButton.isSelected()) modeState.setPath(false);
			if (this.pathOffButton.isSelected()) modeState.setPath(true);
		}

        if (newlineSection) {
           	if (this.newlineYesButton.isSelected()) modeState.setNewline("");
           	if (this.newlineNoButton.isSelected()) modeState.setNewline("");
		}

        if (encodingSection) {
            if (this.encodingUtf8Button.isSelected()) modeState.setEncoding("");
            if (this.encodingLatinButton.isSelected()) modeState.setEncoding("");
		}

		// Null when lockSection was false or the edition was unverified, so this section is
		// skipped in both cases.
		if (indentTabButton != null) {
            if (this.indentTabButton.isSelected()) modeState.setIndent(strings[69]);
            if (this.indentSpaceButton.isSelected()) modeState.setIndent(strings[44]);
        }

		if (indentSection) {
            if (this.sizeSmallButton.isSelected()) modeState.setSize("");
            if (this.sizeLargeButton.isSelected()) modeState.setSize("");
		}

        if (sizeSection) {
            if (this.sizeFiveButton.isSelected()) modeState.setSizeFormat("");
            if (this.sizeSixButton.isSelected()) modeState.setSizeFormat("");
		}

		if (orderSection) {
			if (this.orderAscButton.isSelected()) modeState.setOrder("");
			if (this.orderDescButton.isSelected()) modeState.setOrder("");
		}
		
		// Apply check box choices
		if (listSection) {
			// Writes every record's check box state by name, including unchecked ones, so
			// deselecting a record is saved too.
			for (String key : this.checkBoxes.keySet()) {
				modeState.setGroupEnabled(key, this.checkBoxes.get(key).isSelected());
			}
		}

        if (flagCheckBox != null) {
            modeState.setFlagged(this.flagCheckBox.isSelected());
        }

        if (stopCheckBox != null) {
            modeState.setStopCheck(this.stopCheckBox.isSelected());
        }

        // Writes 0 for On and 1 for Off, the same codes used for preselection.
        if (extraOnButton != null) {
            if (this.extraOnButton.isSelected()) modeState.setExtra(0);
            if (this.extraOffButton.isSelected()) modeState.setExtra(1);
        }
        
        // Writes 0, 1 or 2 for the three tail buttons, matching the preselection mapping.
        if (charsOneButton != null) {
            if (this.charsOneButton.isSelected()) modeState.setTail(0);
            if (this.charsTwoButton.isSelected()) modeState.setTail(1);
            if (this.charsThreeButton.isSelected()) modeState.setTail(2);
        }

		if (listOnButton != null) {
			if (this.listOnButton.isSelected()) modeState.setStop("");
			if (this.listOffButton.isSelected()) modeState.setStop("");
		}	
	}


	/**
	 * Returns null when the sort section was not built for this panel.
	 */
	static JRadioButton getGroupFirstButton(OptionsPanel2 panel) {
		return panel.groupFirstButton;
	}

	static JRadioButton getGroupSecondButton(OptionsPanel2 panel) {
		return panel.groupSecondButton;
	}

	static JRadioButton getGroupThirdButton(OptionsPanel2 panel) {
		return panel.groupThirdButton;
	}

	/**
	 * Returns null when the readOnly section was not built for this panel.
	 */
	static JRadioButton getLockOnButton(OptionsPanel2 panel) {
		return panel.lockOnButton;
	}

	static JRadioButton getLockOffButton(OptionsPanel2 panel) {
		return panel.lockOffButton;
	}

	/**
	 * Returns the panel's tree, which a constructor has always built before the panel can be
	 * passed in.
	 */
	static JTree getTree(OptionsPanel2 panel) {
		return panel.tree;
	}
}
