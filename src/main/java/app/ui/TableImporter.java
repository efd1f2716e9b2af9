/*
 * Reads a CSV table and turns each row into a setDescription call on the undo manager, linking a
 * group node, a record and a course or report item with a status text. Both import methods first
 * map header names to column indexes and stop with a warning at the first required column that is
 * missing. They then resolve each row's cells and skip any row whose lookups fail. importTable
 * resolves registry options and wraps the rows in start and finish; importTableInto resolves items
 * in a given report.
 */
package app.ui;

import java.io.Reader;

public class TableImporter {
	private final AppContext context;
	private final Reader reader;
	/**
	 * Header names and warning texts, read by fixed index in both import methods.
	 */
	private static final String[] headers;
	static {
		String[] r = new String[17];
		int rIdx = 0;
		String enc = "";
		int encLen = enc.length();
		int pos = -1;
		int subLen = 7;
		int key = 104;
		boolean last = false;
		while( true ) {
			if (enc.isEmpty()) break;
			pos++;
			char[] cs = enc.substring( pos, pos + subLen ).toCharArray();
			int i = 0;
			do {
				int h;
				switch( i % 7 ) {
					case 0:
						h = 28;
						break;
					case 1:
						h = 24;
						break;
					case 2:
						h = 14;
						break;
					case 3:
						h = 96;
						break;
					case 4:
						h = 19;
						break;
					case 5:
						h = 60;
						break;
					default:
						h = 127;
						break;
				}
				cs[i] = (char) ( cs[i] ^ ( key ^ h ) );
				i++;
			} while( i < cs.length );
			r[ rIdx++ ] = new String( cs ).intern();
			pos += subLen;
			if( pos < encLen ) {
				subLen = enc.charAt( pos );
				continue;
			}
			if( last ) break;
			// switch to the second encoded block
			enc = "";
			encLen = enc.length();
			subLen = 25;
			pos = -1;
			key = 17;
			last = true;
		}
		headers = r;
	}

	public TableImporter( AppContext context, Reader reader ) {
		this.context = context;
		this.reader = reader;
	}

	public void importTable() {
		CsvReader reader2 = new CsvReader( reader, context.getModeState().getBody() );

		int valueIdx = -1, altIdx = -1, nodeIdx = -1, labelIdx = -1, statusIdx = -1;

		// Headers match case-insensitively. If a name appears twice, the later column wins,
		// because its index simply overwrites the earlier one.
		for( int i = 0; i < reader2.fieldCount(); i++ ) {
			String label = reader2.getField( i );

			if( label.equalsIgnoreCase( headers[ 7 ] ) ) {
				valueIdx = i;
			} else if( label.equalsIgnoreCase( headers[ 8 ] ) ) {
				altIdx = i;
			} else if( label.equalsIgnoreCase( headers[ 1 ] ) ) {
				nodeIdx = i;
			} else if( label.equalsIgnoreCase( headers[ 4 ] ) ) {
				labelIdx = i;
			} else if( label.equalsIgnoreCase( headers[ 0 ] ) ) {
				statusIdx = i;
			}
		}

		// The course can be found through either of two columns, so only having both missing is an
		// error; each of the other columns is required.
		if( valueIdx < 0 && altIdx < 0 ) {
			MessageDialogs.showWarning( reader.toString(), context, headers[ 9 ] );
			return;
		}
		if( nodeIdx < 0 ) {
			MessageDialogs.showWarning( reader.toString(), context, headers[ 15 ] );
			return;
		}
		if( labelIdx < 0 ) {
			MessageDialogs.showWarning( reader.toString(), context, headers[ 13 ] );
			return;
		}
		if( statusIdx < 0 ) {
			MessageDialogs.showWarning( reader.toString(), context, headers[ 2 ] );
			return;
		}

		FilterApplier action = context.getUndoManager();
		// start is called before the rows and finish after them, so every row of one import is
		// applied between the two calls.
		action.start();

		while( reader2.advance() ) {
			Node2 field = lookupCourse( reader2, valueIdx, altIdx );
			// A row whose course, node or record cannot be resolved is dropped without notice, and
			// the loop moves on.
			if( field == null ) continue;
			GroupNode node = context.getNodeRegistry().findNode(reader2.getValue( nodeIdx ) );
			if( node == null ) continue;
			Record context2 = context.getCommandBinder().findRecord( reader2.getValue( labelIdx ) );
			if( context2 == null ) continue;
			action.setDescription( node, field, context2, reader2.getValue( statusIdx ) );
		}

		action.finish();
	}

	public void importTableInto( Report tree ) {
		CsvReader reader2 = new CsvReader( reader, context.getModeState().getBody() );

		int valueIdx = -1, altIdx = -1, nodeIdx = -1, labelIdx = -1;
		for( int i = 0; i < reader2.fieldCount(); i++ ) {
			String label = reader2.getField( i );

			if( label.equalsIgnoreCase( headers[ 16 ] ) ) {
				valueIdx = i;
			} else if( label.equalsIgnoreCase( headers[ 14 ] ) ) {
				altIdx = i;
			} else if( label.equalsIgnoreCase( headers[ 3 ] ) ) {
				nodeIdx = i;
			} else if( label.equalsIgnoreCase( headers[ 12 ] ) ) {
				labelIdx = i;
			}
		}

		// Here all four columns are required; a warning shows at the first missing one and nothing
		// is imported.
		if( valueIdx < 0 ) {
			MessageDialogs.showWarning( reader.toString(), context, headers[ 11 ] );
			return;
		}
		if( altIdx < 0 ) {
			MessageDialogs.showWarning( reader.toString(), context, headers[ 6 ] );
			return;
		}
		if( nodeIdx < 0 ) {
			MessageDialogs.showWarning( reader.toString(), context, headers[ 5 ] );
			return;
		}
		if( labelIdx < 0 ) {
			MessageDialogs.showWarning( reader.toString(), context, headers[ 10 ] );
			return;
		}

		FilterApplier action = context.getUndoManager();

		while( reader2.advance() ) {
			CatalogItem item = tree.getItem( reader2.getValue( valueIdx ) );
			if( item == null ) continue;
			GroupNode node = context.getNodeRegistry().findNode(reader2.getValue( altIdx ) );
			if( node == null ) continue;
			Record context2 = context.getCommandBinder().findRecord( reader2.getValue( nodeIdx ) );
			if( context2 == null ) continue;
			action.setDescription( node, item, context2, reader2.getValue( labelIdx ) );
		}
	}

	private Node2 lookupCourse( CsvReader reader2, int valueIdx, int altIdx ) {
		String alt = altIdx < 0 ? null : reader2.getValue( altIdx );
		String code = valueIdx < 0 ? null : reader2.getValue( valueIdx );
		// A missing column passes null for that key to findNode. When nothing matches, the
		// alternate value goes to the logger, and the null result makes the caller skip the row.
		Node2 result = Registry.getNodeTree().findNode( alt, code );
		if( result == null )
			AppLogger.logOnceDuplicateField( alt );
		return result;
	}

}
