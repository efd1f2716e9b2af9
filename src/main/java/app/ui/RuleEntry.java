/*
 * Holds one parsed rule: a condition paired with its token list. At construction it copies the
 * text of each kind-0 token into a values list, which getValues exposes. toString joins the tier
 * flags, a separator decoded once in the static block, and the token list.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class RuleEntry {

	final RuleCondition condition;
	final List<RuleToken> tokens;
	private static final String separator;
	private final List<String> values;

	static {
		char[] chars="".toCharArray();
		int key=109;
		int index=0;
		if (chars.length > 0) do{
			int mask;
			switch(index%7){
				case 0:
					mask=27;
					break;
				case 1:
					mask=102;
					break;
				case 2:
					mask=53;
					break;
				case 3:
					mask=37;
					break;
				case 4:
					mask=108;
					break;
				case 5:
					mask=101;
					break;
				default:
					mask=25;
					break;
			}
			chars[index]=(char)(chars[index]^(key^mask));
			index++;
		}while(index<chars.length);
		separator=new String(chars).intern();
	}

	RuleEntry(RuleCondition cond,List<RuleToken> tk){
		String[] sharedKeys = CatalogItem.getSharedKeys();
		values=new ArrayList<>();
		condition=cond;
		tokens=tk;
		// Only kind-0 tokens are copied into values; tokens of other kinds are skipped.
		for(RuleToken t:tokens){
			if(t.kind==0){
				values.add(t.text);
			}
			if(sharedKeys==null){
				break;
			}
		}
	}

	@Override
	public String toString(){
		String s="";
		if(condition.needsBasica) s+= "";
		if(condition.needsMedia) s+= "";
		if(condition.needsAlta) s+= "";
		return s+separator+tokens;
	}

	/**
	 * Returns the internal list itself, so any change by a caller changes this entry.
	 */
	public List<String> getValues(){
		return values;
	}

}
