/*
 * Checks CSRFTokenManager.checkToken against a token generated and stored in the session under
 * CSRF_TOKEN, with the submitted value sent as a request parameter of the same name. Each case
 * runs both through a ServletWebRequest and through a Web Flow context wrapping the same servlet
 * request, so both overloads must agree.
 */
package jp.solnelio.web.base.csrf;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jp.solnelio.web.base.exception.BadTokenException;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.webflow.test.MockExternalContext;
import org.springframework.webflow.test.MockRequestContext;

public class CSRFTokenManagerTest {

    private final MockHttpServletRequest request = new MockHttpServletRequest();
    private final MockRequestContext flowContext = new MockRequestContext();
    private String token;

    @Before
    public void storeToken() {
        token = CSRFTokenManager.generateToken();
        // The submitted parameter is compared with this session copy.
        request.getSession().setAttribute(CSRFTokenManager.CSRF_TOKEN, token);
        MockExternalContext externalContext = new MockExternalContext();
        externalContext.setNativeRequest(request);
        flowContext.setExternalContext(externalContext);
    }

    @Test
    public void matchingTokenPassesForWebRequestAndWebFlow() throws Exception {
        // Generated tokens consist of digits only.
        assertTrue(token.matches("[0-9]+"));
        request.setParameter(CSRFTokenManager.CSRF_TOKEN, token);
        CSRFTokenManager.checkToken(new ServletWebRequest(request));
        CSRFTokenManager.checkToken(flowContext);
    }

    @Test
    public void missingNonNumericOrOtherTokenIsRefused() {
        // Absent, non-numeric, and numeric but different values, e.g. 42 becoming 421, must all
        // throw BadTokenException.
        for (String parameter : new String[] {null, token + "x", token + "1"}) {
            request.setParameter(CSRFTokenManager.CSRF_TOKEN, parameter);
            try {
                CSRFTokenManager.checkToken(new ServletWebRequest(request));
                // fail throws AssertionError, not BadTokenException, so an accepted token is not
                // swallowed by the catch.
                fail("token accepted");
            } catch (BadTokenException expected) {
            }
            try {
                CSRFTokenManager.checkToken(flowContext);
                fail("token accepted in a flow");
            } catch (BadTokenException expected) {
            }
        }
    }
}
