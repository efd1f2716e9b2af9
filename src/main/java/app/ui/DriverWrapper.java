/*
 * Implements the JDBC Driver interface by forwarding each call unchanged to a wrapped driver, and
 * can report that driver's class name.
 */
package app.ui;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class DriverWrapper implements Driver {
    private Driver delegate;

    /**
     * Package-private, so only code in app.ui can create a wrapper; the delegate is stored as
     * given.
     */
    DriverWrapper(Driver delegate) {
        this.delegate = delegate;
    }

    public boolean acceptsURL(String url) throws SQLException {
        return this.delegate.acceptsURL(url);
    }

    public Connection connect(String url, Properties info) throws SQLException {
        return this.delegate.connect(url, info);
    }

    public int getMajorVersion() {
        return this.delegate.getMajorVersion();
    }

    public int getMinorVersion() {
        return this.delegate.getMinorVersion();
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        return this.delegate.getPropertyInfo(url, info);
    }

    public boolean jdbcCompliant() {
        return this.delegate.jdbcCompliant();
    }

    /**
     * If the delegate throws SQLFeatureNotSupportedException, the exception passes straight
     * through to the caller.
     */
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return this.delegate.getParentLogger();
    }

    /**
     * Returns null when the delegate's class is anonymous or local, since such classes have no
     * canonical name.
     */
    String getDelegateClassName() {
        return this.delegate.getClass().getCanonicalName();
    }
}
