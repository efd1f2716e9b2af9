/*
 * Sets up a report window pair. It resolves the context's registry and asks its startup table to
 * refresh, then builds one tree builder that the summary and detail panels share, and opens only
 * the summary. refreshView ignores its code argument, dismisses the context's window and always
 * reports 0 to the callback.
 */
package app.ui;

import javax.swing.JFrame;

public class ReportWindowController {
  private final AppContext context;
  private final SummaryPanel summaryPanel;
  private final DetailPanel detailPanel;
  private final Callback callback;

  public ReportWindowController(
      JFrame parent, AppContext ctx, ViewMode mode, int flags, Callback callback, String tag) {
    this.context = ctx;
    this.callback = callback;
    ItemRegistry registry = ctx.getPageRegistry();
    EntryTable table = ctx.getStartupMonitor();
    registry.resolveAll();
    table.requestRefresh();
    ThreatTreeBuilder builder = new ThreatTreeBuilder(tag, ctx, flags, this);
    this.summaryPanel = new SummaryPanel(builder, mode, parent);
    this.detailPanel = new DetailPanel(builder, mode, parent);
    this.summaryPanel.open();
  }

  SummaryPanel getSummaryPanel() {
    return this.summaryPanel;
  }

  DetailPanel getDetailPanel() {
    return this.detailPanel;
  }

  void refreshView(int code) {
    WindowManager.dismiss(this.context);
    this.callback.onResult(0);
  }
}
