/*
 * Writes a line of text to standard output.
 */
package app.ui;

public class ConsolePrinter {
   public static void print(String s) {
      System.out.println(s);
   }
}
