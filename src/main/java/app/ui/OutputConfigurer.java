/*
 * Writes one value about a registry node into a report context, as chosen by a config element. The
 * element's lowercased name selects what is written, and its values name the node and an optional
 * caption. configureTarget resolves the caption and the node, and applyOption then writes the
 * node's name or label, a formatted message, an access message or an undo description. The keys
 * used come from STRINGS, which the static block fills once.
 */
package app.ui;

public class OutputConfigurer {

  private static final String[] STRINGS;

  static {
    // Decodes the packed string table.
    String[] decoded = new String[12];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 9;
    int position = -1;
    int key = 16;
    boolean secondPart = false;
    while (true) {
      if (packed.isEmpty()) break;
      position++;
      // Position is incremented before each read, so every chunk after the first starts one char
      // past the length char that precedes it.
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 108;
            break;
          case 1:
            mask = 21;
            break;
          case 2:
            mask = 48;
            break;
          case 3:
            mask = 58;
            break;
          case 4:
            mask = 16;
            break;
          case 5:
            mask = 114;
            break;
          default:
            mask = 2;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < packedLength) {
        // The char right after a chunk gives the length of the next chunk.
        chunkLength = packed.charAt(position);
        continue;
      }
      if (secondPart) {
        break;
      }
      // Once the first packed text is used up, the loop switches once to a second text with its
      // own initial length and key, and secondPart ends the loop after that.
      packed = "";
      packedLength = packed.length();
      chunkLength = 14;
      position = -1;
      key = 45;
      secondPart = true;
    }
    STRINGS = decoded;
  }

  public static void configureTarget(ReportContext request) {
    XmlNode element = request.getConfig();
    // The caption falls back from the configured value to the element text, and then to the
    // request's fallback name when it is still null or empty.
    String caption = ConfigReaders.firstValue(element, STRINGS[6]);
    if (caption == null) {
      caption = element.getText();
    }
    if (caption == null || caption.isEmpty()) {
      caption = request.getFallbackName();
    }
    String output = element.getName().toLowerCase();
    // The node name is the first value found under any of three keys; if no node matches, the call
    // writes nothing.
    Node2 mode = Registry.findNode(ConfigReaders.firstValue(element, new String[] {STRINGS[1], STRINGS[11], STRINGS[8]}));
    if (mode == null) {
      return;
    }
    applyOption(request, caption, output, mode);
  }

  private static void applyOption(ReportContext request, String rest, String output, Node2 mode) {
    // When the branch flag is nonzero, the first matching output ends the call; when it is zero,
    // the later comparisons still run after a match.
    int stop = ReportContext.branchFlag();
    if (mode == null) {
      request.write(STRINGS[3]);
      if (stop != 0) {
        return;
      }
    }
    if (output.equals(STRINGS[4])) {
      request.write(mode.getName());
      if (stop != 0) {
        return;
      }
    }
    if (output.equals(STRINGS[10])) {
      request.write(mode.getLabel());
      if (stop != 0) {
        return;
      }
    }
    if (output.equals(STRINGS[2])) {
      applyMode(request, mode);
      if (stop != 0) {
        return;
      }
    }
    if (output.equals(STRINGS[5])) {
      applyPath(request, mode);
      if (stop != 0) {
        return;
      }
    }
    if (output.equals(STRINGS[0])) {
      request.write(MessageFormatter.formatParts(rest, mode));
    }
  }

  private static void applyMode(ReportContext request, Node2 item) {
    // Picks one of two localized messages depending on whether the focused profile's access to
    // item is anything other than AccessLevel.NO.
    String message = request.getPermissions().stateFor(request.getFocusedProfile()).getAccess(item) != AccessLevel.NO ? Messages.get(STRINGS[9]) : Messages.get(STRINGS[7]);
    request.write(message);
  }

  /**
   * Writes the undo manager's description for the focused profile, item and column, and writes
   * nothing when that description is null.
   */
  private static void applyPath(ReportContext request, Node2 item) {
    String out = request.getApp().getUndoManager().describe(request.getFocusedProfile(), item, request.getFocusedColumn());
    if (out != null) {
      request.write(out);
    }
  }
}
