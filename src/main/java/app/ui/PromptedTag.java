/*
 * Creates per-project Report objects only after the user confirms a dialog. Names the user
 * declines are remembered per AppContext, so each declined name is asked about only once. Accepted
 * instances are stored in the project and keep their items in an instance map, which the four
 * overridden accessors read and write.
 */
package app.ui;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * 创建前先弹窗确认的工具定义，条目保存在实例内。
 */
public class PromptedTag extends Report {
	/**
	 * Lists, per project, the names the user turned down; openWithPrompt adds to it and nothing
	 * here clears it.
	 */
	private static Map<AppContext, List<String>> declinedByUser;
	private Map<String, CatalogItem> entries = new HashMap<String, CatalogItem>();

	private static final String[] labels;

	/**
	 * 弹窗询问用户是否创建。
	 * 同一项目中被拒绝的 name 会被记录，之后不再弹窗，直接返回 null。
	 */
	public static Report openWithPrompt(AppContext project, String name) {
		String[] sharedKeys = CatalogItem.getSharedKeys();
		List declinedNames = declinedByUser.get(project);

		String[] keys = sharedKeys;
		if (declinedNames != null && declinedNames.contains(name)) {
			return null;
		} else {
			Window window = WindowManager.currentWindow(project);
			String language = LocalizedStrings.getLanguage();
			boolean equalsIgnoreCase = language.equalsIgnoreCase(labels[0]);

			String one = "";
			// The title is the translated labels[2], then labels[1], then the requested name.
			String title = Messages.translate(labels[2]) + labels[1] + name;
			String message = (equalsIgnoreCase ? one : one) + Messages.translate(labels[3]) + "";

			// If no dialog is shown, choice stays 0 and the tag is created as if the user
			// accepted.
			int choice = 0;
			if (Edition.isFlagged()) {
				if (keys == null) {
					choice = JOptionPane.showConfirmDialog(window, message, title, 0, 3, Edition.getIcon());
				}
			} else {
				choice = JOptionPane.showConfirmDialog(window, message, title, 0, 3, Edition.getIcon());
			}

			// With option type 0 (yes/no), only 0 means yes, so a no or a closed dialog counts as
			// a decline.
			if (choice != 0) {
				// The list for a project is created on its first decline.
				if (declinedNames == null) {
					declinedNames = new ArrayList();
					declinedByUser.put(project, declinedNames);
				}

				declinedNames.add(name);
				return null;
			} else {
				PromptedTag prompt = new PromptedTag(project, name);
				// The new instance is handed to the project before it is returned.
				project.storeResource(prompt);
				return prompt;
			}
		}
	}

	private PromptedTag(AppContext project, String name) {
		super(project, name);
	}

	@Override
	public void putItem(String name, CatalogItem catalogItem) {
		// Null names are ignored here, and the lookups below return null for them.
		if (name == null) {
			return;
		}
		this.entries.put(name, catalogItem);
	}

	@Override
	protected void removeItem(String name) {
		if (name == null) {
			return;
		}
		this.entries.remove(name);
	}

	@Override
	public CatalogItem getOrCreateItem(String name) {
		if (name == null) {
			return null;
		}
		CatalogItem item = this.entries.get(name);
		if (item != null) {
			return item;
		}
		// A missing name gets a new TreeNode4 of kind Control, which is cached so later calls
		// return the same item.
		item = new TreeNode4(this, name, TagKind.Control);
		this.entries.put(name, item);
		return item;
	}

	@Override
	public CatalogItem getItem(String name) {
		if (name == null) {
			return null;
		}
		return this.entries.get(name);
	}

	static {
		int _s, _pos, _len, _ci, _c, _mask;
		String _src, _chunk;
		char _k;
		char[] _arr;
		String[] _out;
		_s = -1; _src = "";
		// Builds four labels from two chunked segments. The first segment is decoded with mask 44.
		// When it runs out, the loop resets to the second segment with a first chunk length of 7
		// and mask 55, and sets _ci to 0 so that the end of that segment exits the loop.
		_ci = -1; _c = 0; _mask = 44;
		_pos = _src.length(); _out = new String[4]; _k = 2;

		// 解码字符串表：两段数据依次按位置异或，第二段使用另一个掩码
		UnscrambleLoop:
		while (true) {
			if (_src.isEmpty()) break;
			++_s;
			_chunk = _src.substring(_s, _s + _k);
			_arr = _chunk.toCharArray();

			_len = 0;
			do {
				int _v = 0;
				switch (_len % 7) {
					case 0: _v = 48; break;
					case 1: _v = 107; break;
					case 2: _v = 119; break;
					case 3: _v = 81; break;
					case 4: _v = 21; break;
					case 5: _v = 90; break;
					default: _v = 21; break;
				}

				_arr[_len] = (char)(_arr[_len] ^ (_mask ^ _v));
			} while (++_len < _arr.length);

			_out[_c++] = (new String(_arr)).intern();
			_s += _k;
			switch (_ci) {
				case 0:
					if (_s >= _pos) {
						break UnscrambleLoop;
					}

					_k = _src.charAt(_s);
					break;
				default:
					if (_s >= _pos) { _src = ""; _pos = _src.length(); _k = 7; _s = -1; _ci = 0; _mask = 55; }
					else { _k = _src.charAt(_s); }
					break;
			}
		}

		labels = _out;
		// This map is created here, so openWithPrompt can use it without a null check.
		declinedByUser = new HashMap();
	}
}
