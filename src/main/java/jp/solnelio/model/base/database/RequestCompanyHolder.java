/*
 * Static access to one ThreadLocal slot; a company that is set and never removed stays with the
 * thread for whatever runs on it next.
 */
package jp.solnelio.model.base.database;

/**
 * リクエストを処理するスレッドに、そのリクエストの企業を保持する
 */
public class RequestCompanyHolder {

    private static final ThreadLocal<RequestCompany> HOLDER = new ThreadLocal<RequestCompany>();

    public static void set(RequestCompany requestCompany) {
        HOLDER.set(requestCompany);
    }

    public static RequestCompany requestCompany() {
        return HOLDER.get();
    }

    public static void remove() {
        HOLDER.remove();
    }

    public static boolean empty() {
        return HOLDER.get() == null;
    }

    public static boolean hasRequestCompanyId() {
        return companyId() != null;
    }

    /**
     * Null both when nothing is held and when the held id is null, so empty() and
     * hasRequestCompanyId() can both be false.
     */
    public static Integer companyId() {
        RequestCompany requestCompany = HOLDER.get();
        return requestCompany == null ? null : requestCompany.companyId();
    }
}
