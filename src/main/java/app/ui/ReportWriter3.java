/*
 * Writes a report as a brace-and-backslash document through a PrintWriter, on top of the style
 * stack and text nodes that ReportWriter2 provides. beginTag and endTag only record escaped title
 * and footer text, so they must be called before writeText, which then writes every header section
 * in a fixed order. Body text arrives as RichText nodes: appendNode counts them against the cell
 * count that setIndent or beginGroup set, and insertNode writes each one with its level prefix and
 * paragraph properties. Paragraph styles are pushed by setWidth and setSize and popped by
 * endParagraph, while levels nest through levelStack. flushAll writes the final closing brace and
 * closes the writer.
 */
package app.ui;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Stack;

public class ReportWriter3  extends ReportWriter2 {

   private PrintWriter out;
   /**
    * Current list level, or -1 when text is not in a level; insertNode writes the level prefix
    * only when this is at least 0.
    */
   private int level = -1;
   /**
    * Holds the level that each setLevel call replaced, so that endLine can restore it.
    */
   private final Stack<Integer> levelStack = new Stack<>();
   /**
    * 200 twips per level, the same step that insertNode and writeLevelStyles apply as (level + 1)
    * * 200.
    */
   private final int levelStep = 200;
   /**
    * True between setIndent (or beginGroup) and beginTable; appendNode, endTable and endGroup only
    * write cells while it is set.
    */
   private boolean inBlock = false;
   /**
    * Number of cells the open block expects; -1 when no block is open.
    */
   private int blockCount = -1;
   /**
    * Cells written so far in the open block, compared with blockCount to drop extra nodes or pad
    * missing ones.
    */
   private int itemCount;
   private String blockLabel = "";
   /**
    * Indent of the open block in twips, rounded from centimetres by setIndent.
    */
   private int blockWidth = 0;
   /**
    * The title, subtitle and date fields hold text already run through escapeValue, so
    * writeTitleBlock prints them unchanged.
    */
   private String titleText = "";
   private String subtitleText = "";
   private String dateText = "";
   /**
    * The three footer fields are set by endTag and printed by writeFooterBlock; each stays empty
    * if endTag is never called.
    */
   private String footerText = "";
   private String footerSubtext = "";
   private String footerDate = "";
   /**
    * Source of the padding strings that labelFor returns for codes above 4.
    */
   private String padding = stringTable[205];
   /**
    * Lower-case hex digits used by escape to write the two digits of a control character.
    */
   private static final char hexDigits[] = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
   private static final String styleNames[][];
   static final String levelNames[][];
   private static final String stringTable[];

   public ReportWriter3(PrintWriter out) {
      this.out = out;
   }

   @Override
   public String labelFor(int code) {
      switch(code) {
      case 0:
         return "";
      case 1:
         return " ";
      case 2:
         return stringTable[34];
      case 3:
         return stringTable[91];
      case 4:
         return stringTable[2];
      default:
         return this.padding.substring(0, code);
      }
   }

   @Override
   public String currentText() {
      return "\n";
   }

   /**
    * Null or empty input gives "". Text that starts with the prefix in stringTable[144] passes
    * through unescaped, so pre-formatted content keeps its control characters, and any other text
    * goes through escape.
    */
   private String escapeValue(String value) {
      return value != null && value.length() != 0 ? (value.startsWith(stringTable[144])?value:escape(value)):"";
   }

   @Override
   public void beginTag(String title, String subtitle, String date) {
      this.titleText = this.escapeValue(title);
      this.subtitleText = this.escapeValue(subtitle);
      this.dateText = this.escapeValue(date);
   }

   @Override
   public void endTag(String text, String contact, String phone) {
      this.footerText = this.escapeValue(text);
      this.footerSubtext = this.escapeValue(contact);
      this.footerDate = this.escapeValue(phone);
   }

   @Override
   public void writeText(String text) {
      this.out.println(stringTable[57]);
      this.writePreamble();
      this.writeColorTable();
      this.writeStyleTable();
      this.writeLevelStyles();
      this.writeBaseStyles();
      this.writeTitleBlock();
      this.writeFooterBlock();
   }

   @Override
   public void writeRaw(String text) {
      this.out.println(stringTable[160] + styleNames[1][0] + " " + escape(text) + stringTable[185]);
   }

   @Override
   public void writeEscaped(String text) {
      this.out.println(stringTable[11] + styleNames[2][0] + " " + escape(text) + stringTable[173]);
   }

   @Override
   public void beginItem(int code, String label) {
      int index = 2 + code;
      this.out.println(stringTable[52] + index + styleNames[index][0] + " " + escape(label) + stringTable[173]);
   }

   @Override
   public void endItem(int code, String label) {
      int index = 24 + code;
      this.out.println(stringTable[108] + index + styleNames[index][0] + " " + escape(label) + stringTable[173]);
   }

   @Override
   public void beginBlock() {
      this.setState(Style.BLOCK);
   }

   @Override
   public void endBlock() {
      this.setState(Style.BODY);
   }

   @Override
   public void setWidth(double width) {
      // 567 twips per centimetre
      int cmTwips = (int)Math.round(width * 567.0D);
      // Copies the current style before changing it, so the pushed state can be popped by
      // endParagraph without altering the state underneath.
      Style currentState = new Style(this.current);
      currentState.setLeftIndent(cmTwips);
      this.pushState(currentState);
   }

   @Override
   public void setSize(double width, double height) {
      long cmTwips = Math.round(width * 567.0D);
      int cmTwipsy = (int)Math.round(height * 567.0D);
      Style currentState = new Style(this.current);
      currentState.setFirstIndent((int)cmTwips);
      currentState.setLeftIndent(cmTwipsy);
      this.pushState(currentState);
   }

   @Override
   public void endParagraph() {
      this.popState();
   }

   @Override
   public void setLevel(int level) {
      this.levelStack.push(this.level);
      this.level = level;
   }

   @Override
   public void endLine() {
      int[] flags = ReportBase.getIntFlags();
      if(this.levelStack.empty()) {
         this.level = -1;
         if(flags != null) {
            return;
         }
      }

      this.level = this.levelStack.pop().intValue();
   }

   @Override
   public RichText currentNode() {
      return this.createStyledNode(this.current);
   }

   @Override
   public RichText createStyledNode(Style state) {
      return new TextWriter(state);
   }

   @Override
   public void beginGroup(int count) {
      this.setIndent(count, 0.0D);
   }

   @Override
   public void setIndent(int count, double indent) {
      this.inBlock = true;
      this.blockCount = count;
      this.itemCount = 0;
      this.blockLabel = "";
      this.blockWidth = (int)Math.round(indent * 567.0D);
   }

   @Override
   public void beginTable() {
      this.inBlock = false;
      this.blockCount = -1;
   }

   @Override
   public void endTable() {
      int[] flags = ReportBase.getIntFlags();
      if(!this.inBlock) {
         AppLogger.logLocalized(LogLevel.WARNING, stringTable[162]);
      } else {
         this.itemCount = 0;
         this.out.print(stringTable[153]);
         // blockLabel is only ever set to "" in this class, so the three conditional pieces are
         // written for every row.
         if(this.blockLabel.equals("")) {
            this.out.print(stringTable[68] + (this.blockWidth - 108));
         }

         if(this.blockLabel.equals("")) {
            this.out.print(stringTable[93]);
         }

         if(this.blockLabel.equals("")) {
            this.out.print(stringTable[63]);
         }

         this.out.print(stringTable[8]);
         this.out.print(stringTable[81]);
         this.out.print(stringTable[156]);
         this.out.print(stringTable[154]);
         this.out.print(stringTable[116]);
         this.out.print(stringTable[189]);
         this.out.print(stringTable[138]);
         this.out.print(stringTable[155]);
         this.out.print(stringTable[48]);
         this.out.print(stringTable[128]);
         this.out.print(stringTable[112]);
         this.out.print(stringTable[137]);

         // Each cell gets a right boundary at (i + 1) * 500 twips, so a three-cell row has
         // boundaries at 500, 1000 and 1500.
         for(int i = 0; i < this.blockCount; ++i) {
            this.out.print(stringTable[172]);
            this.out.print(stringTable[125]);
            this.out.print(stringTable[49]);
            this.out.print(stringTable[45]);
            this.out.print(stringTable[126] + (i + 1) * 500);
            if(flags == null) {
               break;
            }
         }
      }

   }

   @Override
   public void endGroup() {
      int[] flags = ReportBase.getIntFlags();
      if(!this.inBlock) {
         AppLogger.logLocalized(LogLevel.ERROR, stringTable[150]);
      } else {
         if(this.itemCount < this.blockCount) {
            AppLogger.logFormat(LogLevel.INFO, stringTable[26], Integer.valueOf(this.blockCount), Integer.valueOf(this.itemCount));
         }

         while(this.itemCount < this.blockCount) {
            this.endLink("");
            if(flags == null) {
               return;
            }

            if(flags == null) {
               break;
            }
         }

         this.out.println(stringTable[120]);
      }

   }

   @Override
   public void beginLink(String text) {
      this.writeStyled(Style.LINK, text);
   }

   @Override
   public void endLink(String text) {
      this.writeStyled(Style.CELL, text);
   }

   @Override
   public void writeStyled(Style attrib, String text) {
      RichText node = this.createStyledNode(attrib);
      node.write(text);
      this.appendNode(node);
   }

   @Override
   public void appendNode(RichText node) {
      if(!this.inBlock) {
         AppLogger.logLocalized(LogLevel.INFO, stringTable[188]);
      } else {
         ++this.itemCount;
         if(this.itemCount > this.blockCount) {
            AppLogger.logFormat(LogLevel.INFO, stringTable[36], Integer.valueOf(this.blockCount), Integer.valueOf(this.itemCount));
         } else {
            this.insertNode(node);
         }
      }

   }

   @Override
   public void flushAll() {
      this.out.println('}');
      this.out.close();
   }

   @Override
   public void addImage(String imageTag) {
      this.out.print(imageTag);
   }

   @Override
   public void insertNode(RichText node) {
      int[] flags = ReportBase.getIntFlags();
      header: {
         if(this.level >= 0) {
            String[] names = levelNames[this.level];
            this.out.print(stringTable[4] + names[0] + names[1] + stringTable[38]);
            int width = (this.level + 1) * 200;
            this.out.print(stringTable[207]);
            if(this.inBlock) {
               this.out.print(stringTable[0]);
            }

            this.writeStyle(node.getContext());
            this.out.print(stringTable[39]);
            this.out.print(stringTable[103] + width);
            this.out.print(stringTable[134] + width + stringTable[110] + this.level + " ");
            if(flags != null) {
               break header;
            }
         }

         this.out.print(stringTable[102]);
         if(this.inBlock) {
            this.out.print(stringTable[84]);
         }

         this.writeStyle(node.getContext());
      }

      this.out.print(node.toString());
      if(this.inBlock) {
         this.out.println(stringTable[1]);
         if(flags != null) {
            return;
         }
      }

      this.out.println(stringTable[173]);
   }

   private void writeStyle(Style attrib) {
      // Writes indents, spacing and line spacing from the style in a fixed order. Alignment is
      // written only for 'l', 'c' or 'r', so any other value leaves alignment out.
      this.out.print(stringTable[209] + attrib.getFirstIndent());
      this.out.print(stringTable[195] + attrib.getLeftIndent());
      this.out.print(stringTable[151] + attrib.getRightIndent());
      this.out.print(stringTable[90] + attrib.getSpaceBefore());
      this.out.print(stringTable[166] + attrib.getSpaceAfter());
      this.out.print(stringTable[60] + attrib.getLineSpacing());
      if(attrib.getAlignment() == 'l') {
         this.out.print(stringTable[77]);
      }

      if(attrib.getAlignment() == 'c') {
         this.out.print(stringTable[194]);
      }

      if(attrib.getAlignment() == 'r') {
         this.out.print(stringTable[42]);
      }

      Style2 font = attrib.getFont();
      this.out.print(stringTable[92] + font.getFontIndex());
      this.out.print(stringTable[31] + font.getFontSize());
      if(font.isBold()) {
         this.out.print(stringTable[29]);
      }

      if(font.isItalic()) {
         this.out.print(stringTable[118]);
      }

      // The trailing space ends the property sequence so that the node text which follows is not
      // read as part of it.
      this.out.print(" ");
   }

   public static String escape(String text) {
      // Returns "" for null or empty text. A first pass sets needsEscape when it finds a control
      // character, a brace, a backslash or a character above 0x7f. Text without any of these is
      // returned as is, without building a copy.
      int[] flags = ReportBase.getIntFlags();
      if(text != null && text.length() != 0) {
         int needsEscape = 0;
         int i = 0;
         char escapeMark;

         while(true) {
            scan: {
               if(i < text.length()) {
                  char c = text.charAt(i);
                  escapeMark = c;
                  if(flags == null) {
                     break;
                  }

                  if(c < ' ' || c == '{' || c == '}' || c == '\\' || '\u007f' < c || c > '\u00ff') {
                     needsEscape = 1;
                     if(flags != null) {
                        break scan;
                     }
                  }

                  ++i;
                  if(flags != null) {
                     continue;
                  }
               }
            }

            escapeMark = (char)needsEscape;
            break;
         }

         if(escapeMark == '\0') {
            return text;
         } else {
            StringBuilder builder = new StringBuilder();

            for(i = 0; i < text.length(); ++i) {
               if(flags == null) {
                  return text;
               }

               char c = text.charAt(i);
               if(c > '\u007f') {
                  // Characters above 0x7f are written through the stringTable[95] format with
                  // their numeric code.
                  builder.append(String.format(stringTable[95], Integer.valueOf(c)));
                  if(flags != null) {
                     continue;
                  }
               }

               if(c == '\\') {
                  builder.append(stringTable[65]);
                  if(flags != null) {
                     continue;
                  }
               }

               if(c == '{') {
                  builder.append(stringTable[123]);
                  if(flags != null) {
                     continue;
                  }
               }

               if(c == '}') {
                  builder.append(stringTable[179]);
                  if(flags != null) {
                     continue;
                  }
               }

               if(c == '\n') {
                  builder.append(stringTable[202]);
                  if(flags != null) {
                     continue;
                  }
               }

               if(c == '\t') {
                  builder.append(stringTable[187]);
                  if(flags != null) {
                     continue;
                  }
               }

               if(c < ' ' || '\u007f' < c) {
                  // Other control characters get a prefix plus two hex digits of the character
                  // code; for example, 0x1B becomes "1" followed by "b".
                  builder.append(stringTable[165]).append(hexDigits[c >>> 4 & 15]).append(hexDigits[c & 15]);
                  if(flags != null) {
                     continue;
                  }
               }

               builder.append(c);
            }

            return builder.toString();
         }
      } else {
         return "";
      }
   }

   private void writePreamble() {
      this.out.print(stringTable[67]);
      this.out.print(stringTable[89]);
      this.out.print(stringTable[86]);
      this.out.print(stringTable[140]);
      this.out.print(stringTable[178]);
      this.out.print(stringTable[204]);
      this.out.println("");
   }

   private void writeColorTable() {
      int[] flags = ReportBase.getIntFlags();
      this.out.print(stringTable[24]);
      // Writes one RGB entry per ColorMarker constant, so each color's index in the table follows
      // the enum's declaration order.
      ColorMarker[] markers = ColorMarker.values();
      int count = markers.length;

      for(int i = 0; i < count; ++i) {
         Color c = markers[i].color;
         this.out.printf(stringTable[206], Integer.valueOf(c.getRed()), Integer.valueOf(c.getGreen()), Integer.valueOf(c.getBlue()));
         if(flags == null) {
            return;
         }

         if(flags == null) {
            break;
         }
      }

      this.out.println("");
   }

   private void writeStyleTable() {
      int[] flags = ReportBase.getIntFlags();
      this.out.print(stringTable[70]);

      // Writes every styleNames row with its index i; beginItem, endItem and the title and footer
      // blocks refer to these rows by the same index.
      for(int i = 0; i < styleNames.length; ++i) {
         this.out.print(stringTable[46] + i + styleNames[i][0] + styleNames[i][1] + "");
         if(flags == null) {
            return;
         }

         if(flags == null) {
            break;
         }
      }

      this.out.println("");
   }

   private void writeLevelStyles() {
      int[] flags = ReportBase.getIntFlags();
      this.out.print(stringTable[30]);
      this.out.print(stringTable[19]);
      this.out.print(stringTable[180]);
      this.out.print(stringTable[119]);
      this.out.print(stringTable[111]);
      this.out.print(stringTable[122]);
      this.out.print(stringTable[129]);
      this.out.print(stringTable[200]);
      this.out.print(stringTable[147]);
      this.out.print(stringTable[74]);
      this.out.print(stringTable[85]);
      this.out.print(stringTable[130]);
      this.out.print(stringTable[143]);

      // Defines nine levels, one per row of levelNames, with the same (i + 1) * 200 twip indent
      // that insertNode uses; for example, i = 0 gives 200.
      for(int i = 0; i < 9; ++i) {
         this.out.print(stringTable[27]);
         this.out.print(stringTable[64]);
         this.out.print(stringTable[73] + i);
         this.out.print(stringTable[121] + levelNames[i][0] + levelNames[i][1] + stringTable[141]);
         this.out.print(stringTable[135]);
         this.out.print(levelNames[i][0] + stringTable[208]);
         int width = (i + 1) * 200;
         this.out.print(stringTable[82] + width + stringTable[23] + width + "");
         if(flags == null) {
            return;
         }

         if(flags == null) {
            break;
         }
      }

      this.out.print(stringTable[191]);
      this.out.print(stringTable[14]);
      this.out.print("");
      this.out.print(stringTable[193]);
      this.out.print(stringTable[136]);
      this.out.print(stringTable[72]);
      this.out.print("");
   }

   private void writeBaseStyles() {
      this.out.print(stringTable[149]);
      this.out.print(stringTable[21]);
      this.out.print(stringTable[76]);
      this.out.print(stringTable[183]);
      this.out.print(stringTable[106]);
      this.out.print(stringTable[43]);
      this.out.print(stringTable[58]);
      this.out.print(stringTable[15]);
      this.out.print(stringTable[132]);
      this.out.print(stringTable[124]);
      this.out.print(stringTable[7]);
      this.out.print(stringTable[96]);
      this.out.print(stringTable[47]);
   }

   private void writeTitleBlock() {
      this.out.print(stringTable[184]);
      // The title block uses style row 14 and prints the escaped text that beginTag stored; any
      // field left unset prints as empty.
      this.out.print(stringTable[88] + styleNames[14][0]);
      this.out.print(stringTable[80]);
      this.out.print("" + this.titleText + "");
      this.out.print(stringTable[146] + this.subtitleText + "");
      this.out.print(stringTable[146] + this.dateText + "");
      this.out.print(stringTable[117]);
   }

   private void writeFooterBlock() {
      this.out.print(stringTable[139]);
      // The footer block uses style row 15 and the text stored by endTag.
      this.out.print(stringTable[44] + styleNames[15][0]);
      this.out.print(stringTable[152]);
      this.out.print("" + this.footerText + "");
      this.out.print(stringTable[203] + this.footerSubtext + "");
      this.out.print(stringTable[146] + this.footerDate + "");
      this.out.print(stringTable[12]);
   }

   @Override
   RichText createNode() {
      return new TextWriter(this.current);
   }

   static {
      // The table has 211 slots, which covers index 210, the highest one referenced in this class.
      String[] table = new String[211];
      int stringLoc = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = 6;
      int pos = -1;
      int key = 94;
      boolean lastPart = false;

      // each chunk is XOR-decoded with the part key and a 7-step mask
      while(true) {
         if (data.isEmpty()) break;
         ++pos;
         String value = data.substring(pos, pos + chunkLength);
         char[] chars = value.toCharArray();
         int dataIndex = 0;
         do {
            int mask;
            switch(dataIndex % 7) {
            case 0:
               mask = 114;
               break;
            case 1:
               mask = 45;
               break;
            case 2:
               mask = 76;
               break;
            case 3:
               mask = 81;
               break;
            case 4:
               mask = 31;
               break;
            case 5:
               mask = 119;
               break;
            default:
               mask = 12;
               break;
            }

            chars[dataIndex] = (char)(chars[dataIndex] ^ (key ^ mask));
            ++dataIndex;
         } while(dataIndex < chars.length);

         table[stringLoc++] = (new String(chars)).intern();
         if((pos += chunkLength) < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
         }

         if(lastPart) {
            break;
         }

         data = "";
         dataLength = data.length();
         chunkLength = 2;
         pos = -1;
         key = 104;
         lastPart = true;
      }

      stringTable = table;
      // 35 rows, each holding a name and a definition part; beginItem's range starts at row 2 and
      // endItem's at row 24.
      styleNames = new String[][]{{stringTable[61], stringTable[163]}, {stringTable[142], stringTable[17]}, {stringTable[71], stringTable[109]}, {stringTable[40], stringTable[104]}, {stringTable[35], stringTable[22]}, {stringTable[83], stringTable[66]}, {stringTable[5], stringTable[133]}, {stringTable[97], stringTable[113]}, {stringTable[148], stringTable[115]}, {stringTable[127], stringTable[94]}, {stringTable[190], stringTable[174]}, {stringTable[3], stringTable[10]}, {stringTable[98], stringTable[170]}, {stringTable[201], stringTable[159]}, {stringTable[164], stringTable[158]}, {stringTable[131], stringTable[37]}, {stringTable[175], stringTable[9]}, {stringTable[197], stringTable[18]}, {stringTable[157], stringTable[167]}, {stringTable[56], stringTable[99]}, {stringTable[25], stringTable[176]}, {stringTable[114], stringTable[161]}, {stringTable[62], stringTable[16]}, {stringTable[145], stringTable[55]}, {stringTable[210], stringTable[79]}, {stringTable[87], stringTable[105]}, {stringTable[177], stringTable[54]}, {stringTable[50], stringTable[41]}, {stringTable[13], stringTable[28]}, {stringTable[59], stringTable[199]}, {stringTable[171], stringTable[100]}, {stringTable[69], stringTable[6]}, {stringTable[78], stringTable[192]}, {stringTable[78], stringTable[186]}, {stringTable[181], stringTable[51]}};
      // Nine rows for levels 0 to 8; rows 6 to 8 reuse the entries of rows 3 to 5.
      levelNames = new String[][]{{stringTable[169], stringTable[20]}, {stringTable[107], stringTable[101]}, {stringTable[182], stringTable[168]}, {stringTable[33], stringTable[53]}, {stringTable[32], stringTable[198]}, {stringTable[75], stringTable[196]}, {stringTable[33], stringTable[53]}, {stringTable[32], stringTable[198]}, {stringTable[75], stringTable[196]}};
   }
}
