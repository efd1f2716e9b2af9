package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Names paired with their parsed values. */
public class PairList {
  
  /**
   * Parse a PairList string that separates names and values
   * with a colon and converts the text between the values
   * into CommentParsers.
   */
  private PairList(String definition) {
    int[] pool = BufferPool.getBuffer();
	names = new ArrayList<String>();
    values = new ArrayList<CommentParser>();
    try {
      List<String> list = StringSplitter.splitToList(definition, ':');
      if (list.size()==1) {
        // not in pair format
    	addPair("", list.get(0));
        return;
      }
      int i = 0;
      for (; i<list.size(); i+=2) {
        String name = list.get(i);
        String value = list.get(i+1);
        try {
          addPair(name, value);
        } catch (Exception e1) {
          throw wrapError(e1);
        }
        if (pool==null) break;
      }
    } catch (Exception e) {
      MessageDialogs.showException(definition, e);
    }
  }

  private PairList(EvaluatorNode condition) {
    names = new ArrayList<String>();
    values = new ArrayList<CommentParser>();
    addCondition("", condition);
  }
  
  /**
   * Construct a PairList but return null
   * if the supplied string is null or empty
   * rather than an empty PairList
   */
  public static PairList of(String s) {
	if (s == null || s.isEmpty())
	  return null;
	return new PairList(s);
  }
  
  /**
   * Construct a PairList, or return null
   * if the supplied condition is null
   */
  public static PairList ofCondition(EvaluatorNode condition) {
	  if (condition == null) return null;
	  return new PairList(condition);
  }
  
  private static Exception wrapError(Exception e1) {
  return e1;
  }

  private void addPair(String name, String value) {
    CommentParser parser = new CommentParser(value);
    names.add(name);
    values.add(parser);
  }

  private void addCondition(String name, EvaluatorNode condition) {
    CommentParser parser = CommentParser.of(condition);
    names.add(name);
    values.add(parser);
  }

  @Override
  public String toString() {
	  return "";
  }

  private final List<String> names;

  private final List<CommentParser> values;

 
  /**
   * @return names
   */
  public List<String> getNames(){
    return names;
  }
}
