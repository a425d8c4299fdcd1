package com.fenravan.an.futures.api;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Volley 请求: one queue for the whole app
 */
public class HttpVolleyRequest {

    private RequestQueue requestQueue;

    public HttpVolleyRequest(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Queues a request with that method and url; params (null: none) go as form fields. The answer
     * body reaches onSuccess, an error onFail.
     */
    public void request(int method, Context context, String url, String tag,
                        final Map<String, String> params, final HttpVolleyRequestInterface requestInterface) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestInterface.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestInterface.onFail(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        request.setTag(tag);
        requestQueue.add(request);
    }

    /**
     * Turns each \\uXXXX escape into its character; other text stays as it is.
     */
    public String decodeUnicode(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            if (text.startsWith("\\u", i) && i + 6 <= text.length()
                    && text.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
                sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
                continue;
            }
            sb.append(text.charAt(i++));
        }
        return sb.toString();
    }
}
