/*
 * Extends the Velocity view LinkTool with relativeAndCompany, which builds a relative link from
 * the context path, then the company id that RequestCompanyFilter stored for this request if one
 * exists, then the given sub-path. For "/app", company 12 and "jobs" it yields /app/12/jobs.
 */
package jp.solnelio.web.base.velocity.tool;

import jp.solnelio.model.base.database.RequestCompanyHolder;

import org.apache.velocity.tools.view.LinkTool;

public class MultiCompanyLinkTool extends LinkTool {

    public org.apache.velocity.tools.generic.LinkTool relativeAndCompany(Object subPath) {
        org.apache.velocity.tools.generic.LinkTool relativeLink = relative();
        String path = getContextPath();
        if (RequestCompanyHolder.hasRequestCompanyId()) {
            path = combinePath(path, RequestCompanyHolder.companyId().toString());
        }
        if (subPath != null) {
            path = combinePath(path, String.valueOf(subPath));
        }
        relativeLink.setPath(path);
        return relativeLink;
    }
}
