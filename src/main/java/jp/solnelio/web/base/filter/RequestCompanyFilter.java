/*
 * A servlet filter that reads a numeric company id from the path segment right after the context
 * path and stores it in RequestCompanyHolder for the rest of the request. Requests without such a
 * segment pass through unchanged. Either way the chain runs through filterChain, which logs IO and
 * servlet failures with the current company to standard error and rethrows them. filterChain then
 * clears the holder so the value does not outlive the request.
 */
package jp.solnelio.web.base.filter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import jp.solnelio.model.base.database.RequestCompany;
import jp.solnelio.model.base.database.RequestCompanyHolder;

import org.springframework.stereotype.Component;

@Component
public class RequestCompanyFilter implements Filter {

    private static final String COMPANY_PATH_REGEX_FORMAT = "(https?://.+%s/)([\\d]+)(/.*)";

    @Override
    public void destroy() {
    }

    @Override
    public void doFilter(
            ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest httpServletRequest = (HttpServletRequest) request;
        if (hasNotCompanyPath(httpServletRequest)) {
            filterChain(request, response, chain);
            return;
        }
        Integer requestCompanyId = companyId(httpServletRequest);
        RequestCompanyHolder.set(new RequestCompany(requestCompanyId));
        filterChain(request, response, chain);
    }

    @Override
    public void init(FilterConfig config) throws ServletException {
    }

    private boolean hasNotCompanyPath(HttpServletRequest request) {
        String url = request.getRequestURL().toString();
        Pattern pattern = Pattern.compile(String.format(COMPANY_PATH_REGEX_FORMAT, request.getContextPath()));
        Matcher matcher = pattern.matcher(url);
        return !matcher.find();
    }

    private Integer companyId(HttpServletRequest request) {
        String url = request.getRequestURL().toString();
        Pattern pattern = Pattern.compile(String.format(COMPANY_PATH_REGEX_FORMAT, request.getContextPath()));
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            String companyId = matcher.group(2);
            // A digit run too long for an int makes parseInt throw NumberFormatException before
            // the chain runs.
            return Integer.parseInt(companyId);
        } else {
            throw new IllegalArgumentException(String.format("Locale path is not found.[url=%s]", url));
        }
    }

    private void filterChain(
            ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        try {
            chain.doFilter(request, response);
        } catch (IOException e) {
            String now = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).format(new Date());
            // Runs before the finally block, so the company is still in the holder and appears in
            // the log line.
            System.err.println(now + " " + RequestCompanyHolder.requestCompany() + " : IOException ( " + e.getMessage()
                    + " )");
            e.printStackTrace();
            throw e;
        } catch (ServletException e) {
            String now = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).format(new Date());
            System.err.println(now + " " + RequestCompanyHolder.requestCompany() + " : ServletException ( "
                    + e.getMessage() + " )");
            e.printStackTrace();
            throw e;
        } finally {
            RequestCompanyHolder.remove();
            // Checks that remove() really emptied the holder, and otherwise overwrites the value
            // with null.
            if (!RequestCompanyHolder.empty()) {
                // 削除後も残っている場合は強制的にクリア
                RequestCompanyHolder.set(null);
            }
        }
    }

}
