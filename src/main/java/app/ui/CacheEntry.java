package app.ui;

public class CacheEntry {
}
