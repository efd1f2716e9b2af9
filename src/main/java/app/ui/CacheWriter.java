package app.ui;

import java.util.Map;

/**
 * Stores verdicts in the owning loader's cache, keyed by group node,
 * record and the source's header or body.
 */
class CacheWriter {
	
	final SchemaLoader owner;
	GroupNode registry;
	TreeNode3 source;
	
	/**
	 * Instantiates a new cache writer.
	 *
	 * @param owner the loader whose cache is written
	 * @param contextValue the group node used in the cache keys
	 * @param record the source providing the header or body
	 */
	CacheWriter(SchemaLoader owner, GroupNode contextValue, TreeNode3 record) {
		this.owner = owner;
		registry = contextValue;
		source = record;
	}
	
	/**
	 * Stores a verdict in the loader's cache.
	 * The verdict is stored in the flow map when the source has a header,
	 * and in the mapping map when it has a body. Logs the source when
	 * it has neither.
	 *
	 * @param dataRecord the record used in the cache key
	 * @param targetRecord the verdict to store
	 */
	public void store(Record dataRecord, Verdict targetRecord) {
		Node2 header = source.getHeader();
		String ctx = BatchStatement.getContext();
		TreeNode4 body = source.getBody();
		String ctxCopy = ctx;

		if (header != null) {
			FlowKey flowKey = new FlowKey(registry, dataRecord, header);
			Map<FlowKey, Verdict> flowMap = SchemaLoader.getModel(owner)
					.getModelStore().getGrants();
			flowMap.put(flowKey, targetRecord);
			if (ctxCopy != null) {
				return;
			}
		}

		if (body != null) {
			Mapping keySet = new Mapping(registry, dataRecord,
					body);
			Map<Mapping, Verdict> cacheMap = SchemaLoader.getModel(owner)
					.getCounter().getStates();
			cacheMap.put(keySet, targetRecord);
			if (ctxCopy != null) {
				return;
			}
		}

		Log.logPair(logMessage, source);
	}
	

	private static final String logMessage;

	static {
		char[] chars = "".toCharArray();
		int charCount = chars.length;
		int index = 0;
		int key = 91;
		boolean checkEnd = charCount > 1 || charCount == 0;

		while (true) {
			if (!checkEnd) {
				int target = index;
				while (true) {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 84;
						break;
					case 1:
						mask = 1;
						break;
					case 2:
						mask = 54;
						break;
					case 3:
						mask = 101;
						break;
					case 4:
						mask = 30;
						break;
					case 5:
						mask = 69;
						break;
					default:
						mask = 125;
						break;
					}
					chars[target] = (char) (chars[target] ^ (key ^ mask));
					index++;
					if (key != 0) {
						break;
					}
					target = key;
				}
				checkEnd = true;
				continue;
			}
			if (charCount <= index) {
				logMessage = new String(chars).intern();
				break;
			}
			checkEnd = false;
		}
	}
}
