/*
 * Splits one ';'-terminated entry using a cursor, so each nextToken or nextField call resumes
 * where the previous one stopped.
 */
package app.ui;

class LineTokenizer {
    private final String text;
    private int pos = 0;
	/**
	 * Scratch values for nextField only: the end of the current field and where the cursor moves
	 * after it.
	 */
	private int end, next;

    LineTokenizer(String text) {
        this.text =text;
    }

    /**
     * Treats the end of text as a ';', so "rule a" gives "rule", "a", then null once pos reaches
     * the end.
     */
    String nextToken() {
        for (int i = pos; i < text.length() || i > pos; i++) {
			char ch = i < text.length()? text.charAt(i): ';';
            if (ch == ' ' || ch == ';') {
                String token = text.substring(pos, i);
                pos = i < text.length() ? i + 1 : text.length();
                return token.trim();
            }
        }
        return null;
    }

    // Returns the text up to the earliest of the given terminators or ';'
    String nextField(String... terminate) {
		int p;
        end = 10000;
		next = -1;
        for (String term: terminate) {
            if((p = text.indexOf(term, pos)) >= 0 && p < end) {
            	end = p;
				next = end + term.length();
			}
        }
        if((p = text.indexOf(";", pos)) >= 0 && p < end) {
        	end = p;
			next = end + 1;
		}
        // If no terminator or ';' is found, pos stays put and null is returned.
        if (next < 0) return null;
        String result = text.substring(pos, end);
        pos = next;
        return result.trim();
    }

    static String textOf(LineTokenizer tokenize) {
        return tokenize.text;
    }
}
