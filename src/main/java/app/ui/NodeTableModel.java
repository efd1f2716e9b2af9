package app.ui;

public class NodeTableModel {
}
