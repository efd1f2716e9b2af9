/*
 * Maps a NumberValue to one of six display colours, and keeps one label per colour level, looked
 * up through Messages when the class loads; labelAt and getLevels share the same index.
 */
package app.ui;

import java.awt.Color;

public class ColorLevels {
  private static final Color  levelColors[] = {
        Color.WHITE, new Color( 97, 255, 97 ), new Color( 0, 255, 255 ), Color.YELLOW, new Color( 255, 150, 150 ), 
        Color.RED
     };
  private static final String labels[];

  public ColorLevels() {
  }

  /**
   * Blank values get Messages.blankColor and exactly 0.0 gets white; otherwise the int code is
   * halved and clamped to 0..5, so code 7 gives 3 (yellow), code 15 gives 7 clamped to 5 (red),
   * and code -3 gives -1 (integer division truncates) clamped to 0 (white).
   */
  public static Color colorFor( NumberValue value) {
		 if( NumberValue.hasBlank( value ) ) {
			return Messages.blankColor;
		 }
		 if( value.getDoubleValue() == 0.0D ) {
			return Color.WHITE;
		 }
		 int level = value.getIntCode() / 2;
		 level = Math.max( 0, Math.min( level, levelColors.length - 1 ) );
		 return levelColors[ level ];
	  }

  /**
   * Returns the shared array itself, so a change made by a caller changes what colorFor returns.
   */
  static Color[] getLevels() {
     return levelColors;
  }

  static String labelAt(int i) {
     return labels[i];
  }

  static
  {
     char ac[] = "".toCharArray();
     int i = 0;
     // xor-mask the key prefix for the level labels
     do {
        if (ac.length == 0) break;
        int i2;
        switch (i % 7) {
           case 0:
              i2 = 1;
              break;

           case 1:
              i2 = 66;
              break;

           case 2:
              i2 = 4;
              break;

           case 3:
              i2 = 92;
              break;

           case 4:
              i2 = 106;
              break;

           case 5:
              i2 = 19;
              break;

           default:
              i2 = 48;
              break;
        }
        ac[i] = (char)(ac[i] ^ (34 ^ i2));
        i++;
     } while (i < ac.length);

     String s = (new String(ac)).intern();
     // One label per level: the key for level n is the unmasked prefix with n appended.
     labels = new String[levelColors.length];
     for (int l1 = 0; l1 < labels.length; l1++)
        labels[l1] = Messages.getString((new StringBuilder(String.valueOf(s))).append(l1).toString());

  }
}
