package com.ibm.siapi.text;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.BaseFactory;
import com.ibm.siapi.index.Index;
import com.ibm.siapi.search.Searchable;

import java.util.Properties;

/*
 * Interface which represents the methods for creating a client for
 * text based indexes.
 */
public interface TextFactory extends BaseFactory
{
	/*
	 * Create an implementation-specific text service object giving
	 * extended access through the factory methods to the functionality
	 * of the linguistic / text indexing and search implementation
	 * @param serviceProperties properties to configure the service
     * @throws SiapiException if an error occurs processing the operation
	 */
	public TextService getTextService(Properties serviceProperties)
	throws SiapiException;

	/*
	 * Get instance of an AdvanceIndex. 
	 * @param index Index instance to build upon
     * @throws SiapiException if an error occurs creating the index
	 */
	public AdvancedIndex createAdvancedIndex(Index index) 
	throws SiapiException;

	/*
	 * Get instance of an AdvanceSearchable.
	 * @param searchable Searchable instance to build upon
     * @throws SiapiException if an error occurs creating the searchable
	 */
	public AdvancedSearchable createAdvancedSearchable(Searchable searchable) 
	throws SiapiException;

	/*
	 * Create a new Language from its name.
	 * @param name name of language - encoded as an identifiable string, or an ISO language code
	 * @returns instance of the language object
	 */
	public Language createLanguage(String name)
	throws SiapiException;
}
