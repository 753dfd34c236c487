package com.ibm.siapi.text;

import com.ibm.siapi.index.Category;

/*
 * TokenizedDocument is a point in time tokenized representation of a parsed document.
 * <p>
 * It contains Token elements with searchable fields and other required
 * information passed to it by the Parser.parse method.
 */
public interface TokenizedDocument extends TokensDocument
{
    /*
     * Adds a document category or categories to a document.
     * This is specified as an array as there may be
     * many different mappings of category names / encoded values.
     * The representation used by the document will be defined
     * internally by the search engine.
     * @param categories categories to add to the document
     * @see Category
     */
    public void setCategories(Category[] categories);
    
	/**
	 * Removes categories from a document.
	 */
	public void resetCategories();

    /*
    * Adds a document scope or scopes to a document.
    * The representation used by the document will be defined
    * internally by the search engine. The scope will
    * be some specifier that restricts search to a set of
    * application defined areas within documents.
    * @param scopes scopes to add to the document (encoded)
    */
    public void setScopes(String[] scopes);

	/**
	 * Removes scopes from a document.
	 */
	public void resetScopes();

    /*
     * Adds an Access Control List to the document. The
     * representation of the ACL is application defined
     * and is optional. If the search engine supports ACL's
     * then this ACL will be used to control access to
     * the document.
     * @param acl the ACL to add to the document
    */
    public void setACL(String[] acl);

	/**
	 * Resets an Access Control List to the document.
	 *
	 */
	public void resetACL();	

}
