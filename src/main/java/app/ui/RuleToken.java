package app.ui;

class RuleToken {

	final int kind;
	final String text;

	private static final String[] labels;

	static {
		String[] decoded=new String[3];
		int count=0;
		String packed="";
		int packedLength="".length();
		char chunkLength='\u0005';
		int position=-1;
		int key=71;
		while(true){
			if (packed.isEmpty()) break;
			position++;
			char[] chars=packed.substring(position,position+chunkLength).toCharArray();
			int index=0;
			do{
				int mask;
				switch(index%7){
					case 0:
						mask=72;
						break;
					case 1:
						mask=99;
						break;
					case 2:
						mask=8;
						break;
					case 3:
						mask=126;
						break;
					case 4:
						mask=52;
						break;
					case 5:
						mask=28;
						break;
					default:
						mask=73;
						break;
				}
				chars[index]=(char)(chars[index]^(key^mask));
				index++;
			}while(index<chars.length);
			decoded[count++]=new String(chars).intern();
			if((position+=chunkLength)>=packedLength){
				break;
			}
			chunkLength=packed.charAt(position);
		}
		labels=decoded;
	}

	RuleToken(int k,String buffer){
		kind=k;
		text=buffer;
	}

	@Override
	public String toString(){
		if(kind==0){
			return labels[0]+text;
		} else if(kind==1){
			return labels[1];
		} else if(kind==2){
			return labels[2];
		}
		return String.valueOf(kind);
	}

}
