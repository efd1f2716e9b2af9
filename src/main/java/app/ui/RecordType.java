package app.ui;

/**
 * The kinds of database records (and of the tables holding them): user records and bibliographic records.
 */
public enum RecordType {
    USER,
    BIB
}
