package app.ui;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class NamedNodeIterator implements Iterator<XmlNode> {

 private final String key;
 private XmlNode current = null;

 public NamedNodeIterator(String key, XmlNode node) {
  this.key = key;
  advance(node.firstChild);
 }

 // Moves to the first element at or after the given node whose name matches the key (any element if key is null).
 private void advance(XmlNode node) {
  while (node != null) {
   if (!node.isElement()) {
    node = node.nextSibling;
    continue;
   }
   if (key != null) {
    if (key.equals(node.getName())) {
     break;
    }
    node = node.nextSibling;
   } else {
    break;
   }
  }
  current = node;
 }

 @Override
 public void remove() {
  throw new UnsupportedOperationException();
 }

 @Override
 public boolean hasNext() {
  return current != null;
 }

 @Override
 public XmlNode next() {
  if (current == null) {
   throw new NoSuchElementException();
  }
  XmlNode res = current;
  advance(current.nextSibling);
  return res;
 }
}
