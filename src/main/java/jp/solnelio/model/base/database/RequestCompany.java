/*
 * Carries the company id taken from the request path; toString gives the form used in filter logs,
 * e.g. RequestCompany[companyId=34].
 */
package jp.solnelio.model.base.database;

public class RequestCompany {

    private final Integer companyId;

    public RequestCompany(Integer companyId) {
        this.companyId = companyId;
    }

    public Integer companyId() {
        return companyId;
    }

    @Override
    public String toString() {
        return "RequestCompany[companyId=" + companyId + "]";
    }
}
