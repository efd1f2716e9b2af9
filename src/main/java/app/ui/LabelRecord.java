/*
 * Holds a name, alias and comment, which start as empty strings. A record can be built empty,
 * copied from another record, made from trimmed strings or read from an XmlNode, and it is written
 * back through AttributeWriter2 as one element with three child elements. All tag names and the
 * toString pattern come from the static table s. The static initializer fills that table when the
 * class is initialised, so it is ready before any constructor or writeTo reads it.
 */
package app.ui;

public class LabelRecord {
	private String name = "";
	private String alias = "";
	private String comment = "";
	
	public LabelRecord() {
		name = alias = comment = "";
	}

	/**
	 * Copying the references gives an independent record, because Strings are immutable.
	 */
	public LabelRecord(LabelRecord original) {
		this.name = original.name;
		this.alias = original.alias;
		this.comment = original.comment;
	}
	
	/**
	 * The name is required, since trim on a null name throws NullPointerException. A null or empty
	 * alias leaves the default empty string. A null comment does the same.
	 */
	public LabelRecord(String name, String alias, String comment) {
		this.name = name.trim();
		if (alias != null && alias.length() != 0) {
			this.alias = alias.trim();
		}
		if (comment != null) {
			this.comment = comment.trim();
		}
	}

	/**
	 * Each find is given a pair of tag names. The name and comment results are dereferenced
	 * without a null check, while a missing alias node only leaves the default empty alias.
	 */
	public LabelRecord(XmlNode n) {
		name = n.find(new String[] { s[0], s[6] }).getText();
		comment = n.find(new String[] { s[3], s[5] }).getText();
		XmlNode nAlias = n.find(new String[] { s[10], s[9] });
		if (nAlias != null) {
			alias = nAlias.getText();
		}
	}
	
	public void writeTo(AttributeWriter2 xml) {
		// The children are written in the order name, alias, comment, inside one start/end pair.
		xml.startElement(s[4]);
		xml.simpleElement(s[7], name);
		xml.simpleElement(s[8], alias);
		xml.simpleElement(s[2], comment);
		xml.endElement();
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Every setter trims its argument, so passing null throws NullPointerException.
	 */
	public void setName(String name) {
		this.name = name.trim();
	}
	
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias.trim();
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment.trim();
	}
	
	@Override
	public String toString() {
		return String.format(s[1], name, alias, comment);
	}

	private final static String[] s;
	
	// Decodes the packed string table: two blocks of length-prefixed chunks.
	static {
		final String crypts = "";
		final String cryptn = "";
		String[] list = new String[11];
		int count = 0;
		String crypt = crypts;
		int len = crypt.length();
		int limit = 3;
		int pos = -1;
		int seedn = 15;
		int mode = -1;
		while (true) {
			if (crypt.isEmpty()) break;
			pos++;
			char[] buf = crypt.substring(pos, pos + limit).toCharArray();
			for (int i = 0; i < buf.length; i++) {
				int key;
				switch (i % 7) {
				case 0: key = 94; break;
				case 1: key = 76; break;
				case 2: key = 42; break;
				case 3: key = 2; break;
				case 4: key = 57; break;
				case 5: key = 109; break;
				default: key = 7;
				}
				buf[i] ^= seedn ^ key;
			}
			list[count++] = new String(buf).intern();
			pos += limit;
			if (pos < len) {
				limit = crypt.charAt(pos);
				continue;
			}
			if (mode == 0) {
				break;
			}
			crypt = cryptn;
			len = crypt.length();
			limit = 6;
			pos = -1;
			seedn = 23;
			mode = 0;
		}
		s = list;
	}	
}
