/*
 * Holds a client IP address as the text read from the request.
 */
package jp.solnelio.model.access;

public class IPAddress {

    private final String value;

    public IPAddress(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
