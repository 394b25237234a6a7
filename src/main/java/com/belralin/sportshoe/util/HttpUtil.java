/*
 * Sends GET or POST requests to the server address resource plus a relative path through one
 * shared Volley queue. It then blocks the calling thread on a future for the reply text, for up to
 * 30 seconds. Each request is tagged with its HttpUtil instance, so cancleHttpRequest cancels only
 * that instance's requests.
 */
package com.belralin.sportshoe.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belralin.sportshoe.R;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 通过 Volley 访问服务器，在工作线程中同步等待结果
 */
public class HttpUtil {
	private static RequestQueue queue;
	private final String baseUrl;

	public HttpUtil(Context context) {
		baseUrl = context.getString(R.string.server_address);
		// The lock stops concurrent constructors from creating two queues. Using the application
		// context stops the queue from holding an Activity.
		synchronized (HttpUtil.class) {
			if (queue == null) {
				queue = Volley.newRequestQueue(context.getApplicationContext());
			}
		}
	}

	/**
	 * @param method "get" 或 "post"（params 作为 JSON 请求体）
	 * @return 服务器返回的内容，请求失败时为 null
	 */
	public String executeVolley(String method, String url, final JSONObject params) {
		RequestFuture<String> future = RequestFuture.newFuture();
		// Any method other than exactly "post", including "POST", is sent as GET.
		int verb = "post".equals(method) ? Request.Method.POST : Request.Method.GET;
		StringRequest request = new StringRequest(verb, baseUrl + url, future, future) {
			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}

			@Override
			public byte[] getBody() {
				return params == null ? null : params.toString().getBytes(StandardCharsets.UTF_8);
			}
		};
		request.setShouldCache(false);
		request.setTag(this);
		// The future needs the request so that cancelling the future also cancels the request.
		future.setRequest(queue.add(request));
		try {
			return future.get(30, TimeUnit.SECONDS);
		} catch (Exception e) {
			LogUtil.e("HttpUtil", url + " : " + e);
			return null;
		}
	}

	public void cancleHttpRequest() {
		queue.cancelAll(this);
	}
}
