// Replacement for Volley (the project's fork is not served): a request answered with the body as a String.
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.nio.charset.Charset;

public class StringRequest extends Request<String> {

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    @Override
    protected String parseResponse(byte[] data, String charset) throws VolleyError {
        try {
            return new String(data, Charset.forName(charset));
        } catch (IllegalArgumentException e) {
            throw new VolleyError(e);
        }
    }
}
