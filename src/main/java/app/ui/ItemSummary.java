package app.ui;

/**
 * Text summary for a single item: the merged {@link Mode2} and the
 * description of a {@link ScoreAccumulator2}.
 */
class ItemSummary {
  final Context3 context;
  ScoreAccumulator2 describer;
  Mode2 mode;

  ItemSummary(Context3 context) {
    this.context = context;
    this.describer = new ScoreAccumulator2(Context3.getSource(this.context));
  }

  /**
   * Records one verdict against the given mode.
   */
  void update(Mode2 mode, Verdict result) {
    // Normalize null to DEFAULT.
    if (mode == null) {
      mode = Mode2.DEFAULT;
    }
    this.mode = Mode2.merge(this.mode, mode);
    this.describer.addScore(Measure.of(result, false, 3));
  }

  @Override
  public String toString() {
    String score = "";
    try {
      score = this.describer.toScore().toString();
    } catch (Exception e) {
      // fall back to an empty score
    }
    if (this.mode == null) {
      return String.format(formats[1], score);
    }
    return String.format(formats[0], this.mode, score);
  }

  private static final String[] formats;
  static {
    String[] values = new String[2];
    int index = 0;
    String source = "".intern();
    int sourceLen = source.length();
    char chunk = 5;
    int pos = -1;
    while (true) {
      pos++;
      if (source.isEmpty()) break;
      char[] chars = source.substring(pos, pos + chunk).toCharArray();
      int len = chars.length;
      char[] buf = chars;
      int j = 0, k = 91;
      do {
        int q = j, kk = k;
        char ch = buf[j], mask;
        switch (j % 7) {
          case 0: mask = 33; break;
          case 1: mask = '\u0068'; break;
          case 2: mask = 31; break;
          case 3: mask = 94; break;
          case 4: mask = 113; break;
          case 5: mask = 96; break;
          default: mask = 90; break;
        }
        buf[q] = (char) (ch ^ (kk ^ mask));
        j++;
      } while (j < len);
      String decoded = new String(buf).intern();
      values[index++] = decoded;
      // every further chunk is preceded by its length
      if ((pos += chunk) < sourceLen) {
        chunk = source.charAt(pos);
        continue;
      }
      break;
    }
    formats = values;
  }
}
