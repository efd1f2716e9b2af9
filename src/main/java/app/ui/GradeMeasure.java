/*
 * A Measure that wraps one fixed Verdict, used for the shared ANY, NA, UNK and NS instances. Every
 * grade getter returns that single grade, the level is always 0 and the flag is always false.
 * setValue keeps nothing and only writes a log entry. The numeric value is the grade's weight, and
 * equality is by identity.
 */
package app.ui;

class GradeMeasure extends Measure {
   private final Verdict grade;

   /**
    * The implicit super() runs Measure's no-argument constructor, so the base primary and
    * secondary stay null; the overrides below return grade in their place.
    */
   GradeMeasure(Verdict grade) {
      this.grade = grade;
   }

   private static final String[] labels3;

   static {
      // Строки хранятся зашифрованными и расшифровываются при загрузке класса
      String[] decoded = new String[3];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 17;
      int pos = -1;

      while(true) {
         if(packed.isEmpty()) break;
         pos++;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();

         for(int k = 0; k < chars.length; k++) {
            int mask;

            switch(k % 7) {
               case 0:
                  mask = 102;
                  break;
               case 1:
                  mask = 25;
                  break;
               case 2:
                  mask = 48;
                  break;
               case 3:
                  mask = 50;
                  break;
               case 4:
                  mask = 106;
                  break;
               case 5:
                  mask = 51;
                  break;
               default:
                  mask = 55;
                  break;
            }

            chars[k] = (char)(chars[k] ^ (52 ^ mask));
         }

         decoded[count++] = new String(chars).intern();
         pos += chunkLength;

         if(pos >= packedLength) {
            break;
         }

         chunkLength = packed.charAt(pos);
      }

      labels3 = decoded;
   }

   /**
    * Returns the bare grade text instead of the base formatted string; for UNK it also logs
    * through logIfEnabled.
    */
   public String toString() {
      if(grade == Verdict.UNK) {
         Log.logIfEnabled(labels3[0], grade.toString());
      }

      return grade.toString();
   }

   /**
    * Skips the base label cache, which is keyed on base fields that stay null here.
    */
   public String label() {
      return grade.toString();
   }

   public Verdict getPrimary() {
      return grade;
   }

   public boolean isFlagged() {
      return false;
   }

   public int getLevel() {
      return 0;
   }

   /**
    * The level stays fixed at 0; the call is ignored but returns this, so chained calls still
    * work.
    */
   public Measure setLevel(int level) {
      return this;
   }

   public Verdict requirePrimary() {
      return grade;
   }

   public Verdict getSecondary() {
      return grade;
   }

   protected boolean isNotSignificant() {
      return grade == Verdict.NS;
   }

   boolean isUnknownGrade() {
      return grade == Verdict.UNK;
   }

   protected boolean isNotApplicableOrNs() {
      return grade == Verdict.NA;
   }

   boolean isAny() {
      return grade == Verdict.ANY;
   }

   /**
    * Identity comparison, so two GradeMeasure objects with the same grade are unequal, even though
    * hashCode follows the grade.
    */
   public boolean equals(Object other) {
      return other == this;
   }

   public int hashCode() {
      return grade.hashCode();
   }

   /**
    * Uses the grade's weight instead of the percent tally that Measure.getValue reads.
    */
   public double getValue() {
      return (double)grade.weight();
   }

   /**
    * Nothing is stored; level and value are only formatted into a log entry.
    */
   public void setValue(int level, double value) {
      Log.logPair(labels3[2], String.format(labels3[1], new Object[]{Integer.valueOf(level), Double.valueOf(value)}));
   }
}
