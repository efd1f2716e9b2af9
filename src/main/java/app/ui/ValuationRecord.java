/*
 * Values one position as held by a holder through an account, both as a single base figure and per
 * record group. When the holder is the position's own layer, the constructor copies the position's
 * figures. Otherwise it takes a base value from the position's shape, or from the account's value
 * times a rule-based share, and then derives a rate or a priced fallback. recalculate spreads
 * these into per-group arrays, adjusting each through a curve. The per-record accessors read those
 * arrays and fall back to slot 0 or to zero.
 */
package app.ui;

import java.util.Arrays;
import java.util.List;

public class ValuationRecord implements Entry {
  private static final String[] messages = decodeMessages();

  /**
   * True when the holder is the very same object as the position's layer; then every per-record
   * query goes to the position and no arrays are built.
   */
  private final boolean fromSelf;
  private final Item2 owner;
  private final Column account;
  private final Node4 position;
  private NumberValue baseValue;
  private NumberValue fallback;
  private ColorLevel rate;
  /**
   * Indexed by record depth and sized to the group count at the last recalculate.
   */
  private NumberValue[] values;
  private NumberValue[] altValues;
  /**
   * Allocated only in primary mode; otherwise it stays null.
   */
  private ColorLevel[] rates;

  /**
   * Leaves all state unset, for subclasses such as FixedValuationRecord that answer every query
   * themselves.
   */
  public ValuationRecord() {
    this.owner = null;
    this.account = null;
    this.position = null;
    this.baseValue = null;
    this.fallback = null;
    this.rate = null;
    this.fromSelf = false;
  }

  public ValuationRecord(Item2 holding, Column account, final Node4 position) {
    int flag = ControlFlags.current();
    AppContext project = holding.project;
    this.owner = holding;
    this.account = account;
    this.position = position;
    // Identity comparison, not equals.
    this.fromSelf = holding == position.getLayer();
    if (this.fromSelf) {
      this.baseValue = position.getBounds();
      this.fallback = position.getSpan();
      this.rate = position.getColor();
      // With flag 0 the self-held case stops here, and recalculate returns at once because
      // fromSelf is set.
      if (flag == 0) {
        this.recalculate();
        return;
      }
    }

    Column group = position.getGroup();
    Rule rule = holding.getDependencyValue(position.getLayer());
    int baseAmount;
    // With flag 0 a missing rule, account or group gives an amount of 0; otherwise the rule
    // supplies the amount for this group and account.
    if (rule == null || account == null || group == null) {
      baseAmount = 0;
      if (flag != 0) {
        baseAmount = rule.get(group, account);
      }
    } else {
      baseAmount = rule.get(group, account);
    }

    CellValue shape = position.getShape();
    double value;
valueBlock:
    {
      // A stored shape value, when present and flag is 0, becomes the base value outright and
      // skips the account-based calculation.
      if (shape.getValue() != null) {
        this.baseValue = shape.getValue();
        value = this.baseValue.getDoubleValue();
        if (flag == 0) {
          break valueBlock;
        }
      }

      double accountValue = NumberValue.doubleValue(holding.getStyleValue(account));
      double share;
      // Without a dimension the raw amount is the share (flag 0). With one, the amount goes
      // through applyTo and is divided by 100: if applyTo returns 50 the share is 0.5, and an
      // account value of 1000 gives 500.
      if (position.getDimension() == null) {
        share = baseAmount;
        if (flag != 0) {
          share = position.getDimension().applyTo((double) baseAmount) / 100.0;
        }
      } else {
        share = position.getDimension().applyTo((double) baseAmount) / 100.0;
      }
      value = accountValue * share;
      this.baseValue = NumberValue.fromDouble(project, value);
    }

    // Priced at the null record. In primary mode with flag 0 the rate comes from value and price
    // and fallback stays null; otherwise fallback is value times price, so 500 at 2.0 gives 1000.
    ScaleFactor price = position.getCostFor(null);
    if (project.usesPrimaryMode()) {
      this.rate = Limits.forValue(value, price);
      this.fallback = null;
      if (flag != 0) {
        this.rate = null;
        this.fallback = NumberValue.fromDouble(project, value * price.getValue());
      }
    } else {
      this.rate = null;
      this.fallback = NumberValue.fromDouble(project, value * price.getValue());
    }

    this.recalculate();
  }

  @Override
  public void recalculate() {
    int flag = ControlFlags.check();
    // Self-held records keep no arrays, because their accessors read the position directly.
    if (this.fromSelf) {
      return;
    }

    AppContext project = this.owner.project;
    Curve curve = project.getPrefsStore();
    List<Record> groups = project.getCommandBinder().getGroups();
    int count = groups.size();
    // Arrays are reallocated only when the group count has changed; otherwise the existing ones
    // are overwritten below.
    if (this.values == null || this.values.length != count) {
      this.values = new NumberValue[count];
      if (project.usesPrimaryMode()) {
        this.rates = new Limits[count];
        if (flag == 0) {
          this.altValues = new NumberValue[count];
        }
      } else {
        this.altValues = new NumberValue[count];
      }
    }

    // Every slot starts at the base figures, so a group with no positive weight keeps the base
    // value.
    Arrays.fill(this.values, this.baseValue);
    if (project.usesPrimaryMode()) {
      Arrays.fill(this.rates, this.rate);
      if (flag == 0) {
        Arrays.fill(this.altValues, this.fallback);
      }
    } else {
      Arrays.fill(this.altValues, this.fallback);
    }

    int index = 0;
    while (index < count) {
      Record depth = groups.get(index);
      ScaleFactor factor = this.position.getCostFor(depth);
      // weight starts as the base value for each group and becomes the curve output only when the
      // group's weight is positive.
      double weight = this.baseValue.getDoubleValue();
      double value = this.position.weightFor(depth);
      // A zero weight is derived from how far the group's bounds fall below the position's total:
      // total 200 and series 150 give 1 - 0.75 = 0.25. A total of zero or less leaves it at 0 and
      // logs.
      if (value == 0.0) {
        double total = this.position.getBounds().getDoubleValue();
        double series = this.position.getBoundsFor(depth).getDoubleValue();
        if (total > 0.0) {
          value = 1.0 - series / total;
          if (flag == 0) {
            Log.logPair(messages[1], messages[2]);
          }
        } else {
          Log.logPair(messages[1], messages[2]);
        }
      }

      if (value > 0.0) {
        weight = curve.evaluate(weight, value);
        this.values[index] = NumberValue.fromDouble(project, weight);
      }

      double price;
      // The rate and the priced value use the curve-adjusted weight, so a weight of 400 at factor
      // 1.5 prices at 600.
      if (project.usesPrimaryMode()) {
        this.rates[index] = Limits.forValue(weight, factor);
        if (flag == 0) {
          price = weight * factor.getValue();
          this.altValues[index] = NumberValue.fromDouble(project, price);
        }
      } else {
        price = weight * factor.getValue();
        this.altValues[index] = NumberValue.fromDouble(project, price);
      }

      ++index;
      // With flag 0 only the first group is processed.
      if (flag == 0) {
        break;
      }
    }
  }

  @Override
  public Node4 getPosition() {
    return this.position;
  }

  @Override
  public Item2 getHolder() {
    return this.owner;
  }

  @Override
  public Item2 getPortfolio() {
    return this.position.getLayer();
  }

  @Override
  public Column getAccount() {
    return this.account;
  }

  @Override
  public Column getMainAccount() {
    return this.position.getGroup();
  }

  @Override
  public Config getTradeInfo() {
    return this.position.getStyle();
  }

  @Override
  public Asset getSettings() {
    return this.position.getRole();
  }

  @Override
  public Percent getPricing() {
    return this.position.getDimension();
  }

  @Override
  public CellValue getLimits() {
    return this.position.getShape();
  }

  @Override
  public ScaleFactor getCashFlowAt(Record attempts) {
    return this.position.getCostFor(attempts);
  }

  @Override
  public NumberValue getBaseValue() {
    // Never returns null; an unset base value reads as zero.
    return this.baseValue == null ? NumberValue.zero() : this.baseValue;
  }

  @Override
  public NumberValue valueAt(Record attempts) {
    try {
      try {
        if (this.fromSelf) {
          return this.position.getBoundsFor(attempts);
        }
      } catch (Exception e) {
        throw passThrough(e);
      }

      try {
        // The none record maps to the single base figure rather than to an array slot.
        if (Record.isNone(attempts)) {
          return this.getBaseValue();
        }
      } catch (Exception e) {
        throw passThrough(e);
      }

      try {
        // Depth indexes the array directly and a null slot reads as zero. Any failure here, such
        // as a depth outside the array, falls back to slot 0.
        int depth = attempts.getDepth();
        if (this.values[depth] == null) {
          return NumberValue.zero();
        }
        return this.values[depth];
      } catch (Exception e) {
        try {
          if (this.values[0] == null) {
            return NumberValue.zero();
          }
        } catch (Exception inner) {
          throw passThrough(inner);
        }
        return this.values[0];
      }
    } catch (Throwable thrown) {
      // Rethrows whatever escaped, unchanged; sneakyThrow lets checked throwables pass without a
      // throws clause.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public NumberValue getFallbackValue() {
    return this.fallback == null ? NumberValue.zero() : this.fallback;
  }

  @Override
  public NumberValue altValueAt(Record attempts) {
    try {
      try {
        if (this.fromSelf) {
          return this.position.getSpanFor(attempts);
        }
      } catch (Exception e) {
        throw passThrough(e);
      }

      try {
        if (Record.isNone(attempts)) {
          return this.getFallbackValue();
        }
      } catch (Exception e) {
        throw passThrough(e);
      }

      try {
        int depth = attempts.getDepth();
        // Same lookup as valueAt, over the priced fallback array.
        if (this.altValues[depth] == null) {
          return NumberValue.zero();
        }
        return this.altValues[depth];
      } catch (Exception e) {
        try {
          if (this.altValues[0] == null) {
            return NumberValue.zero();
          }
        } catch (Exception inner) {
          throw passThrough(inner);
        }
        return this.altValues[0];
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public ColorLevel getRate() {
    // May return null, unlike the value getters, which substitute zero.
    return this.rate;
  }

  @Override
  public ColorLevel rateAt(Record attempts) {
    try {
      try {
        if (this.fromSelf) {
          return this.position.getColorFor(attempts);
        }
      } catch (Exception e) {
        throw passThrough(e);
      }

      try {
        if (Record.isNone(attempts)) {
          return this.rate;
        }
      } catch (Exception e) {
        throw passThrough(e);
      }

      try {
        // There is no null check, so a null slot is returned as it is. On failure the exception is
        // logged and slot 0 is returned; if that read also fails, it escapes through the outer
        // handler.
        return this.rates[attempts.getDepth()];
      } catch (Exception e) {
        Log.logException(e);
        return this.rates[0];
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public String toString() {
    // Formats with the first unpacked message, the holder's short text and the position.
    return String.format(messages[0], this.getHolder().getShortText(), this.getPosition());
  }

  @Override
  public Column getAccountField() {
    return this.account;
  }

  @Override
  public Mode2 getLotFor(Record record) {
    // No lot is ever provided.
    return null;
  }

  /**
   * Returns its argument unchanged so the call can sit in a throw statement.
   */
  private static Exception passThrough(Exception e) {
    return e;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Packed length-prefixed chunks, each char XOR-ed with a fixed key and a 7-entry mask.
  private static String[] decodeMessages() {
    String[] decoded = new String[3];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // The first chunk is 21 chars long. Each later length is the code of the char after the
    // previous chunk, and unpacking stops once the read position reaches the end.
    int chunkLength = 21;
    int offset = -1;

    while (true) {
      if (packed.isEmpty()) return decoded;
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 5;
            break;
          case 1:
            mask = 57;
            break;
          case 2:
            mask = 83;
            break;
          case 3:
            mask = 19;
            break;
          case 4:
            mask = 96;
            break;
          case 5:
            mask = 54;
            break;
          default:
            mask = 112;
            break;
        }
        chars[index] = (char) (chars[index] ^ (57 ^ mask));
        index++;
      } while (index < chars.length);

      decoded[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset >= packedLength) {
        return decoded;
      }
      chunkLength = packed.charAt(offset);
    }
  }
}
