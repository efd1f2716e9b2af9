package app.ui;

// A piece of work run off the event thread by a TaskWorker.
@FunctionalInterface
interface Action2 {
    void perform() throws Exception;
}
