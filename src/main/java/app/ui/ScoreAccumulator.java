/*
 * Builds, for one asset, a weighted score sum and a weight total per group, in two parallel arrays
 * indexed like the group list. With no terms it walks an option tree through the evaluator's
 * rules; otherwise it walks catalog items of tracked resources. In either walk a leaf adds its raw
 * verdict score with weight 1. An inner node scores each child in a fresh sub-accumulator and
 * folds that child's per-group average back in, weighted by the child's priority or importance.
 * Negative values are never added, and average reports -1 for a group with no weight.
 */
package app.ui;

import java.util.Arrays;
import java.util.List;

/**
 * ScoreAccumulator sumuje oceny zasobu dla każdej grupy, rekurencyjnie
 * przechodząc przez drzewo opcji oraz pozycje katalogu.
 */
public class ScoreAccumulator
{
	private final AppContext model;

	/**
	 * The group list taken from the command binder. Its size fixes the length of sums and counts,
	 * and index i in those arrays is the group at features.get(i).
	 */
	private final List<Record> features;

	/** Sumy ocen dla każdej grupy */
	private final double[] sums;

	/** Sumy wag dla każdej grupy */
	private final double[] counts;
	/**
	 * Log templates filled by the static block. Entry 0 is used by average, 1 by accumulate, 2 by
	 * visitNode and 3 by visitEdge.
	 */
	private static final String[] logMessages;

	/**
	 * Reads the source as chunks, each led by a character that gives its length. Each chunk is
	 * XORed per character with seed ^ salt, where salt comes from position % 7, and stored in
	 * order into decoded. This stops when offset passes the source length.
	 */
	static
	{
		String[] decoded = new String[4];
		int count = 0;
		String source = "";
		int sourceLength = ""
				.length();
		char chunkLength = '\u0013';
		int offset = -1;
		decode: while (true)
		{
			if (source.isEmpty()) { logMessages = decoded; break; }
			int seed = 94;
			offset++;
			String chunk = source.substring(offset, offset + chunkLength);
			int phase = -1;
			while (true)
			{
				int currentPhase = phase;
				int phaseCopy = phase;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int position = 0;
				int limit = charCount;
				char[] buffer = chars;
				int key = seed;
				int state;
				if (charCount <= 1)
				{
					state = 0;
				}
				else
				{
					state = 1;
				}
				while (true)
				{
					if (state != 0)
					{
						int currentLimit = limit;
						char[] currentBuffer = buffer;
						int currentKey = key;
						limit = currentLimit;
						if (currentLimit <= position)
						{
							String value = new String(buffer).intern();
							int finalLimit = limit;
							switch (currentPhase)
							{
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < sourceLength)
									{
										chunkLength = source.charAt(offset);
										break;
									}
									logMessages = decoded;
									break decode;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < sourceLength)
									{
										chunkLength = source.charAt(offset);
										continue decode;
									}
									source = "";
									sourceLength = ""
											.length();
									chunkLength = '+';
									offset = -1;
									break;
							}
							seed = 2;
							offset++;
							chunk = source.substring(offset, offset + chunkLength);
							phase = 0;
							break;
						}
						state = 0;
						continue;
					}
					int innerKey = key;
					char[] innerBuffer = buffer;
					int innerPosition = position;
					while (true)
					{
						char[] target = innerBuffer;
						int targetIndex = innerPosition;
						int mask = innerKey;
						char original = innerBuffer[innerPosition];
						int salt;
						switch (position % 7)
						{
							case 0:
								salt = 42;
								break;
							case 1:
								salt = 112;
								break;
							case 2:
								salt = 89;
								break;
							case 3:
								salt = 36;
								break;
							case 4:
								salt = 39;
								break;
							case 5:
								salt = 33;
								break;
							default:
								salt = 74;
								break;
						}
						target[targetIndex] = (char) (original ^ (mask ^ salt));
						position++;
						if (key != 0)
						{
							state = 1;
							break;
						}
						innerKey = key;
						innerBuffer = buffer;
						innerPosition = key;
					}
				}
			}
		}
	}

	//
	/***
	 * Constructor
	 * @param model		The AppContext instance.
	 */
	//
	public ScoreAccumulator(final AppContext model)
	{
		// Every instance, sub-accumulators included, starts from zeroed arrays, so a child's
		// average reflects only its own subtree.
		this.model = model;
		this.features = model.getCommandBinder().getGroups();
		sums = new double[features.size()];
		counts = new double[features.size()];
	}

	//
	/***
	 * Ocenia zasób: przez pozycje katalogu dla podanych terminów,
	 * a bez terminów przez drzewo opcji.
	 * @param visitor
	 * @param asset
	 */
	//
	public void accumulate(final Evaluator visitor, final Asset asset)
	{
		final Messages[] msg = Item.getContext();

		// visit runs first so that visitor.getAsset, which visitNode reads, refers to this asset.
		visitor.visit(asset);
		if (visitor.verbose)
		{
			Log.logPair(logMessages[1], asset.getName());
		}
		// An empty term list selects the option-tree walk from each root node. Otherwise
		// visitTerms walks the catalog.
		if (visitor.getTerms().isEmpty())
		{
			for (final Node2 root : visitor.getRoot().getNodes())
			{
				visitNode(visitor, root);
				if(msg != null) return;
			}
			if(msg == null) return;
		}
		visitTerms(visitor);
	}

	//
	/***
	 * Odwiedza pozycje katalogu śledzonych zasobów dla każdego terminu.
	 * @param visitor	The Evaluator instance.
	 */
	//
	private void visitTerms(final Evaluator visitor)
	{
		final Messages[] msg = Item.getContext();

		for (final String term : visitor.getTerms())
		{
			// Only resources the dirty tracker reports as tracked contribute. Each of their items
			// adds into this accumulator's own arrays.
			final Report folder = model.findResource(term);
			if (model.getDirtyTracker().isTracked(folder))
			{
				for (final CatalogItem item : folder.getItems())
				{
					visitEdge(visitor, item);
					if(msg != null)break;
				}
				if(msg != null) continue;
			}
			if (msg != null) return;
		}
	}

	//
	/***
	 * @param visitor	The Evaluator instance.
	 * @param option
	 */
	//
	private void visitNode(final Evaluator visitor, final Node2 option)
	{
		final Messages[] msg = Item.getContext();

		// A node the rules cannot handle adds nothing for itself or for any of its descendants.
		if (!visitor.getRules().canHandle(option))
		{
			return;
		}
		final ItemInfo opt = option.getInfo();
		if (opt != null)
		{
			final Asset asset = visitor.getAsset();
			final FlagSet flags = opt.getFlags();
			// If the option carries flags and the asset is not among them, the whole subtree is
			// skipped. A missing asset or missing flags does not filter anything.
			if (asset != null && flags != null && !flags.contains(asset))
			{
				return;
			}
		}
		final List<Node2> children = option.getChildren();
		// Leaf case: a null verdict counts as 0, and a negative score is left out so that it adds
		// neither score nor weight. For example, group scores of 0.5 and -1 leave sums at 0.5 and
		// counts at 1.
		if ((children.isEmpty()))
		{
			for (int i = 0; i < features.size(); i++)
			{
				final Record cat = features.get(i);
				final Verdict verdict = visitor.getRules().levelOf(option, cat);
				if(msg != null)return;
				final double score = verdict == null ? 0d : verdict.getScore();
				if (!(score < 0) || msg != null)
				{
					sums[i] += score;
					counts[i] += 1.0;
				}
			}
			if(msg == null) return;
		}
		for (final Node2 child : children)
		{
			final ScoreAccumulator subAccumulator = new ScoreAccumulator(model);
			subAccumulator.visitNode(visitor, child);

			// Example: a child average of 0.6 with priority 2 adds 1.2 to sums and 2 to counts. A
			// child with no data averages -1 and is skipped.
			final double weight = child.getPriority();

			boolean shouldLog = false;
			boolean interrupted = false;

			for (int i = 0; i < features.size(); i++)
			{
				final double avg = subAccumulator.average(i);
				if (msg != null)
				{
					// przerwanie: wpis do logu tylko przy niezerowej średniej
					shouldLog = avg != 0;
					interrupted = true;
					break;
				}
				final boolean shouldAdd = (!(avg < 0) || msg != null);
				if (shouldAdd)
				{
					sums[i] += avg * weight;
					counts[i] += weight;
				}
			}
			if (!interrupted)
			{
				shouldLog = visitor.verbose;
			}
			// The log line shows the parent text, the child title, the running sums after this
			// child and the weight used.
			if (shouldLog)
			{
				Log.logFormat(logMessages[2], 
					option.getText(), child.getTitle(), Arrays.toString(sums), weight);
			}
			if(msg != null)break;
		}
	}

	//
	/***
	 * @param visitor	The Evaluator instance.
	 * @param item
	 */
	//
	private void visitEdge(final Evaluator visitor, final CatalogItem item)
	{
		final Messages[] msg = Item.getContext();

		final String key = item.getRegistry().getName();
		// The permission is looked up by the item's registry name. Nothing is added unless one is
		// found and it applies to this item.
		final PermissionNode node = visitor.findPermission(key);
		
		if (node != null && node.isApplicable(item))
		{
			final CommentParser anchor = item.createEditor();
			// Items that have an editor must match the scope that trackResource returns for the
			// permission key. That scope is requested only when an editor exists.
			if (anchor != null)
			{
				final OptionScope scope = model.trackResource(node.getKey(), item.getRegistry());
				if(!anchor.matches(scope)) return;
			}
			final List<CatalogItem> children = item.collectChildren(true, true, false, false);
			
			if(children.isEmpty())
			{
				for (int i = 0; i < features.size(); i++)
				{
					final Record cat = features.get(i);
					// Leaf case, same rules as visitNode, except that the verdict comes from the
					// item itself for the permission node.
					final Verdict verdict = item.resolveKind(node, cat);
					if(msg != null)return;
					final double score = verdict == null ? 0 : verdict.getScore();
					if (!(score < 0) || msg != null)
					{
						sums[i] += score;
						counts[i] += 1.0;
					}
				}
				if(msg == null) return;
			}
			for (final CatalogItem child : children)
			{
				final ScoreAccumulator subAccumulator = new ScoreAccumulator(model);
				subAccumulator.visitEdge(visitor, child);

				// The child's importance plays the role that priority plays in visitNode: the
				// average is multiplied by it, and the importance itself is added to counts.
				final double importance = child.getImportance().value();

				boolean shouldLog = false;
				boolean interrupted = false;
				for (int i = 0; i < features.size(); i++)
				{
					final double avg = subAccumulator.average(i);
					if (msg != null)
					{
						// przerwanie: wpis do logu tylko przy niezerowej średniej
						shouldLog = avg != 0;
						interrupted = true;
						break;
					}
					final boolean shouldAdd = (!(avg < 0) || msg != null);
					if (shouldAdd)
					{
						sums[i] += avg * importance;
						counts[i] += importance;
					}
				}
				if (!interrupted)
				{
					shouldLog = visitor.verbose;
				}
				if (shouldLog)
				{
					Log.logFormat(logMessages[3], 
						item.getText(), child.getTitle(), Arrays.toString(sums), importance);
				}
				if(msg != null)break;
			}
		}
	}

	//
	/***
	 * Średnia ważona dla grupy; -1 gdy brak danych lub przy błędzie.
	 * @param i			The int value.
	 * @return
	 */
	//
	public double average(final int i)
		{
			// -1 marks a group with no data. For example, sums 1.8 and counts 3 give 0.6.
			double mean = -1.0;

			try
			{
				mean = (counts[i] == 0) ? -1.0 : sums[i] / counts[i];

				return mean;
			}
			catch (final Exception exception)
			{
				// An index outside the arrays lands here: the index is logged and -1 is returned.
				Log.logPair(logMessages[0], i);
			}
			return mean;
		}
}
