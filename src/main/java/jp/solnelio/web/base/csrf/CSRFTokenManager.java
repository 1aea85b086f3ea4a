/*
 * Static helpers that issue and verify a token kept in the session and posted back under the same
 * name, csrfToken. generateToken only returns the value, so the caller must store it in the
 * session and emit it in the form. Either checkToken overload reads the session copy and the
 * digits-only form of the parameter, then throws BadTokenException unless both are non-empty and
 * equal.
 */
package jp.solnelio.web.base.csrf;

import java.security.SecureRandom;

import javax.servlet.http.HttpServletRequest;

import jp.solnelio.web.base.exception.BadTokenException;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.WebRequest;
import org.springframework.webflow.execution.RequestContext;

public class CSRFTokenManager {

    public static final String CSRF_TOKEN = "csrfToken";

    private static final String TOKEN_REGEX = "[0-9]+";


    /**
     * Built the same way as BaseController's token: decimal milliseconds followed by the absolute
     * random value, so 123 and 45 give "12345".
     */
    public static String generateToken() {
        long now = System.currentTimeMillis();
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        builder.append(Long.toString(now));
        builder.append(Long.toString(Math.abs(random.nextLong())));
        return builder.toString();
    }

    /**
     * セッション、リクエストのトークンの整合性をチェック
     * 
     * @param request
     * @throws BadTokenException
     */
    public static void checkToken(WebRequest request) throws BadTokenException {
        String sessionToken = (String) request.getAttribute(CSRF_TOKEN, RequestAttributes.SCOPE_SESSION);
        String parameterToken = parameterToken(request);
        checkToken(sessionToken, parameterToken);
    }

    /**
     * セッション、リクエストのトークンの整合性をチェック
     * 
     * @param context
     * @throws BadTokenException
     */
    public static void checkToken(RequestContext context) throws BadTokenException {
        HttpServletRequest request = (HttpServletRequest) context.getExternalContext().getNativeRequest();
        // getSession() creates a session when none exists, so a request without one reaches the
        // comparison with a null session token and fails.
        String sessionToken = (String) request.getSession().getAttribute(CSRF_TOKEN);
        String parameterToken = parameterToken(request);
        checkToken(sessionToken, parameterToken);
    }

    private static String parameterToken(WebRequest request) {
        return parameterTokenText(request.getParameter(CSRF_TOKEN));
    }

    private static String parameterToken(HttpServletRequest request) {
        return parameterTokenText(request.getParameter(CSRF_TOKEN));
    }

    private static String parameterTokenText(String parameterToken) {
        if (parameterToken == null) {
            return "";
        }
        // A parameter with any non-digit character, such as "12a", becomes "" and then fails the
        // emptiness test.
        return parameterToken.matches(TOKEN_REGEX) ? parameterToken : "";
    }

    private static void checkToken(String sessionToken, String parameterToken) throws BadTokenException {
        if (isEmpty(parameterToken) || isEmpty(sessionToken) || !parameterToken.equals(sessionToken)) {
            throw new BadTokenException("token error");
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

}
