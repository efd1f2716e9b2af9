package app.ui;

public class NameMapper {
}
