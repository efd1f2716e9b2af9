/*
 * Splits one property line into a trimmed key and value around a separator, keeping the raw line
 * as well.
 */
package app.ui;

public class PropertyEntry {
   private final String line;
   final PropertyFile owner;
   private String key;
   private String value;

   public PropertyEntry(PropertyFile propertyFile, String line) {
      this.owner = propertyFile;
      this.line = line;
      this.key = line;
      this.value = line;
      // The separator is the first '=' if it sits after position 0, otherwise the first space,
      // then the first tab; "a = b" gives key "a" and value "b". If no separator is found, the
      // index stays -1, substring throws, and both key and value remain the whole line.
      int i = line.indexOf(61);
      if (i <= 0) {
         i = line.indexOf(32);
      }

      if (i <= 0) {
         i = line.indexOf(9);
      }

      try {
         this.key = line.substring(0, i).trim();
         this.value = line.substring(i + 1).trim();
      } catch (Exception e) {
      }

   }

   public String getLine() {
      return this.line;
   }

   public String getKey() {
      return this.key;
   }

   public String getValue() {
      return this.value;
   }
}
