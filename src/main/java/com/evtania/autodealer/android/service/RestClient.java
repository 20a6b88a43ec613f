/*
 * Turns a URL, request headers and name/value parameters into one HttpURLConnection call and
 * returns the stream of the reply body, which the caller reads and closes. Every call goes through
 * open, which rewrites the host through resolveUrl, sets the timeouts and copies the headers. The
 * two POST forms build their whole body in memory and pass it to send, while GET folds the
 * parameters into the query string. A parameter with a null value is sent as empty.
 */
package com.evtania.autodealer.android.service;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Sends the app's requests to the dealer web service and hands back the reply's body.
 * The system property autodealer.server (e.g. http://127.0.0.1:8765) sends every request there,
 * keeping its path; unset, URLs are used as written.
 */
public class RestClient {

	public static final String SERVER_PROPERTY = "autodealer.server";

	private static final String BOUNDARY = "----AutoDealerFormBoundary";

	/**
	 * Keeps only url's raw path and raw query and appends them to the property value after
	 * stripping its trailing slashes; url's scheme, host, port and fragment are dropped. Example:
	 * a property ending in 8765/ and a url with path /ws/login.php and query id=5 give the
	 * property without its slash followed by /ws/login.php?id=5. A blank property, or a url that
	 * cannot be parsed, returns url unchanged.
	 */
	public static String resolveUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.trim().length() == 0) {
			return url;
		}
		try {
			URI uri = new URI(url);
			String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
			if (uri.getRawQuery() != null) {
				rest += "?" + uri.getRawQuery();
			}
			return server.replaceAll("/+$", "") + rest;
		} catch (URISyntaxException e) {
			return url;
		}
	}

	public static InputStream executeHttpPost(String url, ArrayList<NameValuePair> headers,
			ArrayList<NameValuePair> bodyParams) throws IOException {
		HttpURLConnection connection = open(url, headers);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		return send(connection, encode(bodyParams).getBytes("UTF-8"));
	}

	public static InputStream executeHttpPostWithPhoto(String url, ArrayList<NameValuePair> headers,
			ArrayList<NameValuePair> bodyParams, Bitmap photo, String photoFor) throws IOException {
		HttpURLConnection connection = open(url, headers);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (NameValuePair param : bodyParams) {
			body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getName()
					+ "\"\r\n\r\n" + (param.getValue() == null ? "" : param.getValue()) + "\r\n").getBytes("UTF-8"));
		}
		// With no photo, the body holds only the text parts and the closing boundary. photoFor
		// names both the form field and the file (photoFor plus .jpg), and the bitmap is
		// compressed to JPEG at quality 90 straight into the buffer.
		if (photo != null) {
			body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + photoFor
					+ "\"; filename=\"" + photoFor + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			photo.compress(Bitmap.CompressFormat.JPEG, 90, body);
			body.write("\r\n".getBytes("UTF-8"));
		}
		body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return send(connection, body.toByteArray());
	}

	/**
	 * The parameters go into the query string, joined with "?" or, when url already has a query,
	 * with "&". An empty list leaves url unchanged. No body is written, so the request stays a
	 * GET.
	 */
	public static InputStream executeHttpGet(String url, ArrayList<NameValuePair> headers,
			ArrayList<NameValuePair> bodyParams) throws IOException {
		String query = encode(bodyParams);
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection connection = open(url, headers);
		return connection.getInputStream();
	}

	private static HttpURLConnection open(String url, ArrayList<NameValuePair> headers) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		for (NameValuePair header : headers) {
			connection.setRequestProperty(header.getName(), header.getValue());
		}
		return connection;
	}

	/**
	 * Fixed-length streaming sends Content-Length up front and must be set before getOutputStream
	 * is called. The output is closed before getInputStream, which waits for the reply and throws
	 * an IOException for an error status.
	 */
	private static InputStream send(HttpURLConnection connection, byte[] body) throws IOException {
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setFixedLengthStreamingMode(body.length);
		OutputStream out = connection.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
		return connection.getInputStream();
	}

	private static String encode(ArrayList<NameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair param : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
