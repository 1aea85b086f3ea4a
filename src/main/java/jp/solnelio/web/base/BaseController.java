/*
 * Gives controllers that extend it shared request handling: a 500-element cap on auto-grown bound
 * lists, a redirect to the 408 error page when a required session is gone, and a session token
 * that guards form submissions. A handler calls initializeToken when it shows a form, which stores
 * one token in both the session and the model. On submit it calls checkAndRedirectToken, which
 * compares the posted requestToken with the session copy and puts the posted value back in the
 * model. Calling removeToken afterwards makes any later check of that token fail.
 */
package jp.solnelio.web.base;

import java.security.SecureRandom;

import jp.solnelio.web.base.exception.BadTokenException;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.HttpSessionRequiredException;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.WebRequest;

@Controller
public class BaseController {

    private static final String TOKEN = "token";
    private static final String REQUEST_TOKEN = "requestToken";
    private static final String TOKEN_REGEX = "[0-9]+";


    /**
     * コレクションに関してバインドできるリストの要素数を指定
     * 
     * @param binder
     * @param request
     */
    @InitBinder
    public void initBinder(WebDataBinder binder, WebRequest request) {
        // An index beyond this count in a bound list parameter makes binding fail rather than grow
        // the list further.
        binder.setAutoGrowCollectionLimit(500);
    }

    /**
     * httpセッションの消失などに対応してエラーページにリダイレクトする
     * 
     * @param exception
     */
    @ExceptionHandler(HttpSessionRequiredException.class)
    protected String onHttpSessionRequiredException(HttpSessionRequiredException exception) {
        return "redirect:/errors/408";
    }

    /**
     * トークン発行して、セッションとモデルへセット
     * 
     * @param request
     * @param model
     */
    protected void initializeToken(WebRequest request, Model model) {
        String token = generateToken(request);
        // The session copy is what checkToken compares against; the model copy lets the view post
        // it back as the requestToken parameter.
        request.setAttribute(TOKEN, token, RequestAttributes.SCOPE_SESSION);
        model.addAttribute(REQUEST_TOKEN, token);
    }

    /**
     * セッション、リクエストのトークンの整合性をチェックし、リクエストに一致するトークンをセット
     * 
     * @param request
     * @param model
     * @throws BadTokenException
     */
    protected void checkAndRedirectToken(WebRequest request, Model model)
            throws BadTokenException {
        checkToken(request);
        // Runs only after the check passes, so a rejected token never reaches the model.
        redirectToken(request, model);
    }

    /**
     * リクエストのトークンをモデルに再セット
     * 
     * @param request
     * @param model
     */
    protected void redirectToken(WebRequest request, Model model) {
        model.addAttribute(REQUEST_TOKEN, parameterToken(request));
    }

    /**
     * セッション、リクエストのトークンの整合性をチェック
     * 
     * @param request
     * @throws BadTokenException
     */
    protected void checkToken(WebRequest request) throws BadTokenException {
        String sessionToken = (String) request.getAttribute(TOKEN, RequestAttributes.SCOPE_SESSION);
        String parameterToken = parameterToken(request);
        // The posted value has already become "" unless it is all digits. With session token
        // "12345", the parameter "12345" passes, while "12a45" or a missing parameter fails. After
        // removeToken the session side is null, so every check fails.
        if (isEmpty(parameterToken) || isEmpty(sessionToken) || !parameterToken.equals(sessionToken)) {
            throw new BadTokenException("token error");
        }

    }

    /**
     * セッションのトークンを消去
     * 
     * @param request
     * @param model
     */
    protected void removeToken(WebRequest request, Model model) {
        request.removeAttribute(TOKEN, RequestAttributes.SCOPE_SESSION);
    }


    /**
     * トークンの生成
     * 
     * @param request
     */
    private String generateToken(WebRequest request) {
        long now = System.currentTimeMillis();
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        // The token is the clock in milliseconds written in decimal, followed by the absolute
        // random value; for example, 123 and 45 give "12345".
        builder.append(Long.toString(now));
        builder.append(Long.toString(Math.abs(random.nextLong())));
        return builder.toString();
    }

    private String parameterToken(WebRequest request) {
        String parameterToken = request.getParameter(REQUEST_TOKEN);
        if (parameterToken == null) {
            return "";
        }
        return parameterToken.matches(TOKEN_REGEX) ? parameterToken : "";
    }

    private boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
