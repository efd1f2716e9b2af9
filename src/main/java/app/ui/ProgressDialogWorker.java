package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

public class ProgressDialogWorker extends SwingWorker<Void, Void> {

	private final JFrame owner;
	private final GraphicsConfiguration graphicsConfig;
    private final Callback onFinish;
	private final JDialog dialog;

	public ProgressDialogWorker(JFrame owner, Callback onFinish, GraphicsConfiguration graphicsConfig) {

		this.owner = owner;
         this.onFinish = onFinish;
		this.graphicsConfig = graphicsConfig;
		String[] s = texts;
		this.dialog = new JDialog(owner, s[0]);

		JLabel pathLabel =
			new JLabel(Messages.getFile().getAbsolutePath());
		
		pathLabel.setBorder(
			BorderFactory.createEmptyBorder(5, 10, 5, 10)
		);
		
		dialog.add(pathLabel, s[1]);

			
			JProgressBar bar = new JProgressBar();

		bar.setBorder(
			BorderFactory.createEmptyBorder(10, 10, 20, 10)
		);


		dialog.add(bar);
		bar.setIndeterminate(true);

		dialog.pack();
		dialog.setLocationRelativeTo(owner);
	}

	@Override
	protected Void doInBackground() {

				try {
				dialog.setVisible(true);
					Registry.loadSecondary(Messages.getFile(), graphicsConfig);
			} catch (Throwable e) {
					Log.logException(e);
			}
		return null;
	}

	@Override
	protected void done() {

			super.done();

			WindowManager.setPendingWindow(owner);
            onFinish.onResult(0);
			dialog.dispose();
	}
	private static final String[] texts;

	static {
		// decodes the packed dialog texts
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000b';
		int offset = -1;
		outer: while (true) {
			if (packed.isEmpty()) { texts = decoded; break; }
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int charCount = chars.length;
			int pos = 0;
			int limit = charCount;
			char[] buffer = chars;
			int key = 102;
			int state;
			if (charCount <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					int keyCopy = key;
					char[] target = buffer;
					int index = pos;
					while (true) {
						char[] out = target;
						int outIndex = index;
						int outKey = keyCopy;
						char ch = target[index];
						int mask;
						switch (pos % 7) {
							case 0:
								mask = 58;
								break;
							case 1:
								mask = 113;
								break;
							case 2:
								mask = 79;
								break;
							case 3:
								mask = 49;
								break;
							case 4:
								mask = 36;
								break;
							case 5:
								mask = 29;
								break;
							default:
								mask = 83;
								break;
						}
						out[outIndex] = (char) (ch ^ (outKey ^ mask));
						pos++;
						if (key != 0) {
							break;
						}
						keyCopy = key;
						target = buffer;
						index = key;
					}
					state = 1;
					continue;
				}
				if (limit <= pos) {
					decoded[count++] = new String(buffer).intern();
					if ((offset += chunkLength) < packedLength) {
						chunkLength = packed.charAt(offset);
						break;
					}
					texts = decoded;
					break outer;
				}
				state = 0;
			}
		}
	}

}
