package app.ui;

/**
 * Maintains a running average of doubles. Negative values are ignored.
 */
public class RunningAverage {

	private double total;
	private int count;

	public void add(double value) {
		if (value < 0) {
			return;
		}
		total += value;
		++count;
	}

	public double average(double nan) {
		try {
			return total/count;
		} catch (Exception e) {
			return nan;
		}
	}
}
