package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NameValueList {
   private final List<LabelRecord> entries;
   private static final String[] strings;

   static {
      String[] decoded = new String[3];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\u0003';
      int offset = -1;
      outer:
      while (true) {
         if (encoded.isEmpty()) { strings = decoded; break; }
         offset++;
         char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
         int charCount = chars.length;
         int index = 0;
         int limit = charCount;
         char[] buffer = chars;
         int key = 125;
         int ready;
         if (charCount <= 1) {
            ready = 0;
         } else {
            ready = 1;
         }

         while (true) {
            if (ready == 0) {
               int mixKey = key;
               char[] target = buffer;
               int position = index;
               while (true) {
                  char current = target[position];
                  int salt;
                  switch (index % 7) {
                     case 0:
                        salt = 18;
                        break;
                     case 1:
                        salt = 31;
                        break;
                     case 2:
                        salt = 17;
                        break;
                     case 3:
                        salt = 86;
                        break;
                     case 4:
                        salt = 117;
                        break;
                     case 5:
                        salt = 31;
                        break;
                     default:
                        salt = 78;
                        break;
                  }

                  target[position] = (char)(current ^ (mixKey ^ salt));
                  index++;
                  if (key != 0) {
                     break;
                  }

                  mixKey = key;
                  target = buffer;
                  position = key;
               }

               ready = 1;
               continue;
            }

            if (limit <= index) {
               String value = new String(buffer).intern();
               decoded[count++] = value;
               if ((offset += chunkLength) < encodedLength) {
                  chunkLength = encoded.charAt(offset);
                  break;
               }

               strings = decoded;
               break outer;
            }

            ready = 0;
         }
      }
   }

   public NameValueList() {
      this.entries = new ArrayList<>();
   }

   public NameValueList(NameValueList source) {
      String guard = GroupNode.getScope();
      this.entries = new ArrayList<>();
      if (null != source) {
         Iterator entryIterator = source.entries.iterator();

         while (entryIterator.hasNext()) {
            LabelRecord entry = (LabelRecord)entryIterator.next();
            this.entries.add(new LabelRecord(entry));
            if (null != guard) {
               break;
            }
         }
      }
   }

   public int size() {
      return this.entries.size();
   }

   public LabelRecord getEntry(int index) {
      try {
         return this.entries.get(index);
      } catch (Exception e) {
         return null;
      }
   }

   private LabelRecord findEntry(String name) {
      String guard = GroupNode.getScope();
      Iterator entryIterator = this.entries.iterator();

      while (entryIterator.hasNext()) {
         LabelRecord entry = (LabelRecord)entryIterator.next();
         if (entry.getName().equalsIgnoreCase(name)) {
            return entry;
         }

         if (null != guard) {
            break;
         }
      }

      return null;
   }

   public String getPrefix(String name) {
      LabelRecord entry = this.findEntry(name);
      return null == entry ? null : entry.getAlias();
   }

   public String getValue(String name) {
      LabelRecord entry = this.findEntry(name);
      return null == entry ? null : entry.getComment();
   }

   public void add(LabelRecord entry) {
      if (null != entry) {
         this.addEntry(entry.getName(), entry.getAlias(), entry.getComment());
      }
   }

   public void addParsed(String name, String rawValue) {
      String guard = GroupNode.getScope();
      if (null == name) {
         return;
      }

      int colonIdx = rawValue.indexOf(58);
      if (colonIdx < 0) {
         this.entries.add(new LabelRecord(name, name, rawValue));
         if (null == guard) {
            return;
         }
      }

      this.entries.add(new LabelRecord(name, rawValue.substring(0, colonIdx), rawValue.substring(colonIdx + 1)));
   }

   public void addEntry(String name, String prefix, String value) {
      if (null != name) {
         this.entries.add(new LabelRecord(name, prefix, value));
      }
   }

   void moveUp(int index) {
      if (index < 1 || index > this.entries.size() - 1) {
         return;
      }

      LabelRecord entry = this.entries.remove(index);
      this.entries.add(index - 1, entry);
   }

   void moveDown(int index) {
      if (index < 0 || index > this.entries.size() - 2) {
         return;
      }

      LabelRecord entry = this.entries.remove(index);
      this.entries.add(index + 1, entry);
   }

   void insertEmpty(int index) {
      String guard = GroupNode.getScope();
      if (index < 0 || index > this.entries.size() - 1) {
         this.entries.add(new LabelRecord());
         if (null == guard) {
            return;
         }
      }

      this.entries.add(index + 1, new LabelRecord());
   }

   void removeIndices(int[] indices) {
      String guard = GroupNode.getScope();
      if (indices.length == 0) {
         return;
      }

      List<LabelRecord> toRemove = new ArrayList<>();
      int[] indexArray = indices;
      int indexCount = indices.length;

      for (int position = 0; position < indexCount; position++) {
         int index = indexArray[position];
         toRemove.add(this.getEntry(index));
         if (null != guard) {
            return;
         }
      }

      this.entries.removeAll(toRemove);
   }

   public void clear() {
      this.entries.clear();
   }

   public void removeEmptyValues() {
      String guard = GroupNode.getScope();
      List<LabelRecord> toRemove = new ArrayList<>();
      Iterator entryIterator = this.entries.iterator();

      while (entryIterator.hasNext()) {
         LabelRecord entry = (LabelRecord)entryIterator.next();
         String value = entry.getComment();
         if (null != guard) {
            return;
         }

         if (null == value || value.isEmpty()) {
            toRemove.add(entry);
         }

         if (null != guard) {
            break;
         }
      }

      this.entries.removeAll(toRemove);
   }

   public void loadFrom(XmlNode parent) {
      String guard = GroupNode.getScope();
      if (null == parent) {
         return;
      }

      Iterator childIterator = parent.getChildren(new String[]{strings[1], strings[0]}).iterator();

      while (childIterator.hasNext()) {
         XmlNode child = (XmlNode)childIterator.next();
         LabelRecord entry = new LabelRecord(child);
         this.addEntry(entry.getName(), entry.getAlias(), entry.getComment());
         if (null != guard) {
            break;
         }
      }
   }

   public void writeTo(XmlStreamWriter writer) {
      String guard = GroupNode.getScope();
      if (0 == this.entries.size()) {
         return;
      }

      writer.startElement(strings[2]);
      Iterator entryIterator = this.entries.iterator();

      while (entryIterator.hasNext()) {
         LabelRecord entry = (LabelRecord)entryIterator.next();
         entry.writeTo(writer);
         if (null != guard) {
            return;
         }
      }

      writer.endElement();
   }

   public void addMissing(NameValueList source) {
      String guard = GroupNode.getScope();
      if (null == source) {
         return;
      }

      Iterator entryIterator = source.entries.iterator();

      while (entryIterator.hasNext()) {
         LabelRecord entry = (LabelRecord)entryIterator.next();
         if (null == this.findEntry(entry.getName())) {
            this.addEntry(entry.getName(), entry.getAlias(), entry.getComment());
         }

         if (null != guard) {
            break;
         }
      }
   }

   public List<LabelRecord> getEntries() {
      return this.entries;
   }
}
