/*
 * Sends one HTTP request described by the fields and returns its status code and body in an
 * HttpResponse. request() opens a connection from url, then sets the method, the Authorization
 * header and any extra properties. If json is set it is written as a UTF-8 body, and IO then reads
 * the input stream for codes under 400 or the error stream otherwise. An IOException at any step
 * returns the response as filled so far, and once a connection exists it is always disconnected.
 */
package com.pelnetix.http_request;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class HttpRequest
{
	public interface Handler
	{
		void response(HttpResponse response);
	}

	public final String url;
	public final String method;
	public final String json;
	public final String authorization;
	/**
	 * Raw map: request() casts every key and value to String, so a non-String entry throws
	 * ClassCastException.
	 */
	public final Map requestProperties;

	public HttpRequest(String url, String method)
	{
		this(url, method, null, null);
	}

	public HttpRequest(String url, String method, String json, String authorization)
	{
		this(url, method, json, authorization, null);
	}

	public HttpRequest(String url, String method, String json, String authorization, Map requestProperties)
	{
		this.url = url;
		this.method = method;
		this.json = json;
		this.authorization = authorization;
		this.requestProperties = requestProperties;
	}

	public HttpResponse request()
	{
		final HttpResponse r = new HttpResponse();
		HttpURLConnection c;

		try
		{
			URL u = new URL(this.url);
			c = (HttpURLConnection) u.openConnection();
		}
		catch (IOException e)
		{
			// Failure to parse or open the URL returns the response with neither code nor body
			// assigned here.
			return r;
		}

		try
		{
			if (this.method != null) c.setRequestMethod(this.method);
			if (this.authorization != null) c.setRequestProperty("Authorization", this.authorization);

			if (this.requestProperties != null)
			{
				for (Map.Entry entry : (Set<Map.Entry>) this.requestProperties.entrySet())
					c.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
			}

			if (this.json != null)
			{
				c.setDoOutput(true);
				// Content-Length is set from the byte count, not the character count: a body of
				// "é" has length 1 but sends 2 bytes.
				byte[] input = this.json.getBytes("UTF-8");
				c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				c.setRequestProperty("Content-Length", "" + (input.length));
				IO.write(c.getOutputStream(), input);
			}

			r.code = c.getResponseCode();
			// Picks the stream by status: 200 reads the input stream, 404 reads the error stream,
			// which may be null.
			final InputStream in = valid(r.code)
				? c.getInputStream()
				: c.getErrorStream()
			;
			if (in != null) r.body = IO.read(in);

			return r;
		}
		catch (IOException e)
		{
			return r;
		}
		finally
		{
			// Runs on every return after the connection was opened, including the IOException
			// path.
			c.disconnect();
		}
	}

	/**
	 * Everything below 400 counts as success, so a 302 is read through the input stream.
	 */
	public final boolean valid(int code)
	{
		return code < 400;
	}
}
