/*
 * A checked exception thrown when a posted token is missing, non-numeric or different from the
 * session copy. If it escapes a handler, Spring answers with HTTP 409 and the reason "bad token".
 */
package jp.solnelio.web.base.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.CONFLICT, reason = "bad token")
public class BadTokenException extends Exception {

    private static final long serialVersionUID = 5629291113923034670L;

    public BadTokenException() {
        super();
    }

    public BadTokenException(String message, Throwable cause) {
        super(message, cause);
    }

    public BadTokenException(String message) {
        super(message);
    }

    public BadTokenException(Throwable cause) {
        super(cause);
    }

}
