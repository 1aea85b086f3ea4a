/*
 * A checked exception signalling a lost session. If a Spring MVC handler leaves it unhandled, the
 * response is HTTP 408 with the reason "session timeout", and the no-argument constructor uses
 * that same text as its message.
 */
package jp.solnelio.web.base.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.REQUEST_TIMEOUT, reason = "session timeout")
public class SessionTimeoutException extends Exception {

    private static final long serialVersionUID = -6753565189820156322L;

    public SessionTimeoutException() {
        super("session timeout");
    }

    public SessionTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }

    public SessionTimeoutException(String message) {
        super(message);
    }

    public SessionTimeoutException(Throwable cause) {
        super(cause);
    }

}
