package com.ibm.siapi.text;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.ApplicationInfo;

/** TextService is an interface for getting specialized objects needed
 * for access the more advanced features, such as native parsing support 
 * for linguistic character and language specific features of an index or search
 * request
 */
public interface TextService
{ 
	/*
	 * Get an instance of a document processor. The document processor defines a
     * language, and additional properties used for document preprocessing and
	 * indexing.  Methods are utilized to allow conversion of RawDocument's
	 * implementations of DataItem representations (eg. FILES, BLOBS, XML, ...)
	 * to indexable documents, using defined types in ParsedDocument's
	 * representation - representing types of format elements such as numbers, dates, ranges...
	 * The calls are sent to specific parsing implementations of the same type
	 * (ie. HTML for the HTML plug-in).
	 * @returns a DocumentProcessor instance that will perform lingustic preprocessing
	 * @param props properties to provide to the document processor
	 * @param defaultLanguage default language of documents processed by this processor
     * @throws SiapiException if can't create a DocumentProcessor
	 */
	public DocumentProcessor createDocumentProcessor (ApplicationInfo props, Language defaultLanguage)
		throws SiapiException;
	/*
	 * Get an instence of a query processor for lingusitic processing of queries
	 * @param props properties to provide to the parser
	 * @param defaultLanguage default language of queries processed by this processor
	 * @returns the QueryProcessor created
     * @throws SiapiException if can't create a QueryProcessor
	 */
	public QueryProcessor createQueryProcessor(ApplicationInfo props, Language defaultLanguage) 
		throws SiapiException;

}
