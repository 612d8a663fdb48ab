/*
 * Sends POST requests to the pay server through a shared Volley queue and turns their encrypted
 * replies into typed callbacks. post builds a HeaderRequest and queues it, then returns at once.
 * The request's form parameters carry the API version and the Base64 of the app environment's
 * jniCall output for the request JSON. Each reply is AES-decrypted, parsed with Gson into the
 * caller's NetResultBean type, and passed to onSuccess only when its code is "0". Every other
 * outcome ends in onFailed, with either the server's own code or a SERVER_ERR or NET_ERR pair.
 */
package com.common.ad.googlepay;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppActivities;
import com.common.common.UserAppEnv;
import com.common.common.utils.Base64Util;
import com.common.common.utils.AesUtil;
import com.common.pay.PayLog;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class NetUtil {

    /**
     * Timeout in milliseconds for each request; because HeaderRequest sets zero retries, one 10 s
     * wait ends the request.
     */
    private static final int TIME_OUT = 10000;

    /**
     * Key used to AES-decrypt every response body in the success listener.
     */
    private static final String PASSWORD = "YOUR_RESPONSE_KEY";

    /**
     * Reuses one app-wide queue built from the current application, so it depends on
     * AppActivities.curApp() being available when a request is sent.
     */
    private static RequestQueue getQueue() {
        return VolleySingleton.getInstance(AppActivities.curApp()).getRequestQueue();
    }

    /**
     * With a null callback the reply is neither decrypted nor logged. Example: a body that
     * decrypts to {"code":"0"} reaches onSuccess, {"code":"5","msg":"x"} reaches
     * onFailed("5","x"), and one that decrypts to an empty string gets SERVER_ERR.
     */
    private static <T extends NetResultBean> Response.Listener<String> createSuccessListener(Type type, NetCallback<T> callback) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    log("出参response：" + response);
                    String responseJson = AesUtil.decrypt(response, PASSWORD, "0000000000000000");
                    log("出参json：" + responseJson);
                    if (!TextUtils.isEmpty(responseJson)) {
                        T result = new Gson().fromJson(responseJson, type);
                        // Only the exact string "0" counts as success; a null code falls to
                        // onFailed with the bean's own code and message.
                        if (result != null && "0".equals(result.getCode())) {
                            callback.onSuccess(result);
                        } else if (result != null) {
                            callback.onFailed(result.getCode(), result.getMsg());
                        } else {
                            callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                        }
                    } else {
                        callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
    }

    /**
     * Every Volley failure, timeouts included, is reported as NET_ERR whatever its cause; the
     * error text goes only to the log.
     */
    private static <T extends NetResultBean> Response.ErrorListener createErrorListener(NetCallback<T> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (error != null) {
                    log("请求错误：" + error.getMessage());
                }
            }
        };
    }

    /**
     * Joins by plain concatenation with no separator added, so the path must bring its own leading
     * slash, as PayNetUtil's "/PayServer/..." path does.
     */
    private static String getFullUrl(String url, String port) {
        String fullUrl = url + port;
        log("fullUrl:" + fullUrl);
        return fullUrl;
    }

    /**
     * Builds and queues the request, returning before any network work; the outcome arrives later
     * through callback, which may be null.
     */
    public static <T extends NetResultBean> void post( Object bean, String baseUrl, String urlName, Type type, NetCallback<T> callback) {
        addToRequstQueue(createHeader(bean, baseUrl, urlName, Request.Method.POST, type, callback));
    }

    private static <T extends NetResultBean> HeaderRequest createHeader(Object bean, String baseUrl, String urlName, int method, Type type, NetCallback<T> callback) {
        HeaderRequest request;
        request = new HeaderRequest(method, getFullUrl(baseUrl, urlName),
                getParams(bean),
                NetUtil.createSuccessListener(type, callback),
                NetUtil.createErrorListener(callback));
        return request;
    }

    /**
     * Despite the name, this map becomes the POST form body through HeaderRequest.getParams. It
     * holds two entries: apiKey mapped to apiVer ("apiVer" to "2.2" here), and ENCODE_DATA with
     * the Base64 of jniCall's result for data.
     */
    private static HashMap<String, String> getHttpHeardToJson(String data, String apiVer, String apiKey) {
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put(apiKey, apiVer);
        headMap.put("ENCODE_DATA", Base64Util.encode(UserAppEnv.getAppEnv().jniCall("3", data)));
        log("加密后：" + headMap.toString());
        return headMap;
    }

    private static void addToRequstQueue(HeaderRequest request) {
        getQueue().add(request);
    }

    /**
     * When out is true, the top-level object is flattened into key=value pairs joined by &, and
     * JSON already containing & is rejected. Example: {"a":"x","n":1} becomes a=x&n=1.0, because
     * Gson reads numbers into a Map as Double.
     */
    private static HashMap<String, String> getParams(boolean out, Object postData) {
        String dataJson = new Gson().toJson(postData);
        if (out) {
            if (dataJson.contains("&"))
                throw new IllegalArgumentException("请求测试不能包含&字符");
            StringBuffer sb = new StringBuffer();
            Map map = new Gson().fromJson(dataJson, Map.class);
            for (Object key : map.keySet()) {
                sb.append(key);
                sb.append("=");
                sb.append(map.get(key));
                sb.append("&");
            }
            dataJson = sb.toString();
            // Trims the final separator; an object with no fields gives an empty string, which is
            // left as is.
            if (!dataJson.isEmpty() && dataJson.endsWith("&")) {
                dataJson = dataJson.substring(0, dataJson.length() - 1);
            }
        }
        log("入参json：" + dataJson);
        return getHttpHeardToJson(dataJson, "2.2", "apiVer");
    }

    /**
     * Always passes false, so requests built by post carry the raw JSON string, not the key=value
     * form.
     */
    private static HashMap<String, String> getParams(Object postData) {
        return getParams(false, postData);
    }

    private static void log(String msg) {
        PayLog.d("COM-Net", msg);
    }

    /**
     * StringRequest that sends a precomputed parameter map as its form body.
     */
    public static class HeaderRequest extends StringRequest {

        private HashMap<String, String> paramsMap;

        public HeaderRequest(int method, String url, HashMap<String, String> paramsMap,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.paramsMap = paramsMap;
            // Zero retries with backoff 1.0 means a single attempt, bounded by TIME_OUT.
            setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 0, 1.0f));
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Falls back to the base implementation when no map was given.
            if (paramsMap != null)
                return paramsMap;
            else
                return super.getParams();
        }

        @Override
        protected boolean useFrameworkEncryption() {
            return true;
        }
    }
}
