/*
 * Writes a report document. The constructor writes a header and a title. writeReport then lists,
 * for each group node, every tag from the edit history together with the report items matched to
 * it, and writeSummary does the same over the registry's options. Both passes first build, for
 * every tag, a set of matched entries plus all of their ancestors. They then walk the flat list in
 * order, print each member's full ancestor chain, and end with flushAll. All output goes through
 * one ReportWriter3 that wraps the given PrintWriter.
 */
package app.ui;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Writes, per profile, the report items (with their parent chains) grouped by tag.
public class ReportWriter11 {
	private final AppContext context;
	private final Report tree;
	private final ReportWriter3 out;

	public ReportWriter11( AppContext context, Report tree, PrintWriter writer ) {
		this.context = context;
		this.tree = tree;
		out = new ReportWriter3( writer );

		String mode = context.getModeState().asGroup();

		StringBuilder title = new StringBuilder();
		out.beginTag( context.getProductName(), mode, Messages.get( strings[ 0 ] ) );
		out.endTag( DateFormat.getDateInstance().format( new Date() ), mode, strings[ 1 ] );

		title.append( Messages.styled( strings[ 3 ], TextStyle.Title ) );
		title.append( strings[ 2 ] );

		// A null tree still gets a title, with a fallback message in place of the report name;
		// writeReport then writes nothing.
		if( tree == null ) {
			title.append( Messages.get( strings[ 4 ] ) );
		} else {
			title.append( tree.getName() );
		}
			out.writeText( title.toString() );
			out.writeRaw( title.toString() );
		if( tree != null )
			out.writeEscaped( tree.getLabel() );
	}

	public void writeReport() {
		if( tree == null ) {
			return;
		}

		for( GroupNode node : context.getNodes() ) {
			writeMatches( tree, node );
		}
		out.flushAll();
	}

	private void writeMatches( Report report, GroupNode node ) {
		Set<CatalogItem> items;
		// One set is created up front for each edit-history tag, so output follows the history's
		// order and tags with no matches are skipped later.
		Map<Tag,Set<CatalogItem>> used = new HashMap<>();

		for( Tag item : context.getEditHistory().getItems() ) {
			used.put( item, new HashSet<CatalogItem>() );
		}

		for( CatalogItem item : report.getFlatItems() ) {
			SiteSlot status = node.getMethodEntry( item );
			if( status == null ) {
				continue;
			}

			for( Tag tag : status.getSlots().getItems() ) {
				items = used.get( tag );
				// Adds the item and then walks up its parents. Stopping at the first parent
				// already present is enough, because that parent's ancestors were added along with
				// it, so each set stays closed under parents.
				for( CatalogItem parent = item; parent != null; parent = parent.getParent() ) {
					if( !items.add( parent ) ) {
						break;
					}
				}
			}
		}

		out.beginItem( 1, node.toString() );
		for( Tag item : context.getEditHistory().getItems() ) {
			writeMatchesOf( report, item, used.get( item ) );
		}
	}

	private void writeMatchesOf( Report report, Tag tag, Set<CatalogItem> active ) {
		if( active.isEmpty() ) {
			return;
		}

		out.beginItem( 2, tag.toString() );

		// Iterating the flat list rather than the set keeps the report's order. Each member prints
		// its whole chain, so a parent shows up again before every matched descendant.
		for( CatalogItem item : report.getFlatItems() ) {
			writeChain( item, active );
		}
	}

	private void writeChain( CatalogItem item, Set<CatalogItem> items ) {
		if( !items.contains( item ) ) {
			return;
		}

		List<CatalogItem> chain = new ArrayList<>();
		// Prepending builds the chain root-first: item C with parent B under root A yields [A, B,
		// C].
		while( item != null ) {
			chain.add( 0, item );
			item = item.getParent();
		}

		for( CatalogItem entry : chain ) {
			// The indent is half the entry's measure, so a measure of 3 gives 1.5.
			out.addScaledText( 0.5 * entry.measure(), entry.toString() );
		}

		out.flushNode();
	}

	void writeSummary() {
		for( GroupNode node : context.getNodes() ) {
			writeMatchesOf( node );
		}
		out.flushAll();
	}

	private void writeMatchesOf( GroupNode node ) {
		Set<Node2> active;
		Map<Tag,Set<Node2>> used = new HashMap<>();

		for( Tag tag : context.getEditHistory().getItems() ) {
			used.put( tag, new HashSet<Node2>() );
		}

		// Builds the same upward-closed sets as writeMatches, here for every registry option,
		// using the node's field entries.
		for( Node2 course : Registry.getOptions() ) {
			BranchSlot status = node.getFieldEntry( course );
			for( Tag tag : status.getSlots().getItems() ) {
				active = used.get( tag );
				for( Node2 node2 = course; node2 != null; node2 = node2.getParent() ) {
					if( !active.add( node2 ) ) {
						break;
					}
				}
			}
		}

		out.beginItem( 1, node.toString() );
		for( Tag r : context.getEditHistory().getItems() ) {
			writeMatchesOf( r, used.get( r ) );
		}
	}

	private void writeMatchesOf( Tag tag, Set<Node2> active ) {
		if( active.isEmpty() ) {
			return;
		}

		out.beginItem( 2, tag.toString() );

		for( Node2 option : Registry.getOptions() ) {
			writeChainOf( option, active );
		}
	}

	private void writeChainOf( Node2 handle, Set<Node2> items ) {
		if( !items.contains( handle ) ) {
			return;
		}

		List<Node2> req = new ArrayList<>();
		for( ; handle != null; handle = handle.getParent() ) {
			req.add( 0, handle );
		}

		for( Node2 entry : req ) {
			// The indent grows with depth: a root at depth 0 gets 0.5 and depth 2 gets 1.5.
			out.addScaledText( 0.5 * (entry.getDepth() + 1), entry.toString() );
		}

		out.flushNode();
	}
	/**
	 * Texts for the constructor's header and title, read by fixed index.
	 */
	private static final String[] strings;
	static {
		String[] r = new String[5];
		int rIdx = 0;
		String enc = "";
		int encLen = enc.length();
		int pos = -1;
		int subLen = 7;
		int key = 23;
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
						h = 12;
						break;
					case 1:
						h = 118;
						break;
					case 2:
						h = 76;
						break;
					case 3:
						h = 107;
						break;
					case 4:
						h = 83;
						break;
					case 5:
						h = 108;
						break;
					default:
						h = 110;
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
			subLen = 7;
			pos = -1;
			key = 36;
			last = true;
		}
		strings = r;
	}
}
