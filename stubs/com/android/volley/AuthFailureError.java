// Replacement for Volley (the project's fork is not served): the error of a request the server refuses (HTTP 401/403).
package com.android.volley;

public class AuthFailureError extends VolleyError {

    public AuthFailureError(String message) {
        super(message);
    }
}
