package app.ui;

class PercentRating extends BaseRating
{
	private final FixedValueMeasure percentRating;

	/**
	 * @param percent
	 *           параметр рейтинга, компонент p, представленный значением в интервале [0;
	 *           100]
	 */
	PercentRating(int percent)
	{
		super(Verdict.ANY, false, 0);
		percentRating = new FixedValueMeasure(percent);
	}

	@Override
	public Measure measure()
	{
		return percentRating;
	}

}
