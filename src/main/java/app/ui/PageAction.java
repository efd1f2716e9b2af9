package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Steps through the views of a chart window as pages, in the order the window declares them: the subclass
 * names the page to go to from the current one.
 */
abstract class PageAction extends AbstractAction {
    static final int PAGE_COUNT = 10;
    final DisposableHostA owner;

    PageAction(DisposableHostA owner, String key) {
        super();
        this.owner = owner;
        Messages.setupAction(this, key);
    }

    /** The page to show, from the current page and the page count; out of range or the current one shows nothing. */
    abstract int targetPage(int current, int count);

    @Override
    public void actionPerformed(ActionEvent e) {
        int current = currentPage(owner);
        int target = targetPage(current, PAGE_COUNT);
        if (target < 0 || target >= PAGE_COUNT || target == current) {
            return;
        }
        showPage(owner, target);
    }

    /** The page of the chart the window shows now, told by its renderer; -1 when it shows none. */
    static int currentPage(DisposableHostA host) {
        ChartBase renderer = DisposableHostA.getCurrentRenderer(host);
        if (renderer instanceof ActualSizeRenderer) return 0;
        if (renderer instanceof BubbleRenderer) return 1;
        if (renderer instanceof RingRenderer) return 2;
        if (renderer instanceof SeriesLineChart) return 3;
        if (renderer instanceof LineChartPlot) return 4;
        if (renderer instanceof ScaleChart) return 5;
        if (renderer instanceof BarChartPlot) return 6;
        if (renderer instanceof StackedBarChart) return 7;
        if (renderer instanceof StackedBarPlot) return 8;
        if (renderer instanceof CumulativeBarPlot) return 9;
        return -1;
    }

    static void showPage(DisposableHostA host, int page) {
        switch (page) {
            case 0:
                host.showPrimaryView();
                break;
            case 1:
                host.showSecondaryView();
                break;
            case 2:
                DisposableHostA.showThirdView(host);
                break;
            case 3:
                host.showTextView();
                break;
            case 4:
                DisposableHostA.showLayoutView(host);
                break;
            case 5:
                host.showAnnotationView();
                break;
            case 6:
                host.showPaginatedView();
                break;
            case 7:
                DisposableHostA.showGridView(host);
                break;
            case 8:
                host.showSlideView();
                break;
            default:
                DisposableHostA.showOutlineView(host);
                break;
        }
    }
}
