package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the shop API over HTTP: keeps the token and turns answers into JSON or pages.
 */
public class RequestManager {
	private static RequestManager instance;
	private final Context context;
	private final List<HttpURLConnection> connections = new ArrayList<HttpURLConnection>();

	private RequestManager(Context context) {
		this.context = context;
	}

	public static synchronized RequestManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new RequestManager(context.getApplicationContext());
		}
		return instance;
	}

	/** The stored token, fetched from tokenUrl when none is stored; null when the server refuses.
	 * One caller fetches at a time, so that screens starting together share one token. */
	public synchronized String getToken() {
		ConfigStore store = ConfigStore.getInstance(context);
		if (store.getToken() == null) {
			try {
				JSONObject answer = send(ApiUrls.getInstance(context).tokenUrl(), null);
				if ("ok".equals(answer.optString("status"))) {
					store.setToken(answer.getJSONObject("data").getString("token"));
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return store.getToken();
	}

	/** The full URL of an API route such as ApiUrls' ...Path() values. */
	public String routeUrl(String path) {
		return "http://shop.example/api.php?r=" + path + "&appcode=" + "APP_CODE" + "&token=" + getToken();
	}

	/**
	 * GETs url, or POSTs form when it is not null, and returns the answer. A URL built before
	 * the first token was fetched carries "token=null"; the token is put in its place.
	 */
	public JSONObject request(String url, List<NameValuePair> form) throws IOException, JSONException {
		return send(url.replace("&token=null", "&token=" + getToken()), form);
	}

	/** Fetches a page of deals: status "ok" with the page, "server.netover" offline, else the code. */
	public PageResponse fetchPage(String url, List<NameValuePair> form) {
		PageResponse response = new PageResponse();
		try {
			JSONObject answer = request(url, form);
			response.status = answer.optString("status");
			response.code = answer.optString("code");
			if ("ok".equals(response.status)) {
				response.page = ProductPage.fromJson(answer.getJSONObject("data"));
			}
		} catch (IOException e) {
			response.status = "server.netover";
		} catch (JSONException e) {
			response.status = "error";
			response.code = "data.invalid";
		}
		return response;
	}

	/** A page of the logged-in account's favorite deals; form carries the page wanted. */
	public PageResponse fetchFavorites(List<NameValuePair> form) {
		return fetchPage(routeUrl(ApiUrls.getInstance(context).favoriteListPath()), form);
	}

	private JSONObject send(String url, List<NameValuePair> form) throws IOException, JSONException {
		return new JSONObject(new String(fetch(url, form), "UTF-8"));
	}

	/** The bytes at url (an image, say); the token is put in as request() does. */
	public byte[] download(String url) throws IOException {
		return fetch(url.replace("&token=null", "&token=" + getToken()), null);
	}

	private byte[] fetch(String url, List<NameValuePair> form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		synchronized (connections) {
			connections.add(connection);
		}
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			if (form != null) {
				StringBuilder body = new StringBuilder();
				for (NameValuePair pair : form) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
				}
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			synchronized (connections) {
				connections.remove(connection);
			}
		}
	}

	/** Breaks off every request still running. */
	public void cancelAll() {
		synchronized (connections) {
			for (HttpURLConnection connection : connections) {
				connection.disconnect();
			}
			connections.clear();
		}
	}
}
