/*
 * Runs an action on a SwingWorker thread and reports any failure under the given title. The
 * listener gets false before the action starts and true once done has run. Start it with execute;
 * done then runs on the event thread after doInBackground finishes.
 */
package app.ui;

import java.util.function.Consumer;

import javax.swing.SwingWorker;

public class TaskWorker extends SwingWorker<String, Void> {

	private final String title;

	private final Consumer<Boolean> busyListener;

	private final Action2 action;
	private static final String result;

	static {
		// decodes the packed result text
		char[] chars = "".toCharArray();
		int charCount = chars.length;
		int pos = 0;
		int limit = charCount;
		char[] buffer = chars;
		int key = 56;
		int state;
		if (charCount <= 1 && charCount > 0) {
			state = 0;
		} else {
			state = 1;
		}
		// Each character is XORed with the key and a mask chosen by its index modulo 7, and the
		// finished buffer is interned into result.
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
							mask = 70;
							break;
						case 1:
							mask = 98;
							break;
						case 2:
							mask = 74;
							break;
						case 3:
							mask = 78;
							break;
						case 4:
							mask = 78;
							break;
						case 5:
							mask = 35;
							break;
						default:
							mask = 65;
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
				result = new String(buffer).intern();
				break;
			}
			state = 0;
		}
	}

	public TaskWorker(
		String title, Consumer<Boolean> listener,
		Action2 actionFactory) {

		this.title = title;
		this.busyListener = listener;
		this.action = actionFactory;
	}

	@Override
	protected String doInBackground() throws Exception {

		// This call happens on the worker thread, not the event thread.
		busyListener.accept(false);
		action.perform();
		return app.ui.TaskWorker.result;
	}

	@Override
	public void done() {

		try {
			// get rethrows a failure from doInBackground wrapped in ExecutionException, which the
			// catch below logs and shows.
			String msg = get();
		
		} catch (Exception ex) {
			Log.logException(ex);
			MessageDialogs.showError(title, (Throwable) ex);
			return;
		} finally {
			// Runs on every path, even after the return in the catch, so the listener always
			// learns the work has ended.
			busyListener.accept(true);
		}
	}
}
