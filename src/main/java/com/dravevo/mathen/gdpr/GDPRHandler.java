/*
 * Reports one consent decision to a server. setGDPRConsent collects the device's ANDROID_ID, the
 * app package, a fixed controller name, the given processor string and YES or NO. sendRequest then
 * posts these as a form through one shared Volley queue. The string constants hold processor names
 * a caller can pass.
 */
package com.dravevo.mathen.gdpr;

import android.content.Context;
import android.provider.Settings;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dravevo.mathen.app.MathApp;

import java.util.HashMap;
import java.util.Map;

public class GDPRHandler {

	private GDPRHandler() {
		
	}

	public static final String FIREBASE = "Firebase";
	public static final String ADMOB = "Google AdMob";
	public static final String ELEPHANT = "ElephantData";
	public static final String MATTERS42 = "42Matters";
	public static final String MOBKNOW = "Mobknow";
	public static final String EPOM = "EpomData";

	// One queue, made on the first report, serves all of them.
	private static RequestQueue requestQueue;

	private static void sendRequest(Context c, final HashMap<String, String> params) {

		// The queue below is built with the application context, so the static field keeps no
		// reference to an activity; the target is MathApp's host plus the gdpr.php path.
		final String url = MathApp.getHost(c) + "/gdpr.php";
		// Both callbacks ignore the result, so a failed report is neither retried nor surfaced.
		if (requestQueue == null) requestQueue = Volley.newRequestQueue(c.getApplicationContext());

		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}
		) {
			// Volley form-encodes this map as the POST body, and the header below declares that
			// encoding.
			@Override
			protected Map<String, String> getParams() {
				return params;
			}

			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<>();
				headers.put("Content-Type", "application/x-www-form-urlencoded");

				return headers;
			}
		};

		// Responses to these reports are not stored in Volley's cache.
		postRequest.setShouldCache(false);
		requestQueue.add(postRequest);
	}

	public static void setGDPRConsent(Context c, String processor, boolean consent) {

		String androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", androidId);
		params.put("pkg", c.getPackageName());
		params.put("controller", "DraveVo");
		params.put("processor", processor);
		// A true consent is sent as YES and a false one as NO.
		params.put("consent", (consent ? "YES" : "NO"));
		GDPRHandler.sendRequest(c, params);
	}
}
