/*
 * Builds a TreeRenderer over the registry node tree with every node collapsed; start writes the
 * nodes, stop the decision table, and finish the report.
 */
package app.ui;

class ErrorReporter {

  private final TreeRenderer reporter;

  ErrorReporter(ReportContext context) {
    reporter = new TreeRenderer(context, Registry.getNodeTree());
    reporter.collapseAll();
  }

  void start() {
    reporter.writeNodes();
  }

  void stop() {
    reporter.writeDecisionTable();
  }

  void finish() {
    reporter.writeReport();
  }
}
