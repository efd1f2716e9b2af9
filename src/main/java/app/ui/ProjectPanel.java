package app.ui;

class ProjectPanel extends javax.swing.JPanel {
}
