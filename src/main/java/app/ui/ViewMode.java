package app.ui;

// Which value a view shows: the impact or the risk.
enum ViewMode {
    IMPACT,
    RISK
}
