/*
 * Reads link files into two static nested indexes and registers category relations on Report
 * objects. parseFile feeds lines in order through one ParseState. parseLine strips comments,
 * switches section on two marker keywords, and routes each line to parseLinkLine in section 0 or
 * registerRelation in section 1. Link lines need an earlier header line that set both names, and
 * each link is added in both directions through addLink. currentCategory and both indexes are
 * static, so they carry over between files.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagParser {
	/**
	 * Shape is left name, then right name, then left key, then the list of right keys;
	 * reverseIndex has the same shape keyed from the right side.
	 */
	private static final Map<String, Map<String, Map<String, List<String>>>> forwardIndex;
	private static final Map<String, Map<String, Map<String, List<String>>>> reverseIndex;
	/**
	 * Holds the last non-empty left key and is reused when a link line leaves its left side blank;
	 * it is not reset between files.
	 */
	private static String currentCategory;

	private static final String[] keywords;

	static {
		// Same two-segment scheme as PromptedTag's table: nine entries, the first segment masked
		// with 91 and the second with 22, starting at chunk length 3.
		int _s, _pos, _len, _ci, _c, _mask;
		String _src, _chunk;
		char _k;
		char[] _arr;
		String[] _out;
		_s = -1; _src = "";
		_ci = -1; _c = 0; _mask = 91;
		_pos = _src.length(); _out = new String[9]; _k = 2;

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
					case 0: _v = 17; break;
					case 1: _v = 119; break;
					case 2: _v = 72; break;
					case 3: _v = 48; break;
					case 4: _v = 127; break;
					case 5: _v = 64; break;
					default: _v = 46; break;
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
					if (_s >= _pos) { _src = ""; _pos = _src.length(); _k = 3; _s = -1; _ci = 0; _mask = 22; }
					else { _k = _src.charAt(_s); }
					break;
			}
		}

		keywords = _out;
		forwardIndex = new HashMap<>();
		reverseIndex = new HashMap<>();
	}

	/**
	 * 以 UTF-8 逐行读取并解析文件；读取失败时忽略该文件。
	 */
	public static void parseFile(File skillFile) {
		String[] sharedKeys = CatalogItem.getSharedKeys();

		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new FileInputStream(skillFile), StandardCharsets.UTF_8))) {
			ParseState state = new ParseState(skillFile);
			state.section = 0;
			do {
				// The counter is bumped before each read, so the line passed to parseLine carries
				// a 1-based number.
				++state.lineNumber;
				String line = reader.readLine();
				if (line == null) {
					break;
				}

				parseLine(state, line);
			} while (sharedKeys != null);
		} catch (Exception e) {
			// A failure opening or reading the file ends parsing quietly, and lines already parsed
			// keep their effects.
			return;
		}
	}

	private static void parseLine(ParseState state, String rawLine) {
		String line = rawLine;
		try {
			if (!rawLine.isEmpty()) {
				// Text from the first comment marker onward is dropped and the rest trimmed; a
				// line without the marker is used untrimmed.
				int commentStart = rawLine.indexOf(keywords[0]);
				if (commentStart >= 0) {
					line = rawLine.substring(0, commentStart).trim();
				}

				if (!line.isEmpty()) {
					if (line.equalsIgnoreCase(keywords[4])) {
						state.section = 0;
					} else if (line.equalsIgnoreCase(keywords[6])) {
						state.section = 1;
					} else {
						switch (state.section) {
							case 0:
								parseLinkLine(state, line);
								break;
							case 1:
								registerRelation(line);
								break;
						}
					}
				}
			}
		} catch (Exception e) {
			AppLogger.logLocalized(LogLevel.ERROR, String.format(keywords[2],
					state.file.getName(), state.lineNumber, line));
		}
	}

	/**
	 * 解析链接段的一行：含名称分隔符时记录左右名称，否则按键分隔符记录一条双向链接。
	 */
	private static void parseLinkLine(ParseState state, String line) throws Exception {
		// A header line has the name separator after position 0. The right name starts three chars
		// past it, so a separator at index 5 gives chars 0 to 4 as the left name and index 8
		// onward as the right name.
		int lineHashIndex = line.indexOf(keywords[8]);
		if (lineHashIndex > 0) {
			state.leftName = line.substring(0, lineHashIndex).trim();
			state.rightName = line.substring(lineHashIndex + 3).trim();
			return;
		}

		// Link lines that come before any header are skipped.
		if (state.leftName == null || state.rightName == null) {
			return;
		}

		// Delimiters are tried in the order keywords[7], [3], [5], and the first one found wins.
		// If none is found, the method throws, and parseLine logs the line.
		String[] delimiters = keywords;
		String delimiter = delimiters[7];
		int delimIndex = line.indexOf(delimiter);
		if (delimIndex < 0) {
			delimiter = delimiters[3];
			delimIndex = line.indexOf(delimiter);
		}

		if (delimIndex < 0) {
			delimiter = delimiters[5];
			delimIndex = line.indexOf(delimiter);
		}

		if (delimIndex < 0) {
			throw new Exception();
		}

		String leftKeyStr = line.substring(0, delimIndex).trim();
		// A blank left side reuses the previous line's left key, so several lines can share one
		// key.
		if (leftKeyStr.isEmpty()) {
			leftKeyStr = currentCategory;
		} else {
			currentCategory = leftKeyStr;
		}

		String rightKeyStr = line.substring(delimIndex + delimiter.length()).trim();
		if (!leftKeyStr.isEmpty() && !rightKeyStr.isEmpty()) {
			addLink(state.leftName, leftKeyStr, state.rightName, rightKeyStr);
			addLink(state.rightName, rightKeyStr, state.leftName, leftKeyStr);
		}
	}

	/**
	 * 解析关系段的一行，将引用的条目加入所属工具定义的分类表。
	 */
	private static void registerRelation(String line) {
		// Expects a category, a keyword and a skill:item reference, separated by spaces.
		List parts = StringSplitter.splitToList(line, ' ');

		String catString = (String) parts.get(1);
		if (!catString.equalsIgnoreCase(keywords[1])) {
			return;
		}

		String category = (String) parts.get(0);
		String skillRef = (String) parts.get(2);
		// A reference such as tools:hammer gives the skill tools and the item hammer. Without a
		// colon, substring throws and parseLine logs the line.
		int colonIndex = skillRef.indexOf(':');
		String skillName = skillRef.substring(0, colonIndex);
		String itemName = skillRef.substring(colonIndex + 1);

		Report phrase = Report.forName(skillName);
		CatalogItem node = phrase.getOrCreateItem(itemName);

		Map categoryMap = phrase.getCategoryMap();
		List categoryMembers = (List) categoryMap.get(category);
		if (categoryMembers == null) {
			categoryMembers = new ArrayList();
			categoryMap.put(category, categoryMembers);
		}

		// Duplicates are not checked, so relating the same item twice lists it twice.
		categoryMembers.add(node);
	}

	/**
	 * 向双向索引中添加边：{@code (left, leftKey)} ↔ {@code (right, rightKey)}。
	 */
	private static void addLink(String left, String leftKey, String right, String rightKey) {
		// Creates each map level on first use. For example, addLink(A, k1, B, k2) appends k2 to
		// forwardIndex[A][B][k1] and k1 to reverseIndex[B][A][k2].
		Map sourceMap = (Map) forwardIndex.get(left);
		if (sourceMap == null) {
			sourceMap = new HashMap();
			forwardIndex.put(left, sourceMap);
		}

		Map targetMap = (Map) sourceMap.get(right);
		if (targetMap == null) {
			targetMap = new HashMap();
			sourceMap.put(right, targetMap);
		}

		List categoryList = (List) targetMap.get(leftKey);
		if (categoryList == null) {
			categoryList = new ArrayList();
			targetMap.put(leftKey, categoryList);
		}

		categoryList.add(rightKey);

		Map reverseSourceMap = (Map) reverseIndex.get(right);
		if (reverseSourceMap == null) {
			reverseSourceMap = new HashMap();
			reverseIndex.put(right, reverseSourceMap);
		}

		Map reverseTargetMap = (Map) reverseSourceMap.get(left);
		if (reverseTargetMap == null) {
			reverseTargetMap = new HashMap();
			reverseSourceMap.put(left, reverseTargetMap);
		}

		List reverseCategoryList = (List) reverseTargetMap.get(rightKey);
		if (reverseCategoryList == null) {
			reverseCategoryList = new ArrayList();
			reverseTargetMap.put(rightKey, reverseCategoryList);
		}

		reverseCategoryList.add(leftKey);
	}
}
