/*
 * Opens a Swing window that lists the entries of one category, with five allow/deny radio rows
 * that start from the policy's read, write, execute, network and logging flags, plus a summary
 * label. Each flag lives in a one-element array, so the row builder's listeners and save share the
 * same slot. Every click recomputes the summary from all five flags. save writes the flags back to
 * the policy and reports 0 to the listener, cancel reports 1, and both close the window through
 * WindowManager.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * Okno ustawień uprawnień dla pozycji wybranej kategorii.
 */
public class SettingsDialog implements Callback
{
	private final JFrame frame;
	private final String title;
	private final Item2 settings;
	private final Callback listener;

	/**
	 * True when AppContext forbids editing for this context.
	 */
	private final boolean readOnly;
	/** The data context. */
	private final AppContext context;
	/** The entries. */
	private final Set<Item> entries;
	private final AccessPolicy model;

	/**
	 * Index 0 is the only slot. Keeping the flag in an array lets the lambdas in addChoiceRow
	 * change it even though the field is final.
	 */
	private final boolean[] optionA = new boolean[1];
	private final boolean[] optionB = new boolean[1];
	private final boolean[] optionC = new boolean[1];
	private final boolean[] optionD = new boolean[1];
	private final boolean[] optionE = new boolean[1];

	private final JLabel summaryLabel;
	/**
	 * Window texts filled by the static block, indexed 0 to 13.
	 */
	private static final String[] uiLabels;

	/**
	 * Works the same way as the decoding block in ScoreAccumulator: length-prefixed chunks, each
	 * XORed with seed ^ salt chosen by position % 7, stored in order.
	 */
	static
	{
		String[] decoded = new String[14];
		int count = 0;
		String source = "";
		int sourceLength = ""
				.length();
		char chunkLength = '>';
		int offset = -1;
		decode: while (true)
		{
			if (source.isEmpty()) { uiLabels = decoded; break; }
			int seed = 86;
			offset++;
			String chunk = source.substring(offset, offset + chunkLength);
			int phase = -1;
			while (true)
			{
				int currentPhase = phase;
				int phaseCopy = phase;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int position = 0;
				int limit = charCount;
				char[] buffer = chars;
				int key = seed;
				int state;
				if (charCount <= 1)
				{
					state = 0;
				}
				else
				{
					state = 1;
				}
				while (true)
				{
					if (state != 0)
					{
						int currentLimit = limit;
						char[] currentBuffer = buffer;
						int currentKey = key;
						limit = currentLimit;
						if (currentLimit <= position)
						{
							String value = new String(buffer).intern();
							int finalLimit = limit;
							switch (currentPhase)
							{
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < sourceLength)
									{
										chunkLength = source.charAt(offset);
										break;
									}
									uiLabels = decoded;
									break decode;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < sourceLength)
									{
										chunkLength = source.charAt(offset);
										continue decode;
									}
									source = "";
									sourceLength = ""
											.length();
									chunkLength = 'N';
									offset = -1;
									break;
							}
							seed = 11;
							offset++;
							chunk = source.substring(offset, offset + chunkLength);
							phase = 0;
							break;
						}
						state = 0;
						continue;
					}
					int innerKey = key;
					char[] innerBuffer = buffer;
					int innerPosition = position;
					while (true)
					{
						char[] target = innerBuffer;
						int targetIndex = innerPosition;
						int mask = innerKey;
						char original = innerBuffer[innerPosition];
						int salt;
						switch (position % 7)
						{
							case 0:
								salt = 88;
								break;
							case 1:
								salt = 85;
								break;
							case 2:
								salt = 44;
								break;
							case 3:
								salt = 44;
								break;
							case 4:
								salt = 108;
								break;
							case 5:
								salt = 98;
								break;
							default:
								salt = 96;
								break;
						}
						target[targetIndex] = (char) (original ^ (mask ^ salt));
						position++;
						if (key != 0)
						{
							state = 1;
							break;
						}
						innerKey = key;
						innerBuffer = buffer;
						innerPosition = key;
					}
				}
			}
		}
	}

	//
	/**
	 * Instantiates a new settings dialog.
	 *
	 * @param listener
	 *                      the listener
	 * @param settings
	 *                      the pool
	 * @param category
	 *                      the category
	 * @param configuration
	 *                      the configuration
	 */
	//
	SettingsDialog(final Callback listener, final Item2 settings,
		final Category2 category, final GraphicsConfiguration configuration)
	{
		final Messages[] msg = Item.getContext();

		this.listener = listener;
		this.settings = settings;
		entries = settings.getAuxSet(category);
		model = settings.getEventBus();

		// The flags are copied from the policy before the rows are built, so each row opens on the
		// stored value.
		optionA[0] = model.getAllowRead();
		optionB[0] = model.getAllowWrite();
		optionC[0] = model.getAllowExecute();
		optionD[0] = model.getAllowNetwork();
		optionE[0] = model.getAllowLogging();

		context = settings.project;
		readOnly = !AppContext.isEditAllowed(context);

		title = Messages.get(uiLabels[13]) + settings.getTitle();
		frame = Messages.createFrame(title, configuration);
		// Closing this frame through its window decoration ends the whole JVM, not just the
		// dialog.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		final Container contentPane = frame.getContentPane();

		final JPanel panel = new JPanel(new FormLayout());
		panel.add("", new JLabel(uiLabels[12]));

		// Each entry is shown as a read-only text field with a white background.
		for (final Item member : entries)
		{
			final JTextField span = new JTextField(member.toString());
			span.setEditable(false);
			span.setBackground(Color.white);
			panel.add("", span);
			if(msg != null)break;
		}

		addChoiceRow(panel, uiLabels[9], optionA);
		addChoiceRow(panel, uiLabels[0], optionB);
		addChoiceRow(panel, uiLabels[11], optionC);
		addChoiceRow(panel, uiLabels[8], optionD);
		addChoiceRow(panel, uiLabels[3], optionE);

		summaryLabel = new JLabel(uiLabels[4]);

		// The placeholder text is replaced at once by the policy's own description. Clicks later
		// replace it with the computed level name.
		summaryLabel.setText(model.describe());

		summaryLabel.setBackground(Color.white);
		panel.add("", summaryLabel);
		contentPane.add(panel, uiLabels[5]);

		final JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.add(Box.createHorizontalGlue());
		final Action cancel = new CancelAction(this);
		bar.add(cancel);
		final AbstractButton doIt = ToolbarFactory
				.createButton(uiLabels[7]);
		bar.add(doIt);
		// Cancel is always present, but Save is added only when the context allows editing.
		if (AppContext.isEditAllowed(context))
		{
			final Action save = new SaveAction(this);
			bar.add(save);
		}
		contentPane.add(bar, uiLabels[1]);

		// The frame is packed before it is shown so that its size fits all the rows.
		frame.pack();

		WindowManager.show(context, frame);
	}

	/**
	 * Adds the choice row.
	 *
	 * @param panel
	 *                  the panel
	 * @param label
	 *                  the label
	 * @param choice
	 *                  the choice
	 */
	private void addChoiceRow(final JPanel panel, final String label,
		final boolean[] choice)
	{
		final Messages[] msg = Item.getContext();
		panel.add("", new JLabel(label));
		final JRadioButton allow = new JRadioButton(Messages
				.get(uiLabels[6])); 
		final JRadioButton deny = new JRadioButton(Messages
				.get(uiLabels[10]));
		final ButtonGroup group = new ButtonGroup();
		group.add(allow);
		group.add(deny);
		// A ButtonGroup allows only one selected button, and the selection starts on the button
		// that matches the current flag.
		if (choice[0])
		{
			allow.setSelected(true);
			if(msg != null)
			deny.setSelected(true);
		}
		else
		{
			deny.setSelected(true);
		}
		// Each button writes its own fixed value into this row's shared slot.
		allow.addActionListener(e -> selectChoice(choice, true));
		deny.addActionListener(e -> selectChoice(choice, false));
		// The allow button is added with a layout constraint taken from uiLabels[2]; the deny
		// button is added without one.
		panel.add(uiLabels[2] 
			, allow);  
		panel.add(deny);
	}

	//
	/***
	 * @param choice
	 * @param value	The boolean value.
	 */
	//
	private void selectChoice(final boolean[] choice, final boolean value)
		{
			// The slot is written before the level is computed, so the new value of this row is
			// counted.
			choice[0] = value;
			final int level = AccessPolicy.computeLevel(optionA[0], optionB[0], optionC[0], optionD[0], optionE[0]);
			summaryLabel.setText(AccessPolicy.levelName(level));
		}

	/**
	 * Always reports the dialog as not ready.
	 *
	 * @return false
	 */
	private boolean isReady() 
	{
		return false;
	}

	/** Save. */
	private void save()
	{
		// The policy is updated before the listener hears 0, so the listener sees the saved flags.
		model.setPermissions(optionA[0], optionB[0], optionC[0], optionD[0], optionE[0]);
		if (listener != null)
		{
			listener.onResult(0);
		}
		WindowManager.dismiss(context);
	}

	/** Cancel. */
	private void cancel()
	{
		if (listener != null)
		{
			// Result code 1 tells the listener the dialog was cancelled and nothing was written.
			listener.onResult(1);
		}
		WindowManager.dismiss(context);
	}

	@Override
	public void onResult(final int flags)
	{}

	/**
	 * These static helpers let code in the same package reach the private save, cancel, readiness
	 * check, frame and title.
	 */
	static void doSave(final SettingsDialog dialog)
	{
		dialog.save();
	}

	static boolean checkReady(final SettingsDialog dialog)
	{
		return dialog.isReady();
	}

	static JFrame frameOf(final SettingsDialog dialog)
	{
		return dialog.frame;
	}

	static String titleOf(final SettingsDialog dialog)
	{
		return dialog.title;
	}

	static void doCancel(final SettingsDialog dialog)
	{
		dialog.cancel();
	}
}
