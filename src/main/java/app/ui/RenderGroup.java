package app.ui;

public class RenderGroup {
}
