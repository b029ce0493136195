// Stand-in for the platform: the per-thread request context (tenant, account, user, org, session) set by the host.
package kd.bos.context;

import java.util.UUID;

/**
 * Who is calling and for which tenant. The host fills one and binds it to the thread with {@link #set}.
 */
public class RequestContext {

    private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();

    private String tenantId;
    private String accountId;
    private long currUserId;
    private String userName;
    private final String traceId = UUID.randomUUID().toString().replace("-", "");

    /** Returns the context of this thread; an empty one is bound on first use when the host set none. */
    public static RequestContext get() {
        RequestContext ctx = CURRENT.get();
        if (ctx == null) {
            ctx = new RequestContext();
            CURRENT.set(ctx);
        }
        return ctx;
    }

    /** Binds a context to this thread (null unbinds it). */
    public static void set(RequestContext ctx) {
        if (ctx == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(ctx);
        }
    }

    /** Returns the tenant id. */
    public String getTenantId() {
        return tenantId;
    }

    /** Sets the tenant id. */
    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /** Returns the account (data centre) id. */
    public String getAccountId() {
        return accountId;
    }

    /** Sets the account (data centre) id. */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /** Returns the current user id. */
    public long getCurrUserId() {
        return currUserId;
    }

    /** Sets the current user id. */
    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    /** Returns the current user id as text. */
    public String getUserId() {
        return String.valueOf(currUserId);
    }

    /** Returns the user name. */
    public String getUserName() {
        return userName;
    }

    /** Sets the user name. */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** Returns the user's current org id (0: the host sets none). */
    public long getOrgId() {
        // A fixed 0 in this stub, whatever context the host binds, unlike the platform's
        // RequestContext, which gives the org the user is working in.
        return 0L;
    }

    /** Returns the global session id (null: the host sets none). */
    public String getGlobalSessionId() {
        // Always null in this stub, unlike the platform, which gives the id of the logged-in
        // session.
        return null;
    }

    /** Returns the trace id of this request, generated when the context was created. */
    public String getTraceId() {
        return traceId;
    }
}
