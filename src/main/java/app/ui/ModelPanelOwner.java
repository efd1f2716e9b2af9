package app.ui;

/** Owner of a model panel shown in a size-capped scroll pane. */
interface ModelPanelOwner {
}
