package com.pelnetix.http_request;

/**
 * Result of HttpRequest.request(). code stays -1 when no response code was read, and body stays
 * null when the body was not read.
 */
public class HttpResponse
{
	public int code = -1;
	public String body = null;
}
