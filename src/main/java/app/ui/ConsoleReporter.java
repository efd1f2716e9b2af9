/*
 * Builds a TreeRenderer over the registry node tree with every node expanded; start writes the
 * nodes, stop the decision table, and finish the report.
 */
package app.ui;

class ConsoleReporter {

  private final TreeRenderer reporter;

  ConsoleReporter(ReportContext context) {
    reporter = new TreeRenderer(context, Registry.getNodeTree());
    reporter.expandAll();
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
