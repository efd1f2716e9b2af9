/*
 * Holds one file's mutable state while TagParser reads it line by line.
 */
package app.ui;

import java.io.File;

class ParseState {
	/**
	 * 当前解析所在段落：0=链接段，1=关系段。
	 */
	int section;

	File file;
	int lineNumber;

	String leftName;
	String rightName;

	ParseState(File file) {
		this.file = file;
	}
}
