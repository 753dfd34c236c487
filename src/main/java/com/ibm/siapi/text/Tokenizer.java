package com.ibm.siapi.text;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.index.Field;

import java.util.Iterator;
import java.util.Properties;

/**
 * Tokenizer represents an interface to do text
 * processing in a linguistic sensitive way to how a text
 * term is interpreted by a search engine.
 * <p>
 * The basic subclasses implemented are to
 * manage the types of fields supported, and the types of formats
 * of fields, supported within a complex document.
 * The details of common types of document implementations are supported
 * through
 */
public interface Tokenizer
{

    /*
     * Populates the searchable flags in the tokens of a tokenized document
     * @param tokenizableDocument document to tokenize
     * @param tokenizedDocument tokenized document to populate
     * @exception SiapiException if tokenization fails
     */
	public void tokenize(TokenizableDocument tokenizableDocument, TokenizedDocument tokenizedDocument)
	throws SiapiException;

    /*
     * Convert a tokenizable document to tokenized document.
     * @param tokenizableDocument document to tokenize
     * @return tokenized document
     * @exception SiapiException if tokenization fails
     */
	public TokenizedDocument tokenize(TokenizableDocument tokenizableDocument) throws SiapiException;

    /*
     * Convert a document field to a stream of tokens.
     * @param field document field to tokenize
     * @param language of the field
     * @param properties properties specific to the tokenizer implementation
     * @return tokens representing the field
     * @exception SiapiException if tokenization fails
     */
    public Iterator tokenize(Field field, Language language, Properties properties) throws SiapiException;

    /**
     * Converts a string to a Token object.
     * @param term The term to tokenize
     * @param field The field name the term comes from
     * @param isSearchable  true if word should be searchable
     * @param isFieldSearchable  true is word should belong to a field which is searchable
     * @return Token with value set correctly
     * @exception SiapiException if tokenization fails
     */
    public Token createToken(String term, String field, boolean isSearchable, boolean isFieldSearchable)
            throws SiapiException;

    /*
     * Returns the default document language for the server.
     * @returns the default document language
     */
    public abstract Language getDefaultDocumentLanguage();

    /*
     * Sets the default document language for the server
     * @param language the default language
     */
    public abstract void setDefaultDocumentLanguage(Language language);

}
