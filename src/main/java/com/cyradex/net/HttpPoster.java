package com.cyradex.net;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Posts the encoded statistics data as the form field "data" and returns the reply body. When the
 * first address cannot be reached or does not answer 200, the second one is tried.
 */
public final class HttpPoster {
	private static HttpPoster instance;

	public static synchronized HttpPoster getInstance() {
		if (instance == null) {
			instance = new HttpPoster();
		}
		return instance;
	}

	public String post(String url, String fallbackUrl, String data, Context context) throws IOException {
		// The form is encoded once, so both addresses get the same body.
		String form = "data=" + URLEncoder.encode(data, "UTF-8");
		try {
			return post(url, form);
		} catch (IOException e) {
			return post(fallbackUrl, form);
		}
	}

	private String post(String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			// The "\\A" delimiter (start of input) makes next() return the whole body as one
			// token. An empty body gives "".
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		} finally {
			connection.disconnect();
		}
	}
}
