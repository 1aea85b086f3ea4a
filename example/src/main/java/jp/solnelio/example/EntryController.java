/*
 * Serves a company's job entry page: GET issues tokens and a fresh form, POST checks those tokens,
 * puts the client address in the model and drops the request token, and both render the entry view
 * with the same fixed page contents. The form is a session attribute named entryForm, so the POST
 * binds request parameters onto the instance the GET created.
 */
package jp.solnelio.example;

import java.util.HashMap;
import java.util.Map;

import jp.solnelio.web.base.BaseController;
import jp.solnelio.web.base.access.AccessHandler;
import jp.solnelio.web.base.csrf.CSRFTokenManager;
import jp.solnelio.web.base.exception.BadTokenException;
import jp.solnelio.web.base.exception.SessionTimeoutException;
import jp.solnelio.web.base.velocity.tool.JobFindContentsTool;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.WebRequest;

@Controller
@SessionAttributes("entryForm")
public class EntryController extends BaseController {

    @RequestMapping(value = "/{companyId}/entry", method = RequestMethod.GET)
    public String show(WebRequest request, Model model) {
        initializeToken(request, model);
        // A second, CSRF token is kept in session scope beside the base class's request token;
        // checkToken on POST compares the submitted parameter with this copy.
        request.setAttribute(CSRFTokenManager.CSRF_TOKEN, CSRFTokenManager.generateToken(),
                RequestAttributes.SCOPE_SESSION);
        model.addAttribute("entryForm", new EntryForm());
        return view(model);
    }

    @RequestMapping(value = "/{companyId}/entry", method = RequestMethod.POST)
    public String entry(@ModelAttribute("entryForm") EntryForm entryForm, WebRequest request, Model model)
            throws BadTokenException {
        checkAndRedirectToken(request, model);
        // If this throws BadTokenException, removeToken below is never reached, so the session
        // keeps its request token.
        CSRFTokenManager.checkToken(request);
        model.addAttribute("access", AccessHandler.access(request));
        removeToken(request, model);
        return view(model);
    }

    @RequestMapping("/errors/408")
    public void sessionTimeout() throws SessionTimeoutException {
        throw new SessionTimeoutException();
    }

    /**
     * Both handlers use this, so each response gets the same contents map for JobFindContentsTool
     * and the same salary value.
     */
    private String view(Model model) {
        Map<String, String> contents = new HashMap<String, String>();
        contents.put("title", "Job entry");
        contents.put("recruiter", "Solnelio recruiting");
        model.addAttribute(JobFindContentsTool.MODEL_CONTENTS_MAP, contents);
        model.addAttribute("salary", 1234567);
        return "entry";
    }
}
