/*
 * Makes a document processor for a language, holding no state of its own; the query processor is
 * not offered.
 */
package com.ibm.hrl.juru.siapi.text;

import com.ibm.hrl.juru.siapi.JSSiapaiExceptionNotSupported;
import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.ApplicationInfo;
import com.ibm.siapi.text.DocumentProcessor;
import com.ibm.siapi.text.Language;
import com.ibm.siapi.text.QueryProcessor;
import com.ibm.siapi.text.TextService;

/**
 * Hands out the document processor of a language.
 */
public class JSTextService implements TextService
{
	public DocumentProcessor createDocumentProcessor(ApplicationInfo props, Language defaultLanguage)
			throws SiapiException
	{
		// Only a JSTextLanguage carries the engine language that the processor parses with, so any
		// other Language, or null, is refused.
		if (!(defaultLanguage instanceof JSTextLanguage))
			throw new SiapiException(1, 5);
		return new JSDocumentProcessor((JSTextLanguage) defaultLanguage);
	}

	public QueryProcessor createQueryProcessor(ApplicationInfo props, Language defaultLanguage)
			throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}
}
