package app.ui;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out increasing version numbers, so a later change always carries a larger number.
 */
class VersionClock {
    private static final AtomicLong last = new AtomicLong();

    static long next() {
        return last.incrementAndGet();
    }
}
