package app.ui;

/** A window that runs a service; closing the window shuts the service down with an exit status. */
interface ServiceHost {

    void shutdown(int status);

    static ServiceHost getService(ServiceHost host) {
        return host;
    }
}
