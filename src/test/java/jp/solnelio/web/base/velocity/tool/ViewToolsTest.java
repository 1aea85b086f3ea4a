/*
 * Exercises Velocity view tools configured from a map holding the current request and response.
 * MultiCompanyLinkTool prefixes links with the company id only while RequestCompanyHolder holds
 * one; the two contents tools read the request attribute contentsMap and give an empty string when
 * it is absent; TextTool groups digits with commas and turns null or empty input into an empty
 * string.
 */
package jp.solnelio.web.base.velocity.tool;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.solnelio.model.base.database.RequestCompany;
import jp.solnelio.model.base.database.RequestCompanyHolder;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class ViewToolsTest {

    private final MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/12/entry");

    /**
     * The tools take the servlet request and response from these keys when configured.
     */
    private Map<String, Object> toolProperties() {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("request", request);
        properties.put("response", new MockHttpServletResponse());
        return properties;
    }

    @Test
    public void linkAddsCompanyIdWhenRequestHasOne() {
        request.setContextPath("/app");
        MultiCompanyLinkTool link = new MultiCompanyLinkTool();
        link.configure(toolProperties());
        // Set after configure, so the tool looks the company up when the link is built; removing
        // it in finally keeps it off later tests on this thread.
        RequestCompanyHolder.set(new RequestCompany(12));
        try {
            assertEquals("/app/12/entry", link.relativeAndCompany("entry").toString());
        } finally {
            RequestCompanyHolder.remove();
        }
        // With the holder cleared, the same call yields /app/entry with no id.
        assertEquals("/app/entry", link.relativeAndCompany("entry").toString());
    }

    @Test
    public void contentsAreReadFromContentsMap() {
        JobFindContentsTool content = new JobFindContentsTool();
        RecruiterContentsTool rcontent = new RecruiterContentsTool();
        content.configure(toolProperties());
        rcontent.configure(toolProperties());
        // No contentsMap yet, so any key reads as an empty string rather than null.
        assertEquals("", content.value("title"));
        assertEquals("", rcontent.value("title"));
        // Set after configure, so the tools read the attribute at call time.
        request.setAttribute("contentsMap", Collections.singletonMap("title", "Jobs"));
        assertEquals("Jobs", content.value("title"));
        assertEquals("Jobs", rcontent.value("title"));
    }

    @Test
    public void numbersAreGroupedAndEmptyIsBlank() {
        TextTool text = new TextTool();
        // Int and numeric string inputs both get thousands grouping, e.g. 1234567 becomes
        // 1,234,567.
        assertEquals("1,234,567", text.priceFormat(1234567));
        assertEquals("1,234,567", text.priceFormat("1234567"));
        assertEquals("1,234,567", text.numberFormat(1234567));
        assertEquals("1,234,567", text.numberFormat("1234567"));
        // The casts pick the overload under test; null and the empty string both give an empty
        // string.
        assertEquals("", text.priceFormat((Integer) null));
        assertEquals("", text.priceFormat(""));
        assertEquals("", text.numberFormat((String) null));
        assertEquals("", text.numberFormat(""));
    }
}
