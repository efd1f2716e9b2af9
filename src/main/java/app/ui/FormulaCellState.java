/*
 * Represents a cell whose values come from a PathNode formula instead of the stored value array.
 * The model and period are read from the formula. getValue, getFormula, equals, hashCode and
 * toString are overridden so that the formula takes part in value lookup, identity and display.
 */
package app.ui;

import java.util.Objects;

public class FormulaCellState extends CellState {

	private final PathNode formula2;
	private String cachedText;
	
	private FormulaCellState(Item2 model, Asset period, PathNode formula) {
		super(model, period);
		this.formula2 = formula;
	}

	/**
	 * The model comes from formula.getLink() and the period from formula.getStepState(). The
	 * constructor is private, so instances are created only here, and a null formula fails before
	 * any state is built.
	 */
	public static FormulaCellState forFormula(PathNode formula) {
		Item2 model = formula.getLink();
		Asset period = formula.getStepState();
		return new FormulaCellState(model, period, formula);
	}
	
	private static final String pattern;

	static {
		char[] chars = "".toCharArray();
		int i = 0;
		if (chars.length > 0) do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 102;
				break;
			case 1:
				mask = 112;
				break;
			case 2:
				mask = 63;
				break;
			case 3:
				mask = 87;
				break;
			case 4:
				mask = 78;
				break;
			case 5:
				mask = 30;
				break;
			default:
				mask = 3;
				break;
			}
			chars[i] = (char) (chars[i] ^ (110 ^ mask));
			i++;
		} while (i < chars.length);
		pattern = new String(chars).intern();
	}

	@Override
	public String toString() {
		if (cachedText == null) {
			cachedText = String.format(pattern, model.getTitle(), formula2, period.getName());
		}
		return cachedText;
	}

	/**
	 * The hash is recomputed on every call rather than cached. If an exception is thrown, it is
	 * logged and the value computed so far is returned, which is 0 when model is null.
	 */
	@Override
	public int hashCode() {
		int hashCode = 0;
		try {
			hashCode = 31*model.hashCode() + period.hashCode();
			hashCode = 31*hashCode + formula2.hashCode();
        } catch (Exception e) {
        	Log.logException(e);
        }
		return hashCode;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Because of the getClass comparison, a FormulaCellState never equals a plain CellState,
		// even when they share the same model and period.
		if (o == null || getClass() != o.getClass()) return false;

		FormulaCellState that = (FormulaCellState) o;
		return Objects.equals(model, that.model) &&
				   Objects.equals(period, that.period) &&
				   Objects.equals(formula2, that.formula2);
	}

	@Override
	public CellValue getValue(Column column) {
		// The weight is multiplied by 100 and truncated toward zero, so 0.257 gives 25 and -0.009
		// gives 0.
		int weight = (int) (formula2.weightAt(column, -1)*100);
		return CellValue.fromInt(weight);
	}

	@Override
	public PathNode getFormula() {
		return formula2;
	}
}
