package app.ui;

import java.util.List;

/**
 * Writes the method summary section.
 *
 */
public class ClassReportWriter{
	private final ReportWriter2 writer;
	private final AppContext context;
	private final QueryRequest query;
	private final Style style = Style.VALUE;
	private final List<Column> columns;
	private final List<Mode2> modes;
	
	
	public ClassReportWriter(ReportWriter2 argWriter, AppContext argContext, QueryRequest argQuery){
		writer = argWriter;
		context = argContext;
		query	= argQuery;
		
		columns	= query.getGroups();
		modes	= query.getRules();
	}
	
	/**
	 * Writes the list of methods as a list of links
	 */
	void writeMethods(int argLevel){
		List<GroupNode> roots = query.getNodes();
		
		writer.beginItem(argLevel, Messages.getStyled(strings[7], TextStyle.Sentence));
		writer.endBlock();
		writer.setLevel(1);
		
		//write the list of anchors
		for(GroupNode node: context.getNodes()){
			if(roots!=null && roots.size()>0){
				if(!roots.contains(node)){
					continue;
				}
			}
			
			writer.addText(node.toString());
			writer.setLevel(2);
			
			GroupNode parent = node.getParent();
			if(parent!=null)
				writer.addText( 
						String.format(strings[5], Messages.get(strings[6]), parent) 
					);
			
			for(ClassNode tag: node.getTagSet()){
				writer.addText(
						String.format(strings[8], Messages.get(strings[0]), tag)
					);
			}
			
			writer.endLine();
			
			String doc = node.getNote();
			if(doc!=null && doc.length()>0){
				writer.endLine();
				ReportHelper.writeLines(writer, 1D, doc);
				writer.setLevel(1);
			}
		}
		
		writer.endLine();
		writer.beginBlock();
	}
	
	/**
	 * Writes the list of items that have some assigned property
	 */
	void writeFlags(int argLevel){
		ModifierMap map = context.getModifierMap();
		if(map.getItemModifierCount()==0)
			return;
		
		List<GroupNode> roots = query.getNodes();
		
		writer.beginItem(argLevel,  Messages.getStyled(strings[2], TextStyle.Sentence));
		writer.endBlock();
		writer.setLevel(1);
		
		//write the list of anchors
		for(GroupNode root: context.getNodes()){
			if(roots!=null && roots.size()>0){
				if(!roots.contains(root)){
					continue;
				}
			}
			
			writer.addText(root.toString());
			writer.setLevel(2);
			
			//write all flags in them
			for(MemberNode item: MemberIndex.getFlatList()){
				if(!map.hasItemModifier(root, item))
					continue;
				
				writer.addText(item.describe());
			}
			
			writer.endLine();
		}
		
		writer.endLine();
		writer.beginBlock();
	}
	
	/**
	 * Writes the value table section.
	 */
	void writeSection(int argLevel) {
		if(!context.getModeState().isEnabled())
			return;
		
		writer.beginItem(argLevel, Messages.get(strings[3]));
		
		if(Edition.isEditionTwo()){
			writeVariables();
			return;
		}
		
		writeFields();
	}
	
	private void writeFields(){
		final List<Column> columns = this.columns;
		final int nColumns		= columns.size();

		writer.beginGroup(1 + nColumns);
		writer.endTable();
		writer.beginLink(Messages.get(strings[1]));
		for(Column column: columns){
			writer.beginLink(column.getHeading());
		}
		writer.endGroup();

		for(GroupNode node: query.getNodes()){
			writeMethodRow(node);
		}
		writer.beginTable();
	}
	
	/**
	 * Writes the variable headings and data.
	 */
	private void writeVariables(){
		final List<Mode2> columns = this.modes;
		final int nColumns		= columns.size();

		writer.beginGroup(1 + nColumns);
		writer.endTable();
		writer.beginLink(Messages.get(strings[4]));
		for(Mode2 column: columns){
			writer.beginLink(column.getHeading());
		}
		writer.endGroup();

		for(GroupNode node: query.getNodes()){
			writeVariableRow(node);
		}
		writer.beginTable();
	}
	
	private void writeMethodRow(GroupNode group){
		writer.endTable();
		writer.endLink(group.toString());
		for(Column label : columns){
			writer.writeStyled(style,group.getScoreValue(label).toString());
		}
		writer.endGroup();
	}
	
	private void writeVariableRow(GroupNode node){
		writer.endTable();
		writer.endLink(node.toString());
		for(Mode2 header: modes){
			writer.writeStyled(style,node.getScoreAt(header).toString());
		}
		writer.endGroup();
	}
	
	
	
	
	
	private static final String[] strings;
	
	static {
		String[] decoded = new String[9];
		int count = decode(decoded, 0, "", '\f', 111);
		decode(decoded, count, "", '\u0006', 1);
		strings = decoded;
	}
	
	/**
	 * Decodes the length-prefixed chunks of data into target from index on
	 * and returns the next free index.
	 */
	private static int decode(String[] target, int index, String data, int length, int seed){
		int pos = 0;
		while(true){
			if (data.isEmpty()) return index;
			char[] chars = data.substring(pos, pos + length).toCharArray();
			for(int j=0; j<chars.length; j++){
				chars[j] ^= seed ^ keyAt(j);
			}
			target[index++] = new String(chars).intern();
			pos += length;
			if(pos >= data.length()){
				return index;
			}
			length = data.charAt(pos++);
		}
	}
	
	private static int keyAt(int pos){
		switch(pos % 7){
			case 0:
				return 65;
			case 1:
				return 49;
			case 2:
				return 92;
			case 3:
				return 86;
			case 4:
				return 51;
			case 5:
				return 96;
			default:
				return 78;
		}
	}
}
