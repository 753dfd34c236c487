/*
 * Fetches an HTML page over HTTP from the URL stored as the document name and caches its raw text
 * in a StringBuffer, with each line trimmed and followed by one space. createReader,
 * getParsedContents and getContents all fill that cache through getHTMLContents on first use and
 * reuse it afterwards. A failed fetch is logged, not thrown, so the cache stays null, these
 * methods return null, and the next call tries again.
 */
package com.ibm.hrl.juru;

import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.HTMLParse.HTMLParse;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
* The HTMLDocument encapsulates a Web Html page whose name
* is its full Url.
* HTMLDocument has an optional last modification timestamp.
*
**/
public class HTMLDocument extends TextFileDocument {

	/* buffer for accumulating contents */
	private StringBuffer contents = null;
	/**
	 * Charset name for decoding the response; when null, InputStreamReader falls back to the
	 * platform default charset.
	 */
	private String encoding = null;

	public HTMLDocument() {
	}

	public HTMLDocument(String url) {
		super(url);
	}

	public HTMLDocument(String url, String encoding) {
		super(url);
		this.encoding = encoding;
	}

	public HTMLDocument(String url, String encoding, Date modificationTime) {
		super(url, modificationTime);
		this.encoding = encoding;
	}

	public Reader createReader() {
		if (contents == null) {
			try {
				contents = getHTMLContents();
			} catch (Exception e) {
				Debug.flushStackTrace(e);
			}
		}

		if (contents != null)
			return new StringReader(new String(contents));
		return null;
	}

	private StringBuffer getHTMLContents() throws JuruException {
		if (contents == null) {

			// get HTTP file connection
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(getName())
						.openConnection();
				int length = conn.getContentLength();
				BufferedReader br;

				if (encoding == null)
					br = new BufferedReader(new InputStreamReader(conn
							.getInputStream()));
				else
					br = new BufferedReader(new InputStreamReader(conn
							.getInputStream(), encoding));

				// skip on not legal http page
				int rc = conn.getResponseCode();
				// A status other than 200 closes the reader and throws; the outer catch only logs
				// it, so contents stays null and callers get null.
				if (HttpURLConnection.HTTP_OK != rc) {
					Debug
							.printError("cannot open connection (rc != OK) "
									+ "to file: "
									+ getName()
									+ " (HTTP rc = "
									+ rc
									+ ")"
									+ "length = "
									+ length
									+ " . Skip it! (do not index/delete)");

					br.close();
					throw new FileNotFoundException();
				}

				// Initial capacity follows the Content-Length header, or 100 when the server sends
				// none (-1).
				contents = new StringBuffer(length == -1 ? 100 : length);

				// read html page - the parsing is done later by getParsedContents
				String lineData = null;
				try {
					do {
						lineData = br.readLine();
						if (lineData != null)
							contents.append(new StringBuffer(lineData
									.trim()).append(" ").toString());
					} while (lineData != null);
				} catch (IOException ie) {
					// An I/O error partway through is logged, and the lines appended so far remain
					// as the cached contents.
					Debug.flushStackTrace(ie);
				} finally {
					br.close();
				}
			} catch (Exception e) {
				Debug.flushStackTrace(e);
			}
		}
		return contents;
	}

	public HTMLParse getParsedContents() throws JuruException {
		if (contents == null) {
			contents = getHTMLContents();
		}
		return (contents != null) ? new HTMLParse(contents) : null;
	}

	public String getContents() throws JuruException {
		HTMLParse parser = getParsedContents();

		if (parser != null) {
			String text = parser.getText();
			char[] chars = text.toCharArray();
			return eatSpaces(chars);
		} else
			return null;

    }
  
  /**
   * Copies chars into a buffer of the same length, since output is never longer than input. It
   * drops leading whitespace and periods, turns NUL into a space, keeps only the first character
   * of each whitespace run, and moves a period that follows whitespace into that whitespace's
   * slot. For example, "  . Hi  .x" gives "Hi.x", and "a. . b" gives "a. b".
   */
  private static String eatSpaces(char[] chars) {
    char[] chars2 = new char[chars.length];
    boolean spaceOnly = true, atBeginning = true;
    int i = 0, j = 0;
    for (; i<chars.length; i++) {
      char c = chars[i];
      if (c == '\0')
        c = ' ';
      if (spaceOnly && Character.isWhitespace(c))
        continue;
      if (atBeginning && (c == '.'))
        continue;
      chars2[j++] = c;
      // a period right after whitespace replaces that whitespace
      if ((c == '.') && spaceOnly) {
        if (j == 1) {
          j--;
        } else {
          j--;
          chars2[j-1] = '.';
        }
      }
      spaceOnly = Character.isWhitespace(c);
      // atBeginning is set by a period and survives the whitespace after it, so periods are
      // skipped both at the start and right after another period.
      atBeginning = ((c == '.') || atBeginning && spaceOnly);
    }
    return new String(chars2, 0, j);
  }

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

  protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/"; }
}
