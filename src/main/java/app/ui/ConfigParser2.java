package app.ui;

import java.util.HashMap;
import java.util.Map;

class ConfigParser2 implements ConfigSource {
 private final Lexer lexer;
 private final Map<String, String> values = new HashMap<String, String>();
 private Map<String, NodeFilter2> filters;
 private static final String[] strings;
 static {
   // Decodes the string table: two encoded parts of length-prefixed chunks, each XORed with its own seed.
   String[] strs = new String[13];
   int count = 0;
   String encoded = "";
   int encodedLen = "".length();
   char step = '\u0006';
   int pos = -1;
   int seed = 63;
   boolean lastPart = false;
   while (true) {
     if (encoded.isEmpty()) break;
     pos++;
     char[] buf = encoded.substring(pos, pos + step).toCharArray();
     int i = 0;
     do {
       buf[i] = (char)(buf[i] ^ (seed ^ (switch(i % 7){case 0 -> 100; case 1 -> 88;case 2 -> 60;case 3 -> 112;case 4 -> 73;case 5 -> 1;default -> 90;})));
       i++;
     } while (i < buf.length);
     strs[count++] = new String(buf).intern();
     if ((pos += step) < encodedLen) {
       step = encoded.charAt(pos);
       continue;
     }
     if (lastPart) {
       break;
     }
     encoded = "";
     encodedLen = "".length();
     step = '\u0017';
     pos = -1;
     seed = 73;
     lastPart = true;
   }
   strings = strs;
 }

 ConfigParser2(Lexer lexer) {
  this.lexer = lexer;
 }

 void setFilters(Map<String, NodeFilter2> filters) {
  this.filters = filters;
 }

 void fail(Token token, String msg) throws ConfigException {
  throw new ConfigException(msg, token.toString(), String.format(strings[0], lexer.getSourceName(), msg));
 }

 XmlNode parse() throws ConfigException {
  XmlNode node = null;
  XmlNode tail = null;
  for (; ; ) {
   Token token = lexer.next();
   switch (token.type()) {
    case 10 -> {
     // start of a child element; parseSection reads it again from its first token
     lexer.pushBack(token);
     XmlNode current = parseSection();
     NodeFilter2 filter = (filters == null) ? null : filters.get(current.getName());
     if (filter != null && !filter.accept(current)) {
      continue;
     }
     if (node == null) {
      node = tail = current;
      continue;
     }
     tail.append(current);
     tail = tail.getNext();
    }
    case 15 -> {
     // closing tag of the enclosing element, left for parseSection
     lexer.pushBack(token);
     return node;
    }
    case 0 -> {
     if (node == null) {
      node = tail = new ConfigText(token.getText());
     } else {
      tail.append(new ConfigText(token.getText()));
      tail = tail.getNext();
     }
    }
    case 12 -> {
     lexer.skipValue();
    }
    case 11 -> {
     skipBlock();
    }
    case 14 -> {
     parseProperties();
    }
    case 99 -> {
     return node;
    }
   }
  }
 }

 private void parseProperties() throws ConfigException {
  lexer.nextToken();
  for (; ; ) {
   Token key = lexer.nextToken();
   Token value;
   switch (key.type()) {
    case 1 -> {
     value = lexer.nextToken();
    }
    case 22 -> {
     return;
    }
    default -> {
     lexer.pushBack(key);
     return;
    }
   }
   switch (value.type()) {
    case 30 -> {
     value = lexer.nextToken();
    }
    default -> {
     fail(value, strings[10]);
    }
   }
   switch (value.type()) {
    case 2 -> {
    }
    default -> {
     fail(value, strings[12]);
    }
   }
   String k = key.toString();
   String v = value.toString();
   values.put(k, v);
   if (k.equalsIgnoreCase(strings[5])) {
    lexer.setEncoding(v);
   }
  }
 }

 private void skipBlock() {
  for (; ; ) {
   Token token = lexer.nextToken();
   switch (token.type()) {
    case 99 -> {
     return;
    }
    case 11 -> {
     skipBlock();
    }
    case 20 -> {
     return;
    }
    case 12 -> {
     lexer.skipValue();
    }
   }
  }
 }

 private XmlNode parseSection() throws ConfigException {
  Token tagOpen = lexer.nextToken();
  switch (tagOpen.type()) {
   case 10 -> {
   }
   default -> {
    fail(tagOpen, strings[7]);
   }
  }
  Token tagId = lexer.nextToken();
  switch (tagId.type()) {
   case 1 -> {
   }
   default -> {
    fail(tagId, strings[8]);
   }
  }
  String tagName = tagId.toString();
  XmlNode section = new XmlNode(tagName);
  parseEntries(section.getAttributes());
  Token body = lexer.nextToken();
  switch (body.type()) {
   case 23 -> {
    return section;
   }
   case 20 -> {
   }
   default -> {
    fail(body, strings[9]);
   }
  }
  section.addChild(parse());
  Token tagEndStart = lexer.nextToken();
  switch (tagEndStart.type()) {
   case 15 -> {
   }
   default -> {
    fail(tagEndStart, strings[6]);
   }
  }
  Token tagEndId = lexer.nextToken();
  switch (tagEndId.type()) {
   case 20 -> {
    return section;
   }
  }
  switch (tagEndId.type()) {
   case 1 -> {
   }
   default -> {
    fail(tagEndId, strings[11]);
   }
  }
  if (!tagEndId.toString().equals(tagName)) {
   fail(tagEndId, strings[3] + tagName);
  }
  Token tagEndClose = lexer.nextToken();
  switch (tagEndClose.type()) {
   case 20 -> {
   }
   default -> {
    fail(tagEndClose, strings[4]);
   }
  }
  return section;
 }

 private void parseEntries(Map<String, String> values) throws ConfigException {
  for (; ; ) {
   Token attribute = lexer.nextToken();
   switch (attribute.type()) {
    case 1 -> {
    }
    default -> {
     lexer.pushBack(attribute);
     return;
    }
   }
   Token actualValue;
   Token equalSign = lexer.nextToken();
   switch (equalSign.type()) {
    case 30 -> {
     actualValue = lexer.nextValue();
    }
    default -> {
     // attribute without a value
     values.put(attribute.toString(), strings[2]);
     lexer.pushBack(equalSign);
     continue;
    }
   }
   switch (actualValue.type()) {
    case 2 -> { }
    default -> {
     fail(actualValue, strings[1]);
    }
   }
   values.put(attribute.toString(), actualValue.toString());
  }
 }

 Map<String, String> getValues() {
  return values;
 }
}
