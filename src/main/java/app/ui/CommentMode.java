package app.ui;

/** How a comment dialog is opened: for a table cell, for editing, or for a table entry. */
enum CommentMode {
    DEFAULT,
    EDIT,
    ENTRY
}
