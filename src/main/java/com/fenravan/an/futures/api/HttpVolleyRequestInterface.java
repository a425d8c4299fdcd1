/*
 * Receives a request's outcome: the answer body as text, or the VolleyError.
 */
package com.fenravan.an.futures.api;

import com.android.volley.VolleyError;

/**
 * 请求结果回调
 */
public interface HttpVolleyRequestInterface {

    void onSuccess(String result);

    void onFail(VolleyError error);
}
