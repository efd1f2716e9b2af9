/*
 * Plain holder that groups a ScaleFactor, Limits, NumberValue and Mode2, with no behaviour.
 */
package app.ui;

public class CellSlot {
	public ScaleFactor style;
	Limits link;
	NumberValue node;
	
	Mode2 label;
}
