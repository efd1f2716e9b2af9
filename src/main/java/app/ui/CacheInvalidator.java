package app.ui;

public class CacheInvalidator {
}
