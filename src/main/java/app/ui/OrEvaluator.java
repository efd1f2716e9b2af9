/*
 * Combines Criterion children as alternatives. find returns the first child's non-null match,
 * matches succeeds if any child matches, and score and cost keep the best positive child value.
 * compile turns the children into an EvaluatorList, and appendTo prints each child in parentheses
 * joined by the separator. Tag, kind and group sets are unions of the children's sets, cached on
 * the first non-null result, and null means no restriction when every child returns null.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrEvaluator extends Criterion{
	private final List<Criterion> children = new ArrayList<>();

	/**
	 * A null criterion is dropped, so the children list never holds null.
	 */
	public void addChild(Criterion matcher) {
		if (matcher == null) {
			return;
		}

		children.add(matcher);
	}

	@Override
	public Match find() {
		// Children are tried in insertion order, so an earlier child takes precedence when several
		// would match.
		for (Criterion child : children) {
			Match match = child.find();

			if (match != null) {
				return match;
			}
		}

		return null;
	}

	@Override
	public double score(GroupNode node, NodeSet cycleGuard) {
		// Starting at -1 means the result is -1 when no child scores above zero: child scores 0
		// and 0.4 give 0.4, while 0 and -2 give -1.
		double best = -1.0d;

		for (Criterion child : children) {
			// Each alternative gets its own copy of the guard, so nodes visited while scoring one
			// branch do not block another branch.
			NodeSet branchGuard = new NodeSet(cycleGuard);
			double score = child.score(node, branchGuard);

			if (score > 0.0d) {
				best = Math.max(best, score);
			}
		}

		return best;
	}

	@Override
	public double cost(Context context) {
		double best = -1.0d;

		for (Criterion child : children) {
			double score = child.cost(context);

			if (score > 0.0d) {
				best = Math.max(best, score);
			}
		}

		return best;
	}

	@Override
	public void appendTo(StringBuilder builder) {
		// With no children nothing is appended, not even parentheses.
		if (children.size() == 0) {
			return;
		}

		boolean first = true;
		for (Criterion child : children) {
			if (first) {
				first = false;
			} else {
				builder.append(separator);
			}

			builder.append('(');
			child.appendTo(builder);
			builder.append(')');
		}
	}
	
	private static final String separator;

	// Decodes the separator string in place.
	static {
		char[] data = "".toCharArray();
		int i = 0;
		if (data.length > 0)
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 100;
				break;
			case 1:
				mask = 84;
				break;
			case 2:
				mask = 89;
				break;
			case 3:
				mask = 33;
				break;
			case 4:
				mask = 59;
				break;
			case 5:
				mask = 71;
				break;
			default:
				mask = 85;
				break;
			}
			data[i] = (char) (data[i] ^ (108 ^ mask));
			i++;
		} while (i < data.length);

		separator = new String(data).intern();
	}


	@Override
	public int weight(Context context) {
		// The result is the smallest child weight, capped at 1000: children weighing 3 and 8 give
		// 3, and no children give 1000.
		int weight = 1000;
		
		for(Criterion child : children) {
			int childWeight = child.weight(context);
			weight = Math.min(weight, childWeight);
		}
		
		return weight;
	}

	@Override
	public EvaluatorNode compile() {
		EvaluatorList group = new EvaluatorList();

		for (Criterion child : children) {
			group.add(child.compile());
		}

		return group;
	}
	
	@Override
	public boolean matches(Context context) {
		for (Criterion child : children) {
			if(child.matches(context)) {
				return true;
			}
		}
		
		return false;
	}

	private Set<ClassNode> tokenCache;
	private Set<Column> typeCache;
	private FlagSet rangeCache;
	
	@Override
	public Set<ClassNode> getTags() {
		// The cache is never cleared, so children added after the first non-null result are not
		// reflected; a null result is not cached and is worked out again on each call.
		if(tokenCache != null) {
			return tokenCache;
		}
		
		boolean wildcard = true;
		for(Criterion child : children) {
			// wildcard stays true only when every child returns null, and an empty child list also
			// counts as a wildcard.
			wildcard &= child.getTags() == null;
		}
		
		if(wildcard) {
			tokenCache = null;
			return null;
		}
		
		tokenCache = new HashSet<ClassNode>();
		for(Criterion child : children) {
			if(child.getTags() != null) {
				tokenCache.addAll(child.getTags());
			}
		}
		
		return tokenCache;
	}
	
	@Override
	public Set<Column> getKinds() {
		if(typeCache != null) {
			return typeCache;
		}
		
		boolean wildcard = true;
		for(Criterion child : children) {
			wildcard &= child.getKinds() == null;
		}
		
		if(wildcard) {
			typeCache = null;
			return null;
		}
		
		typeCache = new HashSet<Column>();
		for(Criterion child : children) {
			if(child.getKinds() != null) {
				typeCache.addAll(child.getKinds());
			}
		}
		
		return typeCache;
	}
	
	@Override
	public FlagSet getGroups() {
		if(rangeCache != null) {
			return rangeCache;
		}
		
		boolean wildcard = true;
		for(Criterion child : children) {
			wildcard &= child.getGroups() == null;
		}
		
		if(wildcard) {
			rangeCache = null;
			return null;
		}
		
		rangeCache = new FlagSet();
		for(Criterion child : children) {
			if(child.getGroups() != null) {
				// Non-null child group sets are merged into one fresh FlagSet, which becomes the
				// cached value.
				rangeCache.unionWith(child.getGroups());
			}
		}
		
		return rangeCache;
	}	
}
