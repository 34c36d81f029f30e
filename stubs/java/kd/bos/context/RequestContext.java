/* Stand-in for the platform's request context: thread-local user, org and language. */
package kd.bos.context;

import kd.bos.lang.Lang;

public class RequestContext {
    private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();
    private long currUserId;
    private long orgId;
    private Lang lang = Lang.zh_CN;
    /**
     * The session, account and tenant ids are fixed strings in this stub and have no setters,
     * while the platform's context carries the ids of the current request.
     */
    private String globalSessionId = "session";
    private String accountId = "account";
    private String tenantId = "tenant";

    public static RequestContext get() {
        return getOrCreate();
    }

    public static RequestContext getOrCreate() {
        RequestContext ctx = CURRENT.get();
        if (ctx == null) {
            ctx = new RequestContext();
            CURRENT.set(ctx);
        }
        return ctx;
    }

    public static void set(RequestContext ctx) {
        CURRENT.set(ctx);
    }

    /** Sets a copy of the given context on this thread and returns it. */
    public static RequestContext copyAndSet(RequestContext ctx) {
        RequestContext copy = ctx == null ? new RequestContext() : ctx.copy();
        CURRENT.set(copy);
        return copy;
    }

    public RequestContext copy() {
        RequestContext copy = new RequestContext();
        copy.currUserId = currUserId;
        copy.orgId = orgId;
        copy.lang = lang;
        copy.globalSessionId = globalSessionId;
        copy.accountId = accountId;
        copy.tenantId = tenantId;
        return copy;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    public String getUserId() {
        return String.valueOf(currUserId);
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public Lang getLang() {
        return lang;
    }

    public void setLang(Lang lang) {
        this.lang = lang;
    }

    public String getGlobalSessionId() {
        return globalSessionId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getTenantId() {
        return tenantId;
    }
}
