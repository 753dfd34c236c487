package com.ibm.siapi.index;

import com.ibm.siapi.SiapiException;

import java.util.Date;
import java.util.Iterator;

/**
 * Specifies the API of a parsed document
 * 
 * Comments: ( 1. EditableDocument holds per document the document Fields, which
 * are currently supported in Juru (Title, Content) plus any other Fields. For
 * each Field that is instantiated, it is held in its entirety. To let the
 * document hold another Field, the user must construct this Field, populate it
 * and pass it to the document.
 *  2. The user may ask to receive particular documents (Title, Contents,
 * etc.) in runtime.
 *  3. Objects of this type are not directly exposed to the calling user (namely,
 * the Access Point). 4. As for the Access Point itself, it shall work normally,
 * oblivious of management issues. In the general case, the Access Point may
 * ignore the elements of the document that have not been uniquely defined by
 * the user. For example, if the default document language was not defined, the
 * Access Point may ignore this fact. 5. The Access Point views all document
 * concepts as they inherently are (for example, the user may send an integer
 * DocID -- the Access Point will send this document to the indexer). 6. The
 * indexer receives a fully formed document. It may internally translate the
 * user representation into an in-house representation (that is, translate the
 * user's document ID into one used internally: a 32-bit integer, as in Juru) 7.
 * A document instantiates its (variable-length) contents as necessary.
 */

public interface EditableDocument extends BaseDocument {
	/**
	 * Set document type.
	 * 
	 * Assumptions: The mime type is string-typed.
	 * 
	 * @param type
	 *            The document type, as a string.
	 * @throws SiapiException
	 */
	public void setDocumentType(String type) throws SiapiException;

	/**
	 * Set document source.
	 * 
	 * @param source
	 *            The source, as a string.
	 * @throws SiapiException
	 */
	public void setDocumentSource(String source) throws SiapiException;

	/**
	 * Set the document (default) language
	 * 
	 * Assumed that every document has a "majority" language (/the document
	 * language) and on rare occasions, smaller fractions (at the field level) in
	 * other languages.
	 * 
	 * An example is where this class can be used to handle e.g. E-mail traffic, in
	 * which, e.g. 99% of documents in Hindi, may also contain a smattering of other
	 * languages.
	 * 
	 * @param language
	 *            language string, such as, FR, EN, SP, etc.
	 * @throws SiapiException
	 */
	public void setLanguage(String language) throws SiapiException;

	/**
	 * Set the document date value; only the document date (without the time) will
	 * be set.
	 * 
	 * @param date
	 *            The new date
	 */
	public void setDate(Date date);

	/* Category */

	/**
	 * Reset all document categories - Used for classifier. The document
	 * categories, if any, are marked for deletion.
	 */
	public void resetCategories();

	/**
	 * 
	 * 
	 * @param categories
	 *            The list of newly requested categories.
	 */
	public void setCategories(Category[] categories);

	/* Scope */

	/**
	 * Reset all document scopes.
	 */
	public void resetScopes();

	/**
	 * 
	 * 
	 * @param scopes
	 *            The list of newly requested scopes.
	 */
	public void setScopes(String[] scopes);

	/* ACL */

	/**
	 * Reset all document ACL.
	 */
	public void resetACL();

	/**
	 * 
	 * 
	 * @param ACL
	 *            The list of newly requested ACL
	 */
	public void setACL(String[] ACL);

	/* Field */

	/**
	 * Get (non-meta-data) Fields
	 * 
	 * @param returnNonSearchables
	 *            include Non-Searchable Fields?
	 * @return iterator over non-meta-data Fields.
	 */
	public Iterator getFields(boolean returnNonSearchables);

	/**
	 * Get specific Field.
	 * 
	 * @param name
	 *            Field name
	 * @return iterator over selected non-meta-data Fields
	 */
	public Iterator getFields(String name);

	/**
	 * Get the specified Item(s).
	 * 
	 * 
	 * Also allow returning 'meta-data' item type.
	 * 
	 * 
	 * @param name
	 *            Item name.
	 */
	public Field getField(String name);

	/**
	 * Add by-value new Field.
	 * 
	 * @param field
	 *            to add.
	 */
	public void addField(Field field);

	/**
	 * Reset all non-meta-data Field values for all documents.
	 */
	public void resetFields();

	/**
	 * Reset Field values for all documents.
	 * 
	 * @param fieldName
	 *            Field names, as requested. If the Field name equals 'null', then
	 *            reset all Fields.
	 */
	public void resetFields(String fieldName);

	/**
	 * Remove a (non-null) Field value from a document.
	 * 
	 * The Item is removed only if its value complies with the given value.
	 * 
	 * Comment. A new docID may need to be assigned, after such an action, to enable
	 * segregating the new document from the older one (namely, the life-cycle
	 * management). If there is an existing document, from which it was extracted,
	 * then this existing document should be deleted.
	 * 
	 * @param field
	 *            to delete.
	 * @throws SiapiException
	 * @throws UnsupportedOperationException
	 */
	public void removeField(Field field) throws SiapiException, UnsupportedOperationException;

}
