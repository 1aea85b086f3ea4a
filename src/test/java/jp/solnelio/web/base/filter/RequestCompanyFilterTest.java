/*
 * Runs RequestCompanyFilter over mock requests under context path /app and records, from inside
 * the chain, which company id RequestCompanyHolder holds. The filter must take the numeric path
 * segment after the context path as the company, hold it only while the chain runs, and clear it
 * afterwards even when the chain fails. On an IOException or ServletException it must write the
 * company and the exception to System.err and rethrow the same instance.
 */
package jp.solnelio.web.base.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import jp.solnelio.model.base.database.RequestCompanyHolder;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class RequestCompanyFilterTest {

    private final RequestCompanyFilter filter = new RequestCompanyFilter();
    private Integer seenCompanyId;

    /**
     * The chain reads the holder while the filter is still inside doFilter, so seenCompanyId is
     * what downstream code sees; thrown selects whether the chain fails and with which checked
     * type.
     */
    private void run(String uri, final Exception thrown) throws IOException, ServletException {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
        request.setContextPath("/app");
        filter.doFilter(request, new MockHttpServletResponse(), new FilterChain() {
            @Override
            public void doFilter(ServletRequest request, ServletResponse response)
                    throws IOException, ServletException {
                seenCompanyId = RequestCompanyHolder.companyId();
                if (thrown instanceof IOException) {
                    throw (IOException) thrown;
                } else if (thrown != null) {
                    throw (ServletException) thrown;
                }
            }
        });
    }

    @Test
    public void companyIsHeldForTheRequestOnly() throws Exception {
        run("/app/12/entry", null);
        assertEquals(Integer.valueOf(12), seenCompanyId);
        // 12 came from /app/12/entry; once doFilter returns the holder must be empty, so the next
        // request on this thread inherits nothing.
        assertTrue(RequestCompanyHolder.empty());
        run("/app/entry", null);
        // With no id segment the chain sees null.
        assertNull(seenCompanyId);
    }

    @Test
    public void chainFailureIsLoggedWithCompanyRethrownAndCleared() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush sends each log line into the buffer; finally restores the original stream even
        // if an assertion fails.
        System.setErr(new PrintStream(log, true));
        try {
            for (Exception thrown : new Exception[] {new IOException("io"), new ServletException("servlet")}) {
                try {
                    run("/app/34/entry", thrown);
                    fail("not thrown on");
                } catch (Exception e) {
                    // The filter must rethrow the exact exception, not a wrapper.
                    assertSame(thrown, e);
                }
                assertTrue(RequestCompanyHolder.empty());
            }
        } finally {
            System.setErr(err);
        }
        // The expected line is the RequestCompany toString, then " : ", the exception's simple
        // class name and its message in parentheses.
        assertTrue(log.toString().contains("companyId=34] : IOException ( io )"));
        assertTrue(log.toString().contains("companyId=34] : ServletException ( servlet )"));
    }
}
