/*
 * Drives a minimal BaseController subclass through MockMvc to pin down request-token handling: a
 * GET stores a numeric token in the session, a POST carrying it succeeds once, and replayed,
 * altered or absent tokens get 409 "bad token". It also checks that indexed list binding stops at
 * 500 elements and that a POST without the session redirects to /errors/408, which answers 408
 * "session timeout". Each test starts from the session and token that openEntry obtains by a GET.
 */
package jp.solnelio.web.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.ArrayList;
import java.util.List;

import jp.solnelio.web.base.exception.BadTokenException;
import jp.solnelio.web.base.exception.SessionTimeoutException;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.InvalidPropertyException;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.context.request.WebRequest;

public class BaseControllerTest {

    /**
     * Same shape as EntryForm, a list that indexed parameters bind into, so binding limits are
     * tested here without the example module.
     */
    public static class Form {
        private List<String> items = new ArrayList<String>();

        public List<String> getItems() {
            return items;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }
    }

    @Controller
    @SessionAttributes("form")
    public static class EntryController extends BaseController {

        @RequestMapping(value = "/entry", method = RequestMethod.GET)
        public String show(WebRequest request, Model model) {
            initializeToken(request, model);
            model.addAttribute("form", new Form());
            return "entryView";
        }

        @RequestMapping(value = "/entry", method = RequestMethod.POST)
        public String post(@ModelAttribute("form") Form form, WebRequest request, Model model)
                throws BadTokenException {
            // The token is checked before it is removed, so only the first POST with a given token
            // gets through.
            checkAndRedirectToken(request, model);
            removeToken(request, model);
            return "doneView";
        }

        @RequestMapping("/errors/408")
        public void timeout() throws SessionTimeoutException {
            throw new SessionTimeoutException();
        }
    }

    private MockMvc mvc;
    private MockHttpSession session;
    private String token;

    @Before
    public void openEntry() throws Exception {
        mvc = MockMvcBuilders.standaloneSetup(new EntryController()).build();
        // The session comes from the GET's request; later posts that pass .session(session) share
        // its token and form.
        session = (MockHttpSession) mvc.perform(get("/entry")).andReturn().getRequest().getSession();
        // initializeToken stores the value under the session key token, while the form sends it as
        // requestToken.
        token = (String) session.getAttribute("token");
    }

    @Test
    public void tokenPassesOnceThenIsRefusedWith409() throws Exception {
        assertTrue(token.matches("[0-9]+"));
        mvc.perform(post("/entry").session(session).param("requestToken", token))
                .andExpect(status().isOk()).andExpect(model().attribute("requestToken", token));
        // Replay: the first POST removed the session token, so the identical value now yields 409.
        mvc.perform(post("/entry").session(session).param("requestToken", token))
                .andExpect(status().isConflict()).andExpect(status().reason("bad token"));
    }

    @Test
    public void missingNonNumericOrOtherTokenIsRefused() throws Exception {
        // null sends no parameter, the prefixed value is non-numeric, and the suffixed one is
        // numeric but different, e.g. 123 becomes 1231.
        for (String posted : new String[] {null, "x" + token, token + "1"}) {
            mvc.perform(post("/entry").session(session).param("requestToken", posted))
                    .andExpect(status().isConflict());
        }
    }

    @Test
    public void listGrowsUpTo500Elements() throws Exception {
        // Binding index 499 grows the list so it holds indexes 0 to 499, size 500.
        mvc.perform(post("/entry").session(session).param("requestToken", token).param("items[499]", "a"))
                .andExpect(status().isOk());
        assertEquals(500, ((Form) session.getAttribute("form")).getItems().size());
        try {
            // No token is sent, yet the failure comes from binding items[500], which runs before
            // the handler; MockMvc rethrows it wrapped, hence getCause.
            mvc.perform(post("/entry").session(session).param("items[500]", "a"));
            // AssertionError is not an Exception, so the catch below does not swallow it.
            throw new AssertionError("bound beyond the limit");
        } catch (Exception e) {
            assertTrue(e.getCause() instanceof InvalidPropertyException);
        }
    }

    @Test
    public void lostSessionRedirectsTo408() throws Exception {
        // Without the session there is no stored token, and the base controller redirects instead
        // of answering 409.
        mvc.perform(post("/entry").param("requestToken", token)).andExpect(redirectedUrl("/errors/408"));
        mvc.perform(get("/errors/408"))
                .andExpect(status().isRequestTimeout()).andExpect(status().reason("session timeout"));
    }
}
