/*
 * Wraps the client IP address that AccessHandler determines for a request.
 */
package jp.solnelio.model.access;

public class Access {

    private final IPAddress ipAddress;

    public Access(IPAddress ipAddress) {
        this.ipAddress = ipAddress;
    }

    public IPAddress ipAddress() {
        return ipAddress;
    }
}
