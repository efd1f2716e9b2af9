/*
 * Hands a string array from a background loader thread to readers that block until it is ready.
 * startLoading starts that thread; the writer stores the array with storeStrings and then counts
 * down the latch from getLatch, releasing every waiter of awaitStrings at once. The latch has a
 * count of one, so after that release all later waits return immediately.
 */
package app.ui;

import java.util.concurrent.CountDownLatch;

public final class StringTableLoader {
    /**
     * Null until storeStrings runs; a reader released before any store would receive null.
     */
    private static String[] strings;
    private static final CountDownLatch loadedLatch = new CountDownLatch(1);

    public static void startLoading() {
        (new StringTableLoaderThread()).start();
    }

    static String[] awaitStrings() {
        try {
            // countDown happens-before a successful await returns, so an array stored before the
            // countdown is visible here.
            loadedLatch.await();
            return strings;
        } catch (InterruptedException e) {
            // An interrupt while waiting yields an empty array instead of propagating, and the
            // thread's interrupt status is cleared by the thrown exception.
            return new String[0];
        }
    }

    static String[] storeStrings(String[] values) {
        strings = values;
        return values;
    }

    static CountDownLatch getLatch() {
        return loadedLatch;
    }
}
