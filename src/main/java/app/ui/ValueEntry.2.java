package app.ui;

class ValueEntry {
	// The stored value shown in the second column and compared with the computed value in buildTable.
	String current;
	// The override written by updateCell; null when there is none.
	String override;
}
