/*
 * Defines a Report subtype whose static initializer builds three translated names and picks an
 * alias list from them based on a DeviceInfo version check. Its three item accessors only forward
 * to Report.
 */
package app.ui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CachedTag extends Report {
	private static final String primaryName;
	private static final String secondaryName;
	private static final String tertiaryName;
	private static String[] nameAliases;
	private static final Set<String> seenKeys;
	private static final Map<String, CachedTag> instancesByKey;

	static {
		// Fills _out chunk by chunk from _src. The first chunk is 7 chars long, and each later
		// chunk's length is the char just before it. Each char is XORed with 68 combined with a
		// key that cycles every seven positions.
		int _s, _pos, _len, _c;
		String _src, _chunk;
		char _k;
		char[] _arr;
		String[] _out;
		_s = -1; _src = "";
		_c = 0; _pos = _src.length(); _out = new String[3]; _k = 7;

		// 解码字符串表：逐字符按位置异或
		while (true) {
			if (_src.isEmpty()) break;
			_s++;
			_chunk = _src.substring(_s, _s + _k);
			_arr = _chunk.toCharArray();

			_len = 0;
			do {
				int _v = 0;
				switch (_len % 7) {
					case 0: _v = 62; break;
					case 1: _v = 1; break;
					case 2: _v = 93; break;
					case 3: _v = 102; break;
					case 4: _v = 49; break;
					case 5: _v = 11; break;
					default: _v = 2; break;
				}

				_arr[_len] = (char)(_arr[_len] ^ (68 ^ _v));
			} while (++_len < _arr.length);

			// Entries are stored in the order they are read, but the names below take them in
			// reverse, so _out[2] becomes primaryName.
			_out[_c++] = (new String(_arr)).intern();
			_s += _k;
			if (_s >= _pos) {
				break;
			}

			_k = _src.charAt(_s);
		}

		primaryName = Messages.translate(_out[2]);
		secondaryName = Messages.translate(_out[1]);
		tertiaryName = Messages.translate(_out[0]);
		// When DeviceInfo.isAtLeast(2021, 2) holds, all three names are aliases; otherwise
		// primaryName is left out.
		if (DeviceInfo.isAtLeast(2021, 2)) {
			nameAliases = new String[]{primaryName, secondaryName, tertiaryName};
		} else {
			nameAliases = new String[]{secondaryName, tertiaryName};
		}

		seenKeys = new HashSet();
		instancesByKey = new HashMap();
	}

	/**
	 * Package-private, so only code in app.ui can create instances.
	 */
	CachedTag(String name) {
		super(name);
	}

	@Override
	public CatalogItem getItem(String key) {
		return super.getItem(key);
	}

	@Override
	public CatalogItem getOrCreateItem(String key) {
		return super.getOrCreateItem(key);
	}

	@Override
	public CatalogItem setItemKind(String key, TagKind kind) {
		return super.setItemKind(key, kind);
	}
}
