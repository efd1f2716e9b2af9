package app.ui;

class FixedValueMeasure extends Measure
{
	private final double fixedValue;

	/**
	 * @param percent параметр рейтинга, компонент p, представленный значением в интервале [0; 100]
	 */
	FixedValueMeasure(int percent)
	{
		super(Verdict.L0, Verdict.L5, false, 0);

		this.fixedValue = percent / 100.0;
	}

	@Override
	public double getValue()
	{
		return fixedValue;
	}

}
