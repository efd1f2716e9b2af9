/*
 * Looks up CellSlot entries by Record in a hash map, where a null record is looked up as
 * Record.NONE.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps records to their cell slots.
 */
public class LookupCache {
	private Map<Record, CellSlot> entries;

	public LookupCache(){
		entries	= new HashMap<Record, CellSlot>();
	}

	public CellSlot getEntry(Record argTrace){
		if(argTrace==null){
			argTrace = Record.NONE;
		}
		return entries.get(argTrace);
	}
}
