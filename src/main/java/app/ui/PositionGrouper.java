package app.ui;

import java.awt.Component;

/** The grouped legs of a portfolio with the context they belong to and the component that shows them. */
public class PositionGrouper {
    private final AppContext context;
    private final Component view;
    private final FilteredPortfolio groupedLegs;

    public PositionGrouper(AppContext context, Component view, FilteredPortfolio groupedLegs) {
        this.context = context;
        this.view = view;
        this.groupedLegs = groupedLegs;
    }

    public AppContext getContext() {
        return context;
    }

    public FilteredPortfolio getGroupedLegs() {
        return groupedLegs;
    }

    public void refresh(int change) {
        if (view != null) {
            view.revalidate();
            view.repaint();
        }
    }
}
