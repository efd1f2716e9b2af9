package app.ui;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class CellState {
	Item2 model;
	Asset period;
	private ScaleFactor rate;
	private final CellValue[] values;
	private PathNode formula;
	private Mode2 weighting;
	private int hash;

	private ScaleFactor savedRate;
	private CellValue[] savedValues;
	private Mode2 savedWeighting;

	void saveState() {
		savedRate = rate;
		if (savedValues == null) savedValues = new CellValue[values.length];
		System.arraycopy(values, 0, savedValues, 0, values.length);
		savedWeighting = weighting;
	}

	void restoreState() {
		rate = savedRate;
		if (savedValues != null) System.arraycopy(savedValues, 0, values, 0, savedValues.length);
		weighting = savedWeighting;
	}

	public CellState(Item2 model, Asset period) {
		rate = ScaleFactor.ZERO;
		weighting = null;
		this.model = model;
		this.period = period;
		values = new CellValue[CommandRegistry.count()];
		Arrays.fill(values, CellValue.EMPTY);
	}

	public CellState(CellState other) {
		rate = ScaleFactor.ZERO;
		weighting = null;
		this.model = other.model;
		this.period = other.period;
		this.locked = other.locked;
		this.rate = other.rate;
		this.values = new CellValue[other.values.length];
		System.arraycopy(other.values, 0, this.values, 0, this.values.length);
		this.weighting = other.weighting;
		this.validator = other.validator;

		if (validator == null) {
			Log.logPair(strings[8], (Object) strings[14]);
		}
	}

	public ScaleFactor getRate() {
		return rate;
	}

	public CellValue getValue(Column column) {
		int col = column.index();
		if (formula != null) {
			int weight = (int) (formula.weightAt(column, -1)*100);
			return CellValue.fromInt(weight);
		}
		try {
			return values[col];
		} catch (Exception e) {
			return null;
		}
	}

	public Percent getAmount(Column col) {
		try {
			return getValue(col).percent();
		} catch (Exception ex) {
			return null;
		}
	}

	public NumberValue getQuantity(Column col) {
		try {
			return getValue(col).aggregate();
		} catch (Exception ex) {
			return null;
		}
	}

	public Mode2 resolveWeighting() {
		if (weighting==null) {
			return model.project.getToolRegistry().first();
		} else {
			return weighting;
		}
	}

	private static final String[] strings;

	// dekodowanie tablicy napisów
	static {
		String[] decoded = new String[15];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0010';
		int pos = -1;
		int key = 108;
		boolean secondPart = false;
		while (true) {
			if (packed.isEmpty()) break;
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 108;
					break;
				case 1:
					mask = 32;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 89;
					break;
				case 4:
					mask = 6;
					break;
				case 5:
					mask = 89;
					break;
				default:
					mask = 10;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = '\u000b';
			pos = -1;
			key = 60;
			secondPart = true;
		}
		strings = decoded;
	}

	public void setRate(ScaleFactor rate) {
		if (rate == null) {
			rate = ScaleFactor.ZERO;
		}
		if (rate.getValue() > 1000) {
			Log.logPair(strings[13], rate.getValue());
		}
		this.rate = rate;
	}

	public void setValues(CellValue[] values) {
		System.arraycopy(values, 0, this.values, 0, this.values.length);
	}

	public void setAmount(Column column, Percent quantity) {
		if (column == null) {
	        AppLogger.logLocalized(
	                LogLevel.ERROR,
	                strings[6]
	        );
	        return;
	    }
		values[column.index()] = CellValue.fromPercent(quantity);
	}

	public void setValue(Column column, CellValue value) {
		values[column.index()] = value;
	}

	public void setWeighting(Mode2 layout) {
		weighting = layout;
	}

	public void setRateAllowNull(ScaleFactor rate) {
		if (rate == ScaleFactor.UNSET) {
			rate = null;
		}
		this.rate = rate;
	}

	void replaceValues(CellValue[] values) {
		System.arraycopy(values, 0, this.values, 0, this.values.length);
	}

	public void setAmountOrClear(Column column, Percent quantity) {
		if (quantity == Percent.UNSET) {
			quantity = null;
		}
		if (column == null) {
	        AppLogger.logLocalized(
	                LogLevel.ERROR,
	                strings[10]
	        );
	        return;
	    }
	    values[column.index()] = CellValue.fromPercent(quantity);
	}

	void setValueOrClear(Column column, CellValue value) {
		if (value != null && value.percent() == Percent.UNSET) {
			value = null;
		}
		values[column.index()] = value;
	}

	public void setWeightingDirect(Mode2 layout) {
		this.weighting = layout;
	}

	public String getLabel() {
		return model.project.getUndoManager().labelOf(model, period);
	}

	public void setLabel(String label) {
		model.project.getUndoManager().setLabelOf(model,period, label);
	}

	void write(XmlStreamWriter writer, boolean isFormula) {
		if (model == null) {
			return;
		}
		if (!model.project.canAccessPage(model)) {
			return;
		}
		writeDetails(writer, isFormula);
	}

	private void writeDetails(XmlStreamWriter writer, boolean isFormula) {
		writer.startElement(strings[5]);
		writer.attribute("", model.getLabel(isFormula));
		writer.attribute("", period.getName());
		writeRate(writer);
		if (weighting != null) {
			writer.attribute("", weighting.describe());
		}
		for (Column column : CommandRegistry.getEntries()) {
			int col = column.index();
			CellValue value = values[col];
			if (value == null || value.percent() == Percent.UNSET) {
				continue;
			}
			writer.startElement(strings[12]);
			writer.attribute(strings[9], column.getName());
			if (value.percent()!= null) {
				writeValue(writer, value);
			}
			if (value.aggregate() != null) {
				value.aggregate().writeTo(writer);
			}
			writer.endElement();
		}
		writer.endElement();
	}

	private void writeRate(XmlStreamWriter writer) {
		if (rate == null) {
			return;
		}
		writer.attribute("", rate.getValue());
	}

	public ScaleFactor getCurrentRate() {
		return rate;
	}

	public Mode2 getWeighting() {
		return weighting;
	}

	public boolean isAvailable() {
		try {
			return model.isManual(period);
		} catch (Exception e) {
			return false;
		}
	}

	public void copyFrom(CellState source) {
		setRate(source.rate);
		setValues(source.values);
	}

	private EnvironmentDescriptor validator;
	public void setValidator(EnvironmentDescriptor validator) {
		if (validator == null) {
			Log.logPair(strings[3], (Object) strings[0]);
		}
		this.validator = validator;
	}

	public EnvironmentDescriptor getValidator() {
		return validator;
	}

	private boolean locked;
	void lock() {
		locked = true;
	}

	/**
	 * Zwraca true, jeśli komórka jest zablokowana.
	 */
	public boolean isLocked() {
		return locked;
	}

	public Item2 getModel() {
			return model;
	}

	public Asset getPeriod() {
			return period;
	}

	public PathNode getFormula() {
		return formula;
	}

	public CellValue getStoredValue(Column column) {
		try {
			return values[column.index()]; // bezpośrednio ze store
		} catch (Exception e) {
			return null;
		}
	}

	public static String formatValue(CellValue value, int precision) {
		if (value == null) {return "";}
        if (value.percent()!= null) {
            return value.percent().formatIndex(precision);
        }
		return value.toString();
	}

	public static void printValue(StructuredWriter w, CellValue value) {
		try {
			if (value.percent()!= null) {
				w.writeInt(value.percent().getValue());
				return;
			}
			w.writeString(value.aggregate().toString());
		} catch (Exception e) {
			w.endArray();
		}
	}

	public static void writeAmount(AttributeWriter2 writer, Percent quantity) {
		if (quantity != null) {
			writer.put(strings[4], quantity.getValue());
		}
	}

	public static void writeValue(AttributeWriter2 writer, CellValue value) {
		try {
			if (value.percent() != null) {
				Percent quantity = value.percent();
				writer.put(strings[2], quantity.getValue());
			}
			if (value.aggregate() != null) {
				NumberValue aggregate = value.aggregate();
				writer.put(strings[11], aggregate.getDoubleValue());
			}
		} catch (Exception e) {
		}
	}

	public static boolean isEmpty(CellValue value) {
			// sprawdzamy czy wartość istnieje i ma niezerową wagę
			if (value == null) {
					return true;
			}
			if (value.percent() != null) {
					return value.percent().getValue() <= 0;
			}
			if (value.aggregate() != null) {
					return value.aggregate().getDoubleValue() <= 0;
			}
			return true;
	}

	CellState reset(Item2 model, Asset period) {
		this.model = model;
		this.period = period;
		this.hash = 0;
		this.children = null;
		this.description = null;
		return this;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		CellState that = (CellState) o;
		return Objects.equals(model, that.model) &&
				   Objects.equals(period, that.period) &&
				   Objects.equals(formula, that.formula);
	}

	@Override
	public int hashCode() {
		try {
			if (this.hash == 0) {
				this.hash = 31 * model.hashCode() + period.hashCode();
				if (formula != null) {
					hash = 31 * hash + formula.hashCode();
				}
			}
			return hash;
		} catch (Exception e) {
			Log.logException(e);
		}
		return hash;
	}

	private List<CellState> children;
	private String description;

	@Override
	public String toString() {
		if (description == null) {
			if (formula == null) {
				description = String.format(strings[7], model.getTitle(), period.getName());
			} else {
				description = String.format(strings[1], model.getTitle(), formula, period.getName());
			}
		}
		return description;
	}
}
