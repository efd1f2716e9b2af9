/*
 * Binds copy, cut, paste, save and zoom-in keyboard shortcuts to a Swing component, and recognises
 * zoom-in and zoom-out key events. Copy, cut, paste and save go through menuShortcut, which pairs
 * a letter's virtual key code from keyCodeFor with the platform's menu shortcut modifier. Zoom-in
 * instead uses key strokes parsed from entries of the static strings table, which the static
 * initializer fills when the class loads. Every binding uses WHEN_FOCUSED, so it fires only while
 * that component has focus. isZoomIn and isZoomOut test raw KeyEvents rather than registering
 * bindings.
 */
package app.ui;

import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class MenuShortcuts {
   private static final String[] strings;

   /**
    * KeyStroke.getKeyStroke(String) returns null when the text is not a valid stroke description,
    * so callers must check for null before registering.
    */
   private static KeyStroke equalsKeyStroke() {
      return KeyStroke.getKeyStroke(strings[1]);
   }

   private static KeyStroke plusKeyStroke() {
      return KeyStroke.getKeyStroke(strings[5]);
   }

   /**
    * On a Mac this binds the strings[5] stroke and then returns, unless
    * MessageDialogs.isTestMode() is true, in which case it also binds the strings[1] stroke. On
    * other platforms only the strings[1] stroke is bound.
    */
   public static void bindZoomIn(JComponent view, ActionListener action) {
      boolean test = MessageDialogs.isTestMode();
      if (OsDetector.isMac()) {
         KeyStroke keyStroke = plusKeyStroke();
         if (keyStroke != null) {
            // Each binding is registered under its own action command (strings[9] here, strings[6]
            // below), so the two strokes stay separate entries on the component.
            view.registerKeyboardAction(action, strings[9], keyStroke, JComponent.WHEN_FOCUSED);
         }

         if (!test) {
            return;
         }
      }

      KeyStroke keyStroke = equalsKeyStroke();
      if (keyStroke != null) {
         view.registerKeyboardAction(action, strings[6], keyStroke, JComponent.WHEN_FOCUSED);
      }

   }

   public static void bindCopy(JComponent view, ActionListener action) {
      // Copy, save, paste and cut all follow this pattern: the letter goes through menuShortcut,
      // and the binding is skipped if no stroke comes back.
      KeyStroke keyStroke = menuShortcut('C');
      if (keyStroke != null) {
         view.registerKeyboardAction(action, strings[4], keyStroke, JComponent.WHEN_FOCUSED);
      }

   }

   public static void bindSave(JComponent view, ActionListener action) {
      KeyStroke keyStroke = menuShortcut('S');
      if (keyStroke != null) {
         view.registerKeyboardAction(action, strings[0], keyStroke, JComponent.WHEN_FOCUSED);
      }

   }

   public static void bindPaste(JComponent view, ActionListener action) {
      KeyStroke keyStroke = menuShortcut('V');
      if (keyStroke != null) {
         view.registerKeyboardAction(action, strings[8], keyStroke, JComponent.WHEN_FOCUSED);
      }

   }

   public static void bindCut(JComponent view, ActionListener action) {
      KeyStroke keyStroke = menuShortcut('X');
      if (keyStroke != null) {
         view.registerKeyboardAction(action, strings[3], keyStroke, JComponent.WHEN_FOCUSED);
      }

   }

   /**
    * This is the modifier the platform uses for menu accelerators: Command on macOS and Ctrl on
    * most other systems.
    */
   private static int menuShortcutMask() {
      return Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
   }

   /**
    * Builds a key-press stroke (the false argument means press, not release) from the letter's key
    * code plus the menu mask; for 'C' that is VK_C with the menu modifier. If building it throws,
    * the fallback getKeyStroke(char) gives a typed-key stroke with no modifier.
    */
   public static KeyStroke menuShortcut(char letter) {
      try {
         return KeyStroke.getKeyStroke(keyCodeFor(letter), menuShortcutMask(), false);
      } catch (Exception e) {
         return KeyStroke.getKeyStroke(letter);
      }
   }

   /**
    * Only C, F, Q, S, V, X, Y and Z get a real key code. Any other character returns 0, which
    * equals KeyEvent.VK_UNDEFINED.
    */
   private static int keyCodeFor(char letter) {
      int keyCode = 0;
      switch(letter) {
      case 'C':
         keyCode = KeyEvent.VK_C;
         break;
      case 'D':
      case 'E':
      case 'G':
      case 'H':
      case 'I':
      case 'J':
      case 'K':
      case 'L':
      case 'M':
      case 'N':
      case 'O':
      case 'P':
      case 'R':
      case 'T':
      case 'U':
      case 'W':
      // The listed letters share the default branch and leave keyCode at 0.
      default:
         break;
      case 'F':
         keyCode = KeyEvent.VK_F;
         break;
      case 'Q':
         keyCode = KeyEvent.VK_Q;
         break;
      case 'S':
         keyCode = KeyEvent.VK_S;
         break;
      case 'V':
         keyCode = KeyEvent.VK_V;
         break;
      case 'X':
         keyCode = KeyEvent.VK_X;
         break;
      case 'Y':
         keyCode = KeyEvent.VK_Y;
         break;
      case 'Z':
         keyCode = KeyEvent.VK_Z;
      }

      return keyCode;
   }

   /**
    * Requires Ctrl to be held, as tested by isControlDown rather than the menu mask. Given Ctrl,
    * the event counts as zoom-in if the typed character is '+', if the key text matches strings[7]
    * ignoring case, or if the character is '='.
    */
   public static boolean isZoomIn(KeyEvent e) {
      if (!e.isControlDown()) {
         return false;
      } else {
         char ch = e.getKeyChar();
         if (ch == '+') {
            return true;
         } else if (KeyEvent.getKeyText(e.getKeyCode()).equalsIgnoreCase(strings[7])) {
            return true;
         } else {
            return ch == '=';
         }
      }
   }

   /**
    * Uses the same Ctrl requirement, then accepts a '-' character or key text matching strings[2]
    * ignoring case.
    */
   public static boolean isZoomOut(KeyEvent e) {
      if (!e.isControlDown()) {
         return false;
      } else {
         char ch = e.getKeyChar();
         if (ch == '-') {
            return true;
         } else {
            return KeyEvent.getKeyText(e.getKeyCode()).equalsIgnoreCase(strings[2]);
         }
      }
   }

   // decodes the string table
   static {
      // The ten slots are filled in order from segments of data, each preceded by a character
      // giving its length; count is the length of the current data block.
      String[] init = new String[10];
      int i = 0;
      String data = "";
      int count = "".length();
      char size = '\b';
      int i2 = -1;

      outer:
      while(true) {
         if (data.isEmpty()) { strings = init; break; }
         int key = 108;
         i2++;
         String segment = data.substring(i2, i2 + size);
         int sourceIndex = -1;

         while(true) {
            char[] chars = segment.toCharArray();
            int ii = 0;
            do {
               int mask;
               switch(ii % 7) {
               case 0:
                  mask = 53;
                  break;
               case 1:
                  mask = 19;
                  break;
               case 2:
                  mask = 119;
                  break;
               case 3:
                  mask = 112;
                  break;
               case 4:
                  mask = 66;
                  break;
               case 5:
                  mask = 47;
                  break;
               default:
                  mask = 22;
                  break;
               }

               // Each character is XORed with key ^ mask, where the mask cycles through seven
               // values by position. At position 8, for example, ii % 7 is 1, so the mask is 19
               // and the character is XORed with 108 ^ 19 = 127.
               chars[ii] = (char)(chars[ii] ^ (key ^ mask));
               ++ii;
            } while(ii < chars.length);

            String decoded = new String(chars).intern();
            switch(sourceIndex) {
            case 0:
               init[i++] = decoded;
               i2 += size;
               if (i2 < count) {
                  size = data.charAt(i2);
                  break;
               }

               strings = init;
               break outer;
            default:
               init[i++] = decoded;
               i2 += size;
               if (i2 < count) {
                  size = data.charAt(i2);
                  continue outer;
               }

               // Once the first block is used up, the state resets and the inner loop continues
               // with key 40 and sourceIndex 0; reaching the end of that block assigns strings.
               data = "";
               count = "".length();
               size = '\005';
               i2 = -1;
               break;
            }

            key = 40;
            ++i2;
            segment = data.substring(i2, i2 + size);
            sourceIndex = 0;
         }
      }
   }
}
