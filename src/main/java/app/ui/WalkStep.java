/*
 * Mutable holder that the iterator refills for each step of a RecordTree walk; depth carries the
 * move phase.
 */
package app.ui;

public class WalkStep {
	public Record record;
	public GroupNode node;
	public int depth;

	final RecordTree owner;

	public WalkStep(RecordTree tree) {
		super();
		this.owner = tree;
	}
}
