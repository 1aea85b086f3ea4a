package jp.solnelio.web.base.velocity.tool;

import jp.solnelio.model.base.database.RequestCompanyHolder;

import org.apache.velocity.tools.view.LinkTool;

public class MultiCompanyLinkTool extends LinkTool {

    public org.apache.velocity.tools.generic.LinkTool relativeAndCompany(Object path1) {
        org.apache.velocity.tools.generic.LinkTool relativeLink = relative();
        String path = getContextPath();
        if (RequestCompanyHolder.hasRequestCompanyId()) {
            path = combinePath(path, RequestCompanyHolder.companyId().toString());
        }
        if (path1 != null) {
            path = combinePath(path, String.valueOf(path1));
        }
        relativeLink.setPath(path);
        return relativeLink;
    }
}
