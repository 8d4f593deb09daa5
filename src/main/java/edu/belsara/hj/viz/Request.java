/*
 * Sends form fields to an HTTP server with a hand-built multipart POST over a plain socket, and
 * returns the server's whole reply as text. The single method first assembles the form body. It
 * then computes the body's byte length for the header, writes header and body in one piece, and
 * reads until the server closes the connection.
 */
package edu.belsara.hj.viz;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.URL;

public class Request {
	public static String post(URL site, String events, String hjFile) throws IOException {

		// Open socket
		Socket s = new Socket(site.getHost(), site.getPort());

		// The body's delimiter lines use this string. The header's boundary parameter is the same
		// value without the two leading dashes, so the two must change together.
		final String mFormDelim = "--formboundary";
		final String mEvent = "events";
		final String mHJFile = "hiddenJava";
		final String mLogURL = "logURL";
		final String mJavaURL = "javaURL";
		final String mCRLF = "\r\n";

		final String EOL = "\n";

		BufferedWriter bw;
		BufferedReader br;

		// Create POST request
		String content = mFormDelim + EOL
				+ "Content-Disposition: form-data; name=\"" + mEvent + "\"" + mCRLF + mCRLF;

		// The events text ends with CRLF before the next delimiter, as every part does.
		content += events + mCRLF;

		content += mFormDelim + EOL
				+ "Content-Disposition: form-data; name=" + mHJFile + mCRLF + mCRLF
				+ hjFile + mCRLF + mCRLF;

		// The logfile and javafile parts are file fields with an empty filename and no content.
		content += mFormDelim + EOL
				+ "Content-Disposition: form-data; name=\"logfile\"; filename=\"\"" + EOL
				+ "Content-Type: application/octet-stream" + mCRLF + mCRLF + mCRLF;

		content += mFormDelim + EOL
				+ "Content-Disposition: form-data; name=\"javafile\"; filename=\"\"" + EOL
				+ "Content-Type: application/octet-stream" + mCRLF + mCRLF
				;

		content += mFormDelim + EOL
				+ "Content-Disposition: form-data; name=\"" + mLogURL + "\"" + mCRLF + mCRLF + mCRLF;

		content += mFormDelim + EOL
				+ "Content-Disposition: form-data; name=\"" + mJavaURL + "\"" + mCRLF + mCRLF + mCRLF;
		
		// Two dashes after the delimiter mark the end of the form.
		content += mFormDelim + "--" + mCRLF;
		
		// Content-Length counts the UTF-8 bytes of the body alone, taken before the header is
		// prepended; a body holding only "é" counts 2, not 1. Connection: close makes the server
		// end the stream after replying, which is what lets the read loop below finish.
		String header = "POST /_eg?link_only HTTP/1.1\r\n"
				+ "Host: " + site.getHost() + "\r\n"
				+ "Connection: close\r\n"
				+ "Content-Length:" + content.getBytes("UTF-8").length + "\r\n"
				+ "Referer: http://localhost/\r\n"
				+ "Cache-Control: no-cache\r\n"
				+ "Pragma: no-cache\r\n"
				+ "Accept: text/html;\r\n"
				+ "Origin: http://" + site.getHost() + "\r\n"
				+ "User-Agent: Mozilla/5.0 HJ-Viz\r\n"
				+ "Content-Type: multipart/form-data; boundary=formboundary\r\n"
				+ "Accept-Encoding: gzip,deflate,sdch\r\n"
				+ "Accept-Language: en-US,en;\r\n"
				;
		
		// This CRLF, after the last header line's own CRLF, makes the blank line that separates
		// header from body.
		content = header + mCRLF + content;

		// the socket is closed on every path, also when reading or writing fails
		try {
			// The writer encodes in UTF-8, the same charset used for Content-Length.
			bw = new BufferedWriter(
					new OutputStreamWriter(s.getOutputStream(), "UTF-8"));

			bw.write(content);
			bw.flush();

			String res;
			br = new BufferedReader(
					new InputStreamReader(s.getInputStream()));

			StringBuilder responseContent = new StringBuilder();

			res = br.readLine();

			// Reading stops at end of stream. Each line is appended with \n, whatever ending it
			// had, so a reply of lines "a" and "b" becomes "a\nb\n" here and "a\nb" after the
			// strip.
			while (res != null) {
				responseContent.append(res);
				responseContent.append('\n');

				res = br.readLine();
			}

			// An empty response has no last \n to strip.
			if (responseContent.length() > 0)
				responseContent.deleteCharAt(responseContent.lastIndexOf(EOL)); // strip last \n

			bw.close();
			br.close();

			return responseContent.toString();
		} finally {
			s.close();
		}
	}
}
