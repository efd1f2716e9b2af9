/*
 * Derives, for each record, a rate-scaled value and, depending on the project's mode, either a
 * Limits or a node value from a Node4 model and its holder Item2, and serves them through Entry.
 * The constructor fills the defaults used for the none record. recalculate fills the per-record
 * arrays, and these stay null until it runs. Record lookups use the record's depth as the array
 * index.
 */
package app.ui;

import java.util.Arrays;
import java.util.List;

/**
 * Stores results for methods.
 */
public class MemberTable implements Entry{	
	private final Item2 context;
	private final Node4 model;
	
	private final NumberValue defaultValue;
	private final NumberValue defaultNode;
	private final Limits defaultLink;
	
	private NumberValue[] values;
	private NumberValue[] nodes;
	private Limits[] links;
	
	MemberTable(
		Item2 argContext
	,	Node4 argModel
	){
		// Pages are resolved before any dependency or layout value is read.
		AppContext context = argContext.project;
		context.getPageRegistry().resolveAll();
		
		this.context		= argContext;
		this.model			= argModel;
		
		Item2 source		= model.getLayer();
		// The rate is a percentage. It is 100 when the holder is the model's own layer, 0 when
		// there is no dependency rule, and otherwise the rule's value for the default column.
		double rate			= 100;
		if(argContext!=source){
			Column rawValue		= CommandRegistry.getDefault();
			Rule depend			= argContext.getDependencyValue(source);
			if(depend==null)
				rate	= 0;
			else
				rate	= depend.get(rawValue,rawValue);
		}
		
		Extension baseVar	= argContext.getValueFor(model.getLayoutFor(null));
		NumberValue value	= baseVar==null?NumberValue.zero():baseVar.getEffectiveValue();
		{
			double rawVal	= NumberValue.doubleValue(value);
			// Rate 100 keeps the value object unchanged. Otherwise the raw value is scaled, so a
			// value of 40 at rate 25 gives 40*25/100 = 10, and the scaled figure is used below.
			if(rate==100){
				defaultValue	= value;
			}else{
				rawVal	= rawVal * rate/100;
				defaultValue	= NumberValue.fromDouble(context, rawVal);
			}
			
			ScaleFactor modules	= argModel.getCostFor(null);
			
			// Exactly one of defaultLink and defaultNode is set, and the other stays null. The
			// node value is the scaled raw value times the cost factor, so 10 with a factor of 3
			// gives 30.
			if(context.usesPrimaryMode()){
				defaultLink	= Limits.create(rawVal,modules);
				defaultNode	= null;
			}else{
				defaultLink	= null;
				defaultNode	= NumberValue.fromDouble(context, rawVal * modules.getValue());
			}
		}
	}
	
	@Override
	public void recalculate(){		
		AppContext context	= this.context.project;
		List<Record> traces	= context.getCommandBinder().getRecords();
		context.getPageRegistry().resolveAll();
		Item2 source		= model.getLayer();
		int n				= model.getPriority();
		// The arrays are reallocated only when the priority count changes. Otherwise they are
		// reused and overwritten.
		if(this.values==null || this.values.length!=n){
			this.values	= new NumberValue[n];
			this.nodes	= new NumberValue[n];
			this.links	= new Limits[n];
		}
		// Every slot starts at the defaults, so the array the loop leaves unwritten in the current
		// mode keeps its default, which is null.
		Arrays.fill(this.values, this.defaultValue);
		Arrays.fill(this.nodes, this.defaultNode);
		Arrays.fill(this.links, this.defaultLink);
		
		double rate			= 100;
		if(this.context!=source){
			Column rawValue		= CommandRegistry.getDefault();
			Rule depend			= this.context.getDependencyValue(source);
			if(depend==null)
				rate	= 0;
			else
				rate	= depend.get(rawValue,rawValue);
		}
		
		// Slot i comes from the i-th record of the command binder, so that list needs at least n
		// entries.
		for(int i=0; i<n; i++){
			Record record = traces.get(i);
			Mode2 mode = model.getLayoutFor(record);
			
			Extension extension		= this.context.getValueFor(mode);
			NumberValue value	= extension==null?NumberValue.zero():extension.getEffectiveValue();
			
			double rawVal		= NumberValue.doubleValue(value);
			
			if(rate==100){
				this.values[i]	= value;
			}else{
				rawVal	= rawVal * rate/100;
				this.values[i]	= NumberValue.fromDouble(context, rawVal);
			}
			
			ScaleFactor modules	= model.getCostFor(record);
			
			if(context.usesPrimaryMode()){
				this.links[i]	= Limits.create(rawVal,modules);
			}else{
				this.nodes[i]	= NumberValue.fromDouble(context, rawVal * modules.getValue());
			}
		}
	}
	
	@Override
	public NumberValue getFallbackValue() {
		// Returns defaultNode, which is null in primary mode.
		return altValueAt(null);
	}
	
	@Override
	public ColorLevel getRate() {
		return getDefaultLink();
	}
	
	@Override
	public ColorLevel rateAt(Record argRecord) {
		return getLinkFor(argRecord);
	}
	
	@Override
	public Config getTradeInfo() {
		return model.getStyle();
	}

	@Override
	public Asset getSettings() {
		return model.getRole();
	}

	@Override
	public ScaleFactor getCashFlowAt(Record argRecord) {
		return model.getCostFor(argRecord);
	}
	
	@Override
	public Mode2 getLotFor(Record argRecord){
		return model.getLayoutFor(argRecord);
	}

	@Override
	public Percent getPricing() {
		return model.getDimension();
	}

	@Override
	public CellValue getLimits() {
		return model.getShape();
	}
	
	@Override
	public Node4 getPosition() {
		return model;
	}
	
	@Override
	public NumberValue valueAt(Record argRecord) {
		// Any other record indexes the recalculated values by its depth.
		if(Record.isNone(argRecord)){
			return defaultValue;
		}
		
		return values[argRecord.getDepth()];
	}

	@Override
	public Column getAccount() {
		// Each of the three account getters returns the same default column.
		return CommandRegistry.getDefault();
	}

	@Override
	public Column getMainAccount() {
		return CommandRegistry.getDefault();
	}
	
	@Override
	public NumberValue altValueAt(Record argRecord) {
		if(Record.isNone(argRecord)){
			return defaultNode;
		}
		
		return nodes[argRecord.getDepth()];
	}
	
	public Limits getLinkFor(Record argRecord) {
		if(Record.isNone(argRecord)){
			return defaultLink;
		}
		// If the depth falls outside the array, or recalculate has not run yet, the exception is
		// logged and the default link is returned.
		try{
			return links[argRecord.getDepth()];
		}catch(Exception ex){
			Log.logPair(lookupStrings[0], (Object) lookupStrings[1]);
		}
		return defaultLink;
	}
	
	@Override
	public Item2 getPortfolio() {
		return this.model.getLayer();
	}
	
	@Override
	public NumberValue getBaseValue() {
		return this.defaultValue;
	}
	
	@Override
	public Column getAccountField() {
		return CommandRegistry.getDefault();
	}
	
	@Override
	public Item2 getHolder() {
		return context;
	}
	
	public Limits getDefaultLink() {
		return getLinkFor(null);
	}

	/**
	 * Filled once at class load and used only as the log message in getLinkFor.
	 */
	private static final String[] lookupStrings;
	
	static {
		String[] decoded = new String[2];
		decode(decoded, 0, "", '\u001f', 53);
		lookupStrings = decoded;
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
	
	/**
	 * The key repeats every seven positions, counted from the start of each chunk.
	 */
	private static int keyAt(int pos){
		switch(pos % 7){
			case 0:
				return 84;
			case 1:
				return 103;
			case 2:
				return 105;
			case 3:
				return 125;
			case 4:
				return 13;
			case 5:
				return 110;
			default:
				return 23;
		}
	}
}
