/*
 * Abstract base for graph panels. Subclasses supply node collection and bounds, and this class
 * wraps collectNodes between beginPaint and endPaint in both redraw and layoutAll. The active flag
 * decides whether redraw paints anything, and setting it back to true repaints at once.
 */
package app.ui;

import java.awt.Color;
import java.util.List;

/** Common parent class for graph views. */
public abstract class AbstractGraphView extends BasePanel2 {

	protected boolean active = true;

	AbstractGraphView() {
		super(100, 100);
	}

	@Override
	public abstract void rebuild();

	@Override
	void setZoom(double newZoom) {
		zoom = newZoom;
		redraw();
		// Paints right away with the current graphics, after redraw has rebuilt the content at the
		// new zoom.
		update(getGraphics());
	}

	public abstract void setItems(List<Object> items);

	@Override
	public void redraw() {
		// An inactive view skips all painting; setActive(true) calls redraw to catch up.
		if (!active) {
			return;
		}
		beginPaint();
		collectNodes();
		endPaint();
		setVisible(isVisible());
	}

	abstract void collectNodes();

	abstract int getMinX();

	abstract int getMinY();

	abstract void computeBounds();

	public Color colorFor(Object node) {
		return ColorScheme.NORMAL;
	}

	public void layoutAll() {
		// Unlike redraw, this also refreshes the bounds before the nodes are collected.
		computeBounds();
		beginPaint();
		collectNodes();
		endPaint();
	}

	public void onChanged() {
		/* nothing to do */
	}

	public void setActive(boolean value) {
		active = value;

		if (active) {
			redraw();
		}
	}

	public abstract Selection2 getSelection();

	public abstract void setSelection(Selection2 selection);

	public abstract Focus getFocus();

	public abstract void setFocus(Focus focus);

}
