package com.ibm.siapi.text;

import com.ibm.siapi.index.BaseDocument;

import java.util.Iterator;

/*
 * TokensDocument represents a point in time representation of a parsed document
 * which contains Token elements with searchable fields.
 * <p>
 * It is the central structure used within the tokenization and indexing scheme.
 * The interfaces for manipulating the document are broken up
 * so as to provide a slightly reduced set of operations at each step in the
 * process of the document from ParsedDocument to searchable IndexableDocument.
 * <p>
 * The Parser interface and classes provided by it enable the subclassing
 * of a particular implementation of Document for a server implementation.
 * As the Document basic contract
 * <p>
 * When dealing with linguistic searches, the result is that
 * the appropriate field represents
 * <ul>
 *   <li> a verbatim string as rendered from the original type (string/number/date/record/file)to be part of the complete textual content.,
 * part of the distinct set of terms that can be searched as a term,
 *</ul>
 */
public interface TokensDocument extends BaseDocument
{
	/*
	 * Returns iterator over the recognized searchable terms within a document.
	 * Typically are used for adding a document to an index,
	 * after which time they should be (can be) dropped / garbage collected.
	 * @param filterNonSearchables if true, non-searchable tokens are not returned
	 * @returns iterator over terms
	 */
	public Iterator getTokens(boolean filterNonSearchables);

	/*
	 * Returns iterator over the recognized searchable terms within a document
	 * qualified by a field.
	 * @param field field qualifier
	 * @returns iterator over terms
	 */
	public Iterator getTokens(String field);

    /*
     * Returns a term with the field name correpsponding to the token.
     * @param fieldName the name of the field to match
     * @return the token
     */
    public Token getToken (String fieldName);

	/*
	 * Adds a term to the document.
	 * @param token term to add to the document
	 */
	public void addToken(Token token);

	/*
	 * Get iterator over fields representing the
	 * non-searchable fields associated with a document -
	 * building up a reference point for querying the document and/or
	 * formatting result sets.
	 * @param filterNonSearchables if true, non-searchable fields are not returned
	 */
	public Iterator getReturnableFields(boolean filterNonSearchables);

	/*
	 * Add a non-searchable field to the document - building up a reference
	 * point for querying the document and/or formatting result sets.
	 * @param name of field
	 * @param value of field
	 */
	public void addReturnableField(String name, String value);

}
