package app.ui;

public interface Validatable {
    boolean isValid();

    void reset();
}
