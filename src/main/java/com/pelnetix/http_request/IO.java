/*
 * Helpers that write a whole byte array and close the stream, or read a stream as UTF-8 text and
 * close it. Any failure is rethrown unchanged as an unchecked throw, so callers can still catch
 * the IOException.
 */
package com.pelnetix.http_request;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public abstract class IO
{
	public static void write(OutputStream out, byte[] input)
	{
		try
		{
			out.write(input);
			out.close();
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	public static String read(InputStream in)
	{
		try
		{
			BufferedReader reader = new BufferedReader(
				new InputStreamReader(in, "UTF-8")
			);
			StringBuilder builder = new StringBuilder();
			String line;
			// readLine drops line terminators, so "a\nb" is returned as "ab".
			while ((line = reader.readLine()) != null)
				builder.append(line);

			reader.close();
			return builder.toString();
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
