package app.ui;

import java.util.HashSet;
import java.util.Set;

class RuleCondition {

	boolean needsBasica;
	boolean needsMedia;
	boolean needsAlta;
	Set<String> requiredTypes=new HashSet<>();
	int minCount;

	private static final String[] keywords;

	static {
		String[] decoded=new String[8];
		int count=0;
		String packed="";
		int packedLength="".length();
		char chunkLength='\u0004';
		int position=-1;
		int key=1;
		boolean secondPart=false;
		while(true){
			if (packed.isEmpty()) break;
			position++;
			char[] chars=packed.substring(position,position+chunkLength).toCharArray();
			int index=0;
			do{
				int mask;
				switch(index%7){
					case 0:
						mask=34;
						break;
					case 1:
						mask=73;
						break;
					case 2:
						mask=93;
						break;
					case 3:
						mask=89;
						break;
					case 4:
						mask=63;
						break;
					case 5:
						mask=2;
						break;
					default:
						mask=31;
						break;
				}
				chars[index]=(char)(chars[index]^(key^mask));
				index++;
			}while(index<chars.length);
			decoded[count++]=new String(chars).intern();
			if((position+=chunkLength)<packedLength){
				chunkLength=packed.charAt(position);
				continue;
			}
			if(secondPart){
				break;
			}
			// the second packed part is decoded with another key
			packed="";
			packedLength="".length();
			chunkLength='\u0004';
			position=-1;
			key=69;
			secondPart=true;
		}
		keywords=decoded;
	}

	static RuleCondition parse(String token){
		RuleCondition r=new RuleCondition();
		if(token.equalsIgnoreCase(keywords[1])){
			r.needsBasica=true;
			return r;
		}
		if(token.equalsIgnoreCase(keywords[5])){
			r.needsMedia=true;
			return r;
		}
		if(token.equalsIgnoreCase(keywords[3])){
			r.needsAlta=true;
			return r;
		}
		String[] p=token.split("");
		if(p[0].contains("")){
			r.requiredTypes.add(keywords[7]);
		}
		if(p[0].contains("")){
			r.requiredTypes.add(keywords[2]);
		}
		if(p[0].contains("")){
			r.requiredTypes.add(keywords[0]);
		}
		if(p[0].contains("")){
			r.requiredTypes.add(keywords[4]);
		}
		if(p[0].contains("")){
			r.requiredTypes.add(keywords[6]);
		}
		if(p[1].equalsIgnoreCase("")){
			r.minCount=1;
		}
		if(p[1].equalsIgnoreCase("")){
			r.minCount=4;
		}
		if(p[1].equalsIgnoreCase("")){
			r.minCount=7;
		}
		return r;
	}

}
