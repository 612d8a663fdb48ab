// Replacement for Volley (the project's fork is not served): a request the RequestQueue performs over
// HttpURLConnection on a worker thread; its answer is delivered on the main looper unless cancelled.
package com.android.volley;

import java.util.Map;

public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    final int method;
    final String url;
    final Response.Listener<T> listener;
    final Response.ErrorListener errorListener;
    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1f);
    private volatile boolean canceled;

    protected Request(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    /** Form parameters sent as the body of a POST; none by default. */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    /** The fork's name of the caller's business; this replacement only logs it. */
    public String getBizName() {
        return "";
    }

    /** The fork's switch for its own body encryption; this replacement sends the params as the caller made them. */
    protected boolean useFrameworkEncryption() {
        return false;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Turns the response body into the answer; throws when it can't. */
    protected abstract T parseResponse(byte[] data, String charset) throws VolleyError;
}
