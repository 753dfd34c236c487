/*
 * Reads only the first entry of a zip stream and caps how many bytes of it can be read, so an
 * oversized SearchML document is cut off instead of being read whole. Both read forms count bytes
 * against m_maxDataSize. Once the cap is hit they return -1 and set the partial flag, which
 * SearchMlParse checks before ignoring the parse error that a truncated document causes. The
 * constructor opens the first entry, and getNextEntry is then disabled.
 */
package com.ibm.hrl.utils.xml;

import com.ibm.hrl.utils.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SearchMLZipInputStream extends ZipInputStream {

	/**
	 * Becomes true on the first read attempted at the cap, even if the entry happens to end
	 * exactly there.
	 */
	protected boolean m_isDataPartial = false;
	protected int m_maxDataSize = Integer.MAX_VALUE;
	protected int m_dataSize = 0;

	public SearchMLZipInputStream(InputStream in) throws IOException {
		this( in, Integer.MAX_VALUE);
	}

	public SearchMLZipInputStream(InputStream in, int maxDataSize) throws IOException {
		super(in);
		// A negative limit is clamped to 0, so every read then returns -1 at once.
		m_maxDataSize = Math.max( 0, maxDataSize);

		// Calls the superclass directly because this class's getNextEntry always returns null;
		// this positions the stream at the first entry.
		ZipEntry gzf = super.getNextEntry();

		if (gzf == null) {
			Debug.error("Zipped input stream passed to SearchML parsing is empty");
		}
	}

	public boolean isSearchMLPartial() {
		return m_isDataPartial;
	}

	public int read() throws IOException {

		if (m_dataSize >= m_maxDataSize) {
			m_isDataPartial = true;
			return -1;
		} else {
			// The count rises before the read, so the call that meets end of entry (-1) also uses
			// one unit of the budget.
			m_dataSize++;
			return super.read();
		}
	}

	public int read(byte b[]) throws IOException {
		return read( b, 0, b.length);
	}

	public int read(byte b[], int off, int len) throws IOException {

		if (m_dataSize >= m_maxDataSize) {
			m_isDataPartial = true;
			return -1;
		} else {
			// The request is trimmed to the remaining budget, e.g. limit 100, 90 counted, len 50
			// asks for 10. The count advances by the bytes actually returned.
			int fixedLen = Math.min( len, m_maxDataSize - m_dataSize);
			int n = super.read( b, off, fixedLen);
			// A result of -1 at end of entry, or of 0, leaves the count unchanged.
			if (n > 0) {
				m_dataSize += n;
			}
			return n;
		}
	}

	public ZipEntry getNextEntry() throws IOException {
		return null; // avoid more than one entry
	}

	public int available() throws IOException {
		// At the cap this reports nothing available, which matches read returning -1.
		if (m_dataSize >= m_maxDataSize) {
			return 0;
		} else {
			return super.available();
		}
	}

	/**
	 * Throws the unchecked UnsupportedOperationException, not IOException, so callers that catch
	 * only IOException will not catch it.
	 */
	public void reset() throws IOException { 
		throw new UnsupportedOperationException();
	}
	
	public boolean markSupported() {
		return false;
	}

	protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Northwind Labs                       */\n/*  (c) Copyright Northwind Labs 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Northwind Labs.                                                        */\n/**************************************************************************/";}
}
