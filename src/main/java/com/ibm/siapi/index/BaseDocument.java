package com.ibm.siapi.index;

import com.ibm.siapi.SiapiException;

import java.io.Serializable;
import java.util.Date;
import java.util.Properties;

/**
 * Specifies the structure of a generic document <BR>
 * This structure represents a document in its parsed form, where all the
 * document's elements are already identified and their values are extractable.
 * The representation of the actual content varies, in the general case, and is
 * not a part of this structure.
 * 
 * Comments: 1. The contract between the Access Point and the Indexer regarding
 * a document is to enable correct processing of the document's content.
 * 2. Objects of this type are not directly exposed to the user of the API.
 */
public interface BaseDocument extends Serializable {
	/**
	 * Document ID, as defined by the user.
	 * 
	 * The document ID is an application name (a string). It is the Indexer's
	 * responsibility to check the uniqueness of user-defined IDs and translate
	 * them into internal (integer) indices (Document Index).
	 * 
	 * Assumptions: The document ID exists. The document ID is string-typed
	 * 
	 * Constraints: The document ID is unique.
	 * 
	 * @return The document ID.
	 */
	public String getDocumentID();

	/**
	 * Document mime type.
	 * 
	 * The term must be constructed of two parts: general type and detailed type.
	 * IANA (Internet Assigned Numbers Authority; www.iana.org) defines possible
	 * document (MIME) types.
	 * 
	 * For example: "text/plain", "application/msword".
	 * 
	 * @return The MIME type.
	 */
	public String getDocumentType();

	/**
	 * Document source - for example, URL, URN (previously, URN) or (local)
	 * FileName.
	 * 
	 * Will be implemented by extending contents non-metadata field and setting the
	 * value to pre-determined word in the parametrized Property Meta-data file.
	 * 
	 * @return
	 */
	public String getDocumentSource();

	/**
	 * Document (default) language
	 * 
	 * String-typed language ID, such as, "EN", "FR", "DE". (ISO-639 and E.164
	 * standards define language signs - ISO-639 for text / ISO-11179 (based on
	 * E.164) for speech).
	 * 
	 * This should be the default language of the Document. If the user wants to set
	 * several languages in the document, the field should be used.
	 * 
	 * @return The document default language sign
	 */
	public String getLanguage();

	/**
	 * Document date, date part.
	 * 
	 * @return Document date.
	 */
	public Date getDate();

	/**
	 * Document categories
	 * 
	 * All document-related categories (if any exist).
	 * 
	 * If the array is empty, the document has no categories.
	 * 
	 * @return The array of categories
	 */
	public Category[] getCategories();

	/**
	 * Document scopes
	 * 
	 * All document-related scopes (if any exist).
	 * 
	 * If the array is empty, the document is a member in every scope.
	 * 
	 * Scopes to which this items is assigned. If the array is empty, this item
	 * belongs to every scope (that is, is returned in any scope).
	 * 
	 * Constraints: All the scopes should have been previously added as Scopes.
	 * 
	 * @return The array of document's scopes.
	 */
	public String[] getScopes();

	/**
	 * Document Access Control List (ACL)
	 * 
	 * Every user has its own access list. The user is able to see only the
	 * documents with which his or her access list intersects.
	 */
	public String[] getACL();

	/**
	 * Set Document Property value - Document Property Meta-Data
	 * 
	 * Will be implemented by extending contents non-meta-data Field and using the
	 * set/get text().
	 * 
	 * Assumptions: Property was previously added (to the Property List for the
	 * document type). In Juru, Property is associated with Document Type and is
	 * recorded in Property Meta-data file.
	 * 
	 * The property name is a string.
	 * 
	 * The property value is a string.
	 * 
	 * Constraints: The property to be set was previously defined. If not found,
	 * return exception.
	 * 
	 * @param propertyName
	 *            The property name.
	 * @param propertyValue
	 *            The property new value.
	 * @throws SiapiException
	 */
	public void setProperty(String propertyName, String propertyValue) throws SiapiException;

	/**
	 * Get Document property value.
	 * 
	 * Will be implemented by extending contents non-meta-data Field and using the
	 * set/get text().
	 * 
	 * Assumptions: Property was previously added (to the Property List for the
	 * document type). The property name is a string.
	 * 
	 * Constraints: If property was not previously set by the user, or was not
	 * added, return null.
	 * 
	 * @param propertyName
	 *            Property name.
	 * @return The property value.
	 */
	public String getProperty(String propertyName);

	/**
	 * For efficiency and performance
	 * 
	 * @return Properties for a document.
	 */

	public Properties getProperties();

}
