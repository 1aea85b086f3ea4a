/*
 * Pins down how AccessHandler picks the client address: an x-forwarded-for value of four or more
 * characters wins, a shorter one is passed over for INTEL_SOURCE_IP, and without that header the
 * remote address is used. It accepts a WebRequest, a raw servlet request or a Web Flow
 * RequestContext.
 */
package jp.solnelio.web.base.access;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.webflow.test.MockExternalContext;
import org.springframework.webflow.test.MockRequestContext;

public class AccessHandlerTest {

    private final MockHttpServletRequest request = new MockHttpServletRequest();

    @Test
    public void forwardedAddressOfFourOrMoreCharactersComesFirst() {
        // "1.2." has exactly four characters, the shortest forwarded value still taken.
        request.addHeader("x-forwarded-for", "1.2.");
        request.addHeader("INTEL_SOURCE_IP", "10.0.0.2");
        assertEquals("1.2.", AccessHandler.access(new ServletWebRequest(request)).ipAddress().value());
    }

    @Test
    public void shortForwardedAddressFallsBackToSourceIpThenRemoteAddress() {
        // "::1" has three characters, so it is skipped.
        request.addHeader("x-forwarded-for", "::1");
        request.setRemoteAddr("10.0.0.3");
        assertEquals("10.0.0.3", AccessHandler.access(request).ipAddress().value());
        // Added to the same request, this header outranks the remote address.
        request.addHeader("INTEL_SOURCE_IP", "10.0.0.2");
        assertEquals("10.0.0.2", AccessHandler.access(request).ipAddress().value());
    }

    @Test
    public void webFlowRequestIsReadFromItsNativeRequest() {
        request.setRemoteAddr("10.0.0.4");
        MockExternalContext externalContext = new MockExternalContext();
        // The flow context wraps the servlet request, so the remote address is read through it.
        externalContext.setNativeRequest(request);
        MockRequestContext context = new MockRequestContext();
        context.setExternalContext(externalContext);
        assertEquals("10.0.0.4", AccessHandler.access(context).ipAddress().value());
    }
}
