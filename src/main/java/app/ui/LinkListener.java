/*
 * Opens an activated hyperlink's URL through BrowserLauncher along with the held Node2's string
 * form; other hyperlink event types are ignored.
 */
package app.ui;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class LinkListener implements HyperlinkListener {
	final Node2 item;

	LinkListener(Node2 item) {
		this.item = item;
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			BrowserLauncher.browse(e.getURL().toString(), item.toString());
		}
	}
}
