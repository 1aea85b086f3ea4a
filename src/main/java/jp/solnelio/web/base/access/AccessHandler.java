/*
 * Wraps the client's IP address in an Access value. It accepts a Spring WebRequest, a Web Flow
 * RequestContext or a raw servlet request, and unwraps the first two to the HttpServletRequest
 * underneath.
 */
package jp.solnelio.web.base.access;

import javax.servlet.http.HttpServletRequest;

import jp.solnelio.model.access.Access;
import jp.solnelio.model.access.IPAddress;

import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.context.request.WebRequest;
import org.springframework.webflow.execution.RequestContext;

public class AccessHandler {

    public static Access access(WebRequest request) {
        // Throws ClassCastException when the request is not servlet-backed.
        ServletWebRequest servletWebRequest = (ServletWebRequest) request;
        HttpServletRequest httpServletRequest = servletWebRequest.getRequest();
        return access(httpServletRequest);
    }

    public static Access access(HttpServletRequest request) {
        IPAddress ipAddress = new IPAddress(ipAddress(request));
        return new Access(ipAddress);
    }

    public static Access access(RequestContext requestContext) {
        HttpServletRequest httpServletRequest =
            (HttpServletRequest) requestContext.getExternalContext().getNativeRequest();
        return access(httpServletRequest);
    }

    private static String ipAddress(HttpServletRequest request) {

        // 外部ロードバランサー経由でアクセスの場合はここから取得
        String ipAddress = request.getHeader("x-forwarded-for");
        if (ipAddress != null) {
            // Header values shorter than four characters are skipped and the next source is tried;
            // longer ones are returned whole.
            if (ipAddress.length() >= 4) {
                return ipAddress;
            }
        }

        ipAddress = request.getHeader("INTEL_SOURCE_IP");
        if (ipAddress != null) {
            return ipAddress;
        }

        // Reached only when neither header supplies a usable value.
        return request.getRemoteAddr();
    }

}
