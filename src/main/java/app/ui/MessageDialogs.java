package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.time.format.DateTimeParseException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;

/**
 * Shows error, warning and information messages to the user. When no dialog
 * can be shown, the messages are written to the console or to the log instead.
 */
@SuppressWarnings("all")
public class MessageDialogs {

	private static String errorTitle;
	private static String infoTitle;
	private static String suffix;
	private static final Set<Object>[] recentSets;
	private static int recentIndex;
	private static Object[] buttonOptions;
	private static String confirmMessage;
	private static boolean testMode;

	private static final String[] strings;

	/**
	 * Decode the string table and initialize the sets of recently shown warnings.
	 */
	static {
		setTestMode(false);

		String[] decoded = new String[42];
		int count = 0;
		// the strings are stored in two packed blocks of length-prefixed chunks
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 12;
		int key = 43;
		int pos = -1;
		boolean lastBlock = false;
		while (true) {
			if (packed.isEmpty()) break;
			pos++;
			decoded[count++] = decode(packed.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			lastBlock = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = 24;
			key = 68;
			pos = -1;
		}
		strings = decoded;

		MessageDialogs.suffix = "";
		MessageDialogs.recentIndex = 0;

		recentSets = new HashSet[10];

		for (int i = 0; i < recentSets.length; i++)
			recentSets[i] = new HashSet<Object>();
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int pos = 0;
		do {
			int mask;
			switch (pos % 7) {
			case 0:
				mask = 94;
				break;
			case 1:
				mask = 50;
				break;
			case 2:
				mask = 55;
				break;
			case 3:
				mask = 20;
				break;
			case 4:
				mask = 37;
				break;
			case 5:
				mask = 21;
				break;
			default:
				mask = 8;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Apply the default locale and the option pane defaults before a dialog is
	 * shown.
	 */
	public static void applyUiDefaults() {
		JOptionPane.setDefaultLocale(LocalizedStrings.getLocale());
		UIManager.put(strings[39], strings[8]);
		UIManager.put(strings[40], Messages.translate(strings[11]));
		UIManager.put(strings[16], Messages.translate(strings[31]));
		UIManager.put(strings[7], Messages.translate(strings[33]));
	}

	// ================ Utility Dialogs ========================

	private static String getErrorTitle() {
		if (errorTitle == null)
			errorTitle = Messages.translate(strings[24]);
		return errorTitle;
	}

	private static String getInfoTitle() {
		if (infoTitle == null)
			infoTitle = Messages.translate(strings[1]);
		return infoTitle;
	}

	/**
	 * Set the text appended by {@link #joinWithSuffix(String, String)}. A null
	 * suffix is ignored, and so is any suffix when the exemption check applies.
	 * 
	 * @param suffix an arbitrary extended message
	 */
	public static void setSuffix(String suffix) {
		if (suffix == null || ExemptionRegistry.isExempt(strings[0]))
			return;

		MessageDialogs.suffix = suffix;
	}

	/**
	 * Get the suffix that is appended to joined messages.
	 * 
	 */
	public static String getSuffix() {
		return suffix;
	}

	/**
	 * Display a message. In headless mode no dialog is shown and the message is
	 * logged instead.
	 * 
	 * @param configuration a graphics manager
	 * @param title         a title or message
	 * @param message       an optional secondary message
	 */
	private static void showDialog(final GraphicsConfiguration configuration, final String title, String message,
			final int optionType) {
		showDialog(Messages.parentFor(configuration), title, message, optionType);
	}

	/**
	 * Display a message. In headless mode no dialog is shown and the message is
	 * logged instead.
	 * 
	 * @param component a component
	 * @param title     a title
	 * @param message   an optional secondary message
	 */
	private static void showDialog(final Component component, String title, String message, final int optionType) {

		if (message == null)
			message = strings[41];

		String key = "";
		LogLevel level = LogLevel.INFO;

		JsonNode sink = AppLogger.getSink();
		if (sink != null) {
			sink.addEntry(strings[18], title, message);
			return;
		}

		if (Edition.isFlagged())
			return;

		if (optionType == JOptionPane.ERROR_MESSAGE) {
			key = Messages.translate(strings[24]);
			level = LogLevel.ERROR;
		}

		if (optionType == JOptionPane.WARNING_MESSAGE) {
			key = Messages.translate(strings[27]);
			level = LogLevel.WARNING;
		}

		if (optionType == JOptionPane.INFORMATION_MESSAGE) {
			key = Messages.translate(strings[35]);
			level = LogLevel.INFO;
		}

		if (AppLogger.isQuiet() || AppLogger.isOpen()) {
			System.out.println(title);
			System.out.println(key + strings[19] + message);
			System.out.println();
			return;
		}

		if (GraphicsEnvironment.isHeadless()) {
			AppLogger.logBlankLine(level);
			AppLogger.logLocalized(level, title);
			AppLogger.logLocalized(level, message);
			AppLogger.logBlankLine(level);
			return;
		}

		Object text = message;
		if (message.length() > 50) {
			JTextArea textArea = new JTextArea(message);
			textArea.setColumns(60);
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			textArea.setSize(textArea.getPreferredSize().width, 1);
			textArea.setEditable(false);
			text = textArea;
		}

		applyUiDefaults();
		JOptionPane.showMessageDialog(component, text, title, optionType, Edition.getIcon());
	}

	/**
	 * Log an error with details including stack trace.
	 * 
	 * @param title an optional title message
	 * @param e     an error
	 */
	public static void showError(final String title, final Throwable e) {
		showError((Component) null, title, e);
	}

	/**
	 * Log an error with details including stack trace.
	 * 
	 * @param objects an optional title followed by any optional extended message
	 *                objects
	 */
	public static void showError(final Throwable e, final Object... objects) {

		String title;
		try {
			title = objects[0].toString();
		} catch (Exception e1) {
			title = getErrorTitle();
		}

		DebugLog.logDetails(e, title, formatError(title, e), objects);
		showDialog((Component) null, title, DebugLog.getLogPath(), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Log an error with details including stack trace.
	 * 
	 * @param uic   a UI context
	 * @param title an optional title message
	 * @param e     an error
	 */
	public static void showError(final AppContext uic, final String title, final Throwable e) {

		final String titleMsg = title == null ? getErrorTitle() : title;

		final String reportTitle = formatError(titleMsg, e);
		final Component parentComp = WindowManager.currentWindow(uic);

		DebugLog.logDetails(e, titleMsg, reportTitle, uic);
		showDialog(parentComp, titleMsg, DebugLog.getLogPath(), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Log an error with details including stack trace.
	 * 
	 * @param component an owning component
	 * @param title     an optional title message
	 * @param throwable an error
	 */
	public static void showError(final Component component, final String title, final Throwable throwable) {

		final String titleMsg = title == null ? getErrorTitle() : title;
		final String message = formatError(titleMsg, throwable);

		DebugLog.logDetails(throwable, titleMsg, message);
		showDialog(component, titleMsg, DebugLog.getLogPath(), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Log an error with details including stack trace.
	 * 
	 * @param config a graphics configuration
	 * @param title  an optional title message
	 * @param e      an error
	 */
	public static void showError(final GraphicsConfiguration config, final String title, final Throwable e) {

		final String titleMsg = title == null ? getErrorTitle() : title;
		final String reportTitle = formatError(titleMsg, e);

		DebugLog.logDetails(e, titleMsg, reportTitle);

		showDialog(config, titleMsg, DebugLog.getLogPath(), JOptionPane.ERROR_MESSAGE);
	}

	private static String formatError(final String title, final Throwable e) {
		if (!(e instanceof Exception))
			Log.logPair(strings[17], e.getClass());

		if (ExemptionRegistry.isExempt(strings[22]))
			e.printStackTrace();

		return getMessageText(e);
	}

	/**
	 * Log and display a simple message.
	 * 
	 * @param title   a title
	 * @param message an optional secondary message
	 */
	public static void showErrorMessage(final String title, final String message) {
		showErrorMessage((Component) null, title, message);
	}

	/**
	 * Log and display a simple message.
	 * 
	 * @param uic     an owning UI context
	 * @param title   a title
	 * @param message an optional secondary message
	 */
	public static void showErrorMessage(final AppContext uic, final String title, final String message) {

		final Window parentComp = WindowManager.currentWindow(uic);
		showErrorMessage(parentComp, title, message);
	}

	/**
	 * Log and display a simple message.
	 * 
	 * @param config  a graphics manager
	 * @param title   a title
	 * @param message an optional secondary message
	 */
	public static void showErrorMessage(final GraphicsConfiguration config, final String title, final String message) {

		final Component parentComp = Messages.parentFor(config);
		showErrorMessage(parentComp, title, message);
	}

	/**
	 * Log and display a simple message.
	 * 
	 * @param optComp an optional owning component
	 * @param title   a title
	 * @param message an optional secondary message
	 */
	public static void showErrorMessage(final Component optComp, final String title, final String message) {

		final String titleMsg = title == null ? getErrorTitle() : title;
		final String msg = message;
		final String reportTitle = msg;

		DebugLog.logDetails(null, titleMsg, reportTitle);
		showDialog(optComp, titleMsg, DebugLog.getLogPath(), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Display an error message for an exception.
	 * 
	 * @param title an optional title
	 * @param e     an exception
	 */
	public static void showException(final String title, final Exception e) {

		showException((Component) null, title, e);
	}

	/**
	 * Display an error message for an exception.
	 * 
	 * @param uic   a UI context
	 * @param title an optional title
	 * @param e     an exception
	 */
	public static void showException(final AppContext uic, final String title, final Exception e) {

		final Component parentComp = WindowManager.currentWindow(uic);
		showException(parentComp, title, e);
	}

	/**
	 * Display an error message for an exception.
	 * 
	 * @param config a graphics manager
	 * @param title  an optional title
	 * @param e      an exception
	 */
	public static void showException(final GraphicsConfiguration config, final String title, final Exception e) {

		final Component parentComp = Messages.parentFor(config);
		showException(parentComp, title, e);
	}

	/**
	 * Display an error message for an exception. Runtime exceptions other than
	 * parse errors are reported with full details.
	 * 
	 * @param component an owning component
	 * @param title     an optional title
	 * @param e         an exception
	 */
	public static void showException(final Component component, final String title, final Exception e) {

		if (e instanceof RuntimeException && !(e instanceof DateTimeParseException)) {
			showError(title, e);
			return;
		}

		if (ExemptionRegistry.isExempt(strings[4]))
			e.printStackTrace();

		String titleMsg = title;
		if (title == null)
			titleMsg = getErrorTitle();

		String msg = getMessageText(e);
		AppLogger.logFormat(LogLevel.ERROR, strings[38], titleMsg, msg);
		showDialog(component, titleMsg, msg, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Display a message.
	 * 
	 * @param title   a title
	 * @param message a message
	 */
	public static void showWarning(final String title, final String message) {
		showWarning((Component) null, title, message);
	}

	/**
	 * Display a message.
	 * 
	 * @param title   a title
	 * @param uic     a UI context
	 * @param message a message
	 */
	public static void showWarning(final String title, final AppContext uic, final String message) {

		showWarning(uic, title, message);
	}

	/**
	 * Display a message.
	 * 
	 * @param uic     a UI context
	 * @param title   a title
	 * @param message a message
	 */
	public static void showWarning(final AppContext uic, final String title, final String message) {

		final Component parentComp = WindowManager.currentWindow(uic);
		showWarning(parentComp, title, message);
	}

	/**
	 * Display a message.
	 * 
	 * @param config  a graphics configuration
	 * @param title   a title, or null for an unspecified error
	 * @param message an optional extended message
	 */
	public static void showWarning(final GraphicsConfiguration config, final String title, final String message) {

		final Component parentComp = Messages.parentFor(config);
		showWarning(parentComp, title, message);
	}

	/**
	 * Log and display a message.
	 * 
	 * @param optCompoent an optional owning component
	 * @param title       a title, or null for an unspecified error
	 * @param message     an optional extended message
	 */
	public static void showWarning(Component optCompoent, final String title, final String message) {

		String titleMsg = title;

		if (titleMsg == null)
			titleMsg = getErrorTitle();

		final String msg = message;
		AppLogger.logFormat(LogLevel.ERROR, strings[21], titleMsg, msg);

		showDialog(optCompoent, titleMsg, message, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Log a warning and show it unless it was shown recently.
	 * 
	 * @param uic     a UI context
	 * @param message an extended description object
	 * @return always false
	 */
	public static boolean warnOnce(final AppContext uic, final Object message) {

		final Component parentComp = WindowManager.currentWindow(uic);
		return warnOnce(parentComp, message);
	}

	/**
	 * Log a warning and show it unless it was shown recently.
	 * 
	 * @param parent  an owning window
	 * @param message an extended description object
	 * @return always false
	 */
	private static boolean warnOnce(final Component parent, final Object message) {
		final String title = Messages.translate(strings[25]);
		AppLogger.logFormat(LogLevel.WARNING, strings[32], title, message.toString());

		if (isRepeat(message))
			return false;

		if (!Edition.isFlagged())
			showDialog(parent, title, message.toString(), JOptionPane.WARNING_MESSAGE);

		return false;

	}

	/**
	 * Check whether a message is among the recently recorded ones and record it
	 * if not. In test mode only the first set is checked and nothing is recorded.
	 */
	private static boolean isRepeat(final Object message) {
		boolean test = isTestMode();
		boolean frequent = test;

		for (Set<Object> set : recentSets) {
			frequent = set.contains(message);
			if (test)
				break;
			if (frequent)
				return true;
		}

		if (!test)
			frequent = recentSets[recentIndex].add(message);
		if (!frequent)
			return false;

		if (recentSets[recentIndex].size() < 10)
			return false;

		recentIndex = (recentIndex + 1) % recentSets.length;
		recentSets[recentIndex].clear();
		return false;
	}

	/**
	 * Log and display an important message.
	 * 
	 * @param title   an optional title
	 * @param message the message
	 * @see JOptionPane
	 */
	public static void showInfo(final String title, final String message) {

		showInfo((Component) null, title, message);
	}

	/**
	 * Display an important message.
	 * 
	 * @param uic     a UI context
	 * @param title   a title
	 * @param message the message
	 * @see JOptionPane
	 */
	public static void showInfo(final AppContext uic, final String title, final String message) {

		final Component parentComp = WindowManager.currentWindow(uic);
		showDialog(parentComp, title, message, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Display an important message.
	 * 
	 * @param config  a graphics manager
	 * @param title   a title
	 * @param message the message
	 * @see JOptionPane
	 */
	public static void showInfo(final GraphicsConfiguration config, final String title, final String message) {

		final Component parentComp = Messages.parentFor(config);
		showDialog(parentComp, title, message, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Log and display an important message.
	 * 
	 * @param component an owner comp; may be null
	 * @param title     an optional title
	 * @param message   the message
	 * @see JOptionPane
	 */
	public static void showInfo(final Component component, final String title, final String message) {

		String titleMsg = title;
		if (title == null)
			titleMsg = getInfoTitle();

		AppLogger.logFormat(LogLevel.INFO, strings[26], titleMsg, message);
		showDialog(component, titleMsg, message, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Show a modal dialog with an HTML message and two buttons.
	 * 
	 * @param defaultTitle  an optional display title
	 * @param message       a non-null HTML message
	 * @param configuration a graphics manager
	 * @return false if the second button was pressed
	 */
	public static boolean showHtmlConfirm(final String defaultTitle, final String message,
			GraphicsConfiguration configuration) {

		final String title = defaultTitle != null ? defaultTitle : getInfoTitle();
		final boolean[] result = new boolean[] { true };
		final JFrame parent = Messages.frameFor(title, configuration);
		final JDialog dialog = new JDialog(parent, title, true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		JEditorPane editorPane = new JEditorPane(strings[37], message);
		editorPane.setEditable(false);

		editorPane.addHyperlinkListener(e -> {
			if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
				return;
			BrowserLauncher.browseUrl(e.getURL().toString());
		});

		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(new JScrollPane(editorPane), strings[5]);

		JPanel panel = new JPanel();
		String key = (String) UIManager.get(strings[28]);
		if (key == null || key.length() == 0)
			key = Messages.translateStyled(strings[12], TextStyle.Upper);

		JButton okButton = new JButton(key);
		okButton.addActionListener(e -> {
			result[0] = true;
			dialog.setVisible(false);
			dialog.dispose();
		});
		panel.add(okButton);

		key = (String) UIManager.get(strings[6]);
		if (key == null || key.length() == 0)
			key = Messages.translateStyled(strings[10], TextStyle.Upper);

		JButton cancelButton = new JButton(key);
		cancelButton.addActionListener(e -> {
			result[0] = false;
			dialog.setVisible(false);
			dialog.dispose();
		});
		panel.add(cancelButton);

		dialog.getContentPane().add(panel, strings[34]);

		dialog.setSize(WindowUtils.sizeFor(dialog, 50));
		WindowUtils.center(dialog);
		dialog.setVisible(true);

		return result[0];
	}

	private static String getMessageText(Throwable t) {
		String msg;
		if (t instanceof IOException)
			return formatWithType(t);

		if ((msg = t.getMessage()) != null && msg.length() > 0)
			return msg;

		return t.toString();
	}

	private static String formatWithType(Throwable t) {
		String type;
		try {
			type = t.getClass().getSimpleName();
			String message = t.getMessage();
			if (message == null || message.length() == 0)
				return type;
			return String.format(strings[36], type, message);
		} catch (Exception e1) {
			return t.toString();
		}
	}

	/**
	 * Ask for a user confirmation.
	 * 
	 * @param component an owner comp; may be null
	 * @param title     a message
	 * @return true unless the first option is chosen; false without asking when
	 *         the edition check applies, true without asking when headless
	 */
	public static boolean confirmContinue(Component component, String title) {

		if (Edition.isUnverified())
			return false;

		if (GraphicsEnvironment.isHeadless())
			return true;

		if (buttonOptions == null)
			buttonOptions = new String[] { Messages.translate(strings[23]),
					Messages.translate(strings[15]) };

		Object defaultButton = buttonOptions[1];
		String message = Messages.translate(strings[14]);

		applyUiDefaults();
		return JOptionPane.showOptionDialog(component, message, title, //
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, //
				Edition.getIcon(), buttonOptions, defaultButton) != 0;
	}

	/**
	 * Ask for a user confirmation.
	 * 
	 * @param title         a message
	 * @param configuration a graphics manager
	 * @return an option Yes, No, or cancel
	 */
	public static int chooseOption(String title, GraphicsConfiguration configuration) {

		if (Edition.isUnverified())
			return 1;

		if (GraphicsEnvironment.isHeadless())
			return 0;

		if (confirmMessage == null)
			confirmMessage = Messages.translate(strings[9]);

		applyUiDefaults();
		Component component = Messages.parentFor(configuration);
		return JOptionPane.showConfirmDialog(component, confirmMessage, title, //
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, Edition.getIcon());
	}

	/**
	 * Warn a user.
	 * 
	 * @param component the caller; may be null
	 * @param message   the dialog title
	 * @param title     the text shown in the dialog
	 */
	public static void showWarningDialog(Component component, Object message, String title) {

		JsonNode sink = AppLogger.getSink();
		if (sink != null) {
			sink.addEntry(strings[29], message.toString(), title);
			return;
		}

		if (GraphicsEnvironment.isHeadless()) {
			AppLogger.logLocalized(LogLevel.WARNING, message.toString() + strings[2] + title);
			return;
		}

		applyUiDefaults();
		JOptionPane.showMessageDialog(component, title, message.toString(), JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Show a dialog with a detailed message and a button.
	 * 
	 * @param parent       the owner
	 * @param title        a title
	 * @param details      the detailed message
	 * @param mouseAdapter an optional mouse listener for the message
	 */
	public static void showDetailsDialog(Window parent, final String title, final String details,
			MouseListener mouseAdapter) {

		JsonNode sink = AppLogger.getSink();
		if (sink != null) {
			sink.addEntry(strings[1], title, details);
			return;
		}

		JDialog dialog = new JDialog(parent, title);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		Container container = dialog.getContentPane();

		JLabel label = new JLabel(details, SwingConstants.CENTER);

		if (mouseAdapter != null)
			label.addMouseListener(mouseAdapter);

		container.add(new JScrollPane(label));
		JButton okButton = new JButton(strings[20]);
		okButton.addActionListener(new DialogCloseAction(dialog));
		container.add(okButton, strings[3]);
		dialog.pack();
		Dimension size = WindowUtils.preferredSize(dialog);
		dialog.setSize(Math.min(size.width, dialog.getWidth()), Math.min(size.height, dialog.getHeight()));
		WindowUtils.center(dialog);
		dialog.setVisible(true);
	}

	/**
	 * Print an important message to the console in quiet mode, otherwise put it
	 * in the log.
	 * 
	 * @param component     the owner
	 * @param message       the message
	 * @param title         the title
	 * @param optionType    the option
	 * @param messageType   the type
	 * @param optionalImage an optional image
	 */
	public static int logMessage(final Component component, String message, final String title, final int optionType,
			final int messageType, final Icon optionalImage) {

		if (AppLogger.isQuiet()) {

			System.out.println(title);
			System.out.println(message);
			System.out.println();
		} else {
			AppLogger.logBlankLine(LogLevel.INFO);
			AppLogger.logLocalized(LogLevel.INFO, title);
			AppLogger.logLocalized(LogLevel.INFO, message);
			AppLogger.logBlankLine(LogLevel.INFO);
		}

		return 0;
	}

	public static String formatMessage(final String title, final String text) {

		return joinWithSuffix(title, text);
	}

	public static String joinWithSuffix(final String text1, final String text2) {
		return text1 + strings[13] + text2 + getSuffix();
	}

	public static void reportFileError(final String text1, final File file) {
		showWarning(text1 + strings[19] + Messages.translate(strings[30]), file.getAbsolutePath());
	}

	/**
	 * Set the test mode flag.
	 * 
	 * @param testMode true if a execution is for test only
	 */
	public static void setTestMode(boolean testMode) {
		MessageDialogs.testMode = testMode;
	}

	/**
	 * Get the test mode flag.
	 */
	public static boolean isTestMode() {
		return testMode;
	}

	public static boolean isLive() {
		return !isTestMode();
	}
}
