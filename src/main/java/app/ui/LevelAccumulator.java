/*
 * Averages graded levels L0 to L5 into one level and remembers whether any not-applicable level
 * was seen; average() can be fed into another accumulator through merge.
 */
package app.ui;

public class LevelAccumulator {
	private final AppContext context;
	private int total;
	private int count;
	private boolean hasNotApplicable = false;

	public LevelAccumulator( AppContext context ) {
		this.context = context;
	}

	public LevelAccumulator( AppContext context, Verdict level ) {
		this.context = context;
		add( level );
	}

	/**
	 * Only the other accumulator's average is added, so it counts as a single entry: merging
	 * {L4,L4,L4} into {L0} gives (0+4)/2, which is L2.
	 */
	public void merge( LevelAccumulator that ) {
		if( that == null ) return;
		add( that.average() );
	}

	public void add( Verdict level ) {
		if( level == null ) return;
		if( level == Verdict.L0 ) count++;
		else if( level == Verdict.L1 ) { total += 1; count++; }
		else if( level == Verdict.L2 ) { total += 2; count++; }
		else if( level == Verdict.L3 ) { total += 3; count++; }
		else if( level == Verdict.L4 ) { total += 4; count++; }
		else if( level == Verdict.L5 ) { total += 5; count++; }
		else if( level.isNotApplicable() ) hasNotApplicable = true;
	}

	public Verdict average() {
		if( count == 0 ) {
			return hasNotApplicable ? Verdict.NA : null;
		}
		// Integer division truncates, so L2 plus L3 gives 5/2 = 2, which is L2.
		switch( total / count ) {
			case 0: return Verdict.L0;
			case 1: return Verdict.L1;
			case 2: return Verdict.L2;
			case 3: return Verdict.L3;
			case 4: return Verdict.L4;
			case 5: return Verdict.L5;
		}
		return null;
	}
}
