/*
 * Checks a given name against Registry.getName() and, when they differ beyond letter case, asks
 * through a message dialog whether to continue. The static block fills the message strings that
 * the dialog uses.
 */
package app.ui;

public class NameVerifier
  {
    public static boolean verifyName(String name)
      {
        // A null name is accepted without a prompt, and so is a name that differs only in letter
        // case.
        if (name != null && !Registry.getName().equalsIgnoreCase(name))
          {
            String message = String.format(messages[1], name, Registry.getName());
            int choice = MessageDialogs.logMessage(null, message, Messages.get(messages[0]), 2, 3, Edition.getIcon());
            // Only choice 0 accepts the name; any other returned choice rejects it.
            return choice == 0;
          }
        return true;
      }

    /**
     * Index 1 is formatted with the given name and the registry name; index 0 is resolved through
     * Messages.get.
     */
    private static final String[] messages;

    static
      {
        String[] t = new String[2];
        int j = 0;
        String s = "";
        char c = '\023';
        int i = -1;
        // each entry is a length char followed by that many chars, masked by a key that cycles by position
        while (true)
          {
            if (s.isEmpty()) break;
            // The first length comes from c's starting value (19), so the first entry covers chars
            // 0 to 18; after that, ++i steps past each length char.
            char[] chars = s.substring(++i, i + c).toCharArray();
            // Each char is XORed with 101 and with a key chosen by its position mod 7.
            for (int l = 0; l < chars.length; ++l)
              switch (l % 7)
                {
                  case 0:
                    chars[l] = (char)(chars[l] ^ 101 ^ '\t');
                    break;
                  case 1:
                    chars[l] = (char)(chars[l] ^ 101 ^ '!');
                    break;
                  case 2:
                    chars[l] = (char)(chars[l] ^ 101 ^ 'm');
                    break;
                  case 3:
                    chars[l] = (char)(chars[l] ^ 101 ^ 'k');
                    break;
                  case 4:
                    chars[l] = (char)(chars[l] ^ 101 ^ 'p');
                    break;
                  case 5:
                    chars[l] = (char)(chars[l] ^ 101 ^ 'd');
                    break;
                  default:
                    chars[l] = (char)(chars[l] ^ 101 ^ 'c');
                    break;
                }
            t[j++] = new String(chars).intern();
            i += c;
            // Decoding stops when no length char follows the last entry.
            if (i >= s.length()) break;
            c = s.charAt(i);
          }
        messages = t;
      }
  }
