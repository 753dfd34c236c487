package com.ibm.hrl.juru.siapi.query;

import com.ibm.hrl.juru.siapi.common.JSBaseFactory;
import com.ibm.siapi.SiapiException;
import com.ibm.siapi.query.AttributeConstraint;
import com.ibm.siapi.query.CategoryConstraint;
import com.ibm.siapi.query.OpaqueTerm;
import com.ibm.siapi.query.ProgrammaticQuery;
import com.ibm.siapi.query.QueryFactory;
import com.ibm.siapi.query.QueryOrTerm;
import com.ibm.siapi.query.QueryPhrase;
import com.ibm.siapi.query.QueryTerm;
import com.ibm.siapi.query.QueryWord;
import com.ibm.siapi.query.RangeConstraint;

/** Factory for the creation of query terms of different types.
 * Argument checking is left to the constructors of the created terms.
 */
public class JSQueryFactory extends JSBaseFactory implements QueryFactory {
	
	/** Constructs a ProgrammaticQuery with the given query text. 
 	* @param queryString The query text. 
 	* @return a <code>ProgrammaticQuery</code> with the specified text. 
 	*/
	public ProgrammaticQuery createProgrammaticQuery(String queryString) throws SiapiException {
		// Uses the text constructor, so any handling of the text is left to JSQuery.
		return new JSProgrammaticQuery(queryString); 
	}

    /** Creates a QueryWord object.
     * @param word The actual word for which to search.
     * @param fieldName The field name within which the search is to be performed.
     * @param appearanceModifier The appearance modifier for this query term.
     * @param matchType The match type to be applied in finding matches to the search word.
     * @return a <code>QueryWord</code> with the specified parameters.
     * @see QueryWord
     */
	public QueryWord createQueryWord(String fieldName, String word, int appearanceModifier, int matchType) throws SiapiException {
    	// The argument order matches the constructor, with fieldName first. matchType is passed
    	// through unchecked; only the modifier is validated.
    	return new JSQueryWord(fieldName, word, appearanceModifier, matchType);
	}
    
    /** Creates a QueryPhrase object.
     * @param phraseText The phrase for which to search.
     * @param fieldName The field name within which the search is to be performed.
     * @param appearanceModifier The appearance modifier for this query term.
     * @return a QueryPhrase with the specified parameters. 
     * @throws SiapiException
     * @see QueryPhrase
     */
   public QueryPhrase createQueryPhrase(String fieldName, String phraseText, int appearanceModifier) throws SiapiException {
    	// Only the modifier is validated; a null or empty phrase or field name is accepted.
    	return new JSQueryPhrase(fieldName, phraseText, appearanceModifier);
    }
	
    /** Creates a range constraint. 
     * @param fieldName The name of the field on which to perform the range constraint.  
     * @param lowerLimit The lower limit of the range.
     * @param lowerLimitInclusive A boolean value specifying whether or not the lower limit is inclusive.
     * @param upperLimit The upper limit of the range.
     * @param upperLimitInclusive A boolean value specifying whether or not the upper limit is inclusive.
     * @param appearanceModifier The appearance modifier for this constraint.
     * @return A range constraint with the specified parameters.
    */
    public RangeConstraint createRangeConstraint(String fieldName, double lowerLimit, boolean lowerLimitInclusive,
												 double upperLimit, boolean upperLimitInclusive,
												 int appearanceModifier) throws SiapiException {
    	// Throws for a NaN bound, a lower bound above the upper bound, or equal bounds that are
    	// not both inclusive or are infinite.
    	return new JSRangeConstraint(fieldName, 
							lowerLimit, lowerLimitInclusive,
							upperLimit, upperLimitInclusive,
							appearanceModifier);
	}
    
    /** Creates a range constraint with a single value. The returned range constraint is an equality constraint. 
     * @param fieldName The name of the field on which to perform the range constraint.
     * @param value The match value for which to search in the specified field.
     * @param appearanceModifier The appearance modifier for this constraint.
     * @return A range constraint with the specified parameters.
     */
    public RangeConstraint createRangeConstraint(String fieldName, double value, int appearanceModifier)   throws SiapiException {
    	// Both bounds are equal and inclusive, so the result reports itself as an equality
    	// constraint. A NaN or infinite value still throws.
    	return new JSRangeConstraint(fieldName, value, true, value, true, appearanceModifier);
    }
       
	/** Creates an attribute constraint. 
	* @param type The attribute type code.
	* @param name The value of the constraint.
	* @param appearanceModifier The appearance modifier for this constraint.
	* @return An attribute constraint with the specified parameters.
	*/
	public AttributeConstraint createAttributeConstraint(int type, String name, int appearanceModifier) throws SiapiException {
    	// The type code and modifier are checked by the constructor; the value may be null.
    	return new JSAttributeConstraint(type, name, appearanceModifier);
	}
	
    /**   Creates a category constraint.
      * @param taxonomyID The unique ID for the taxonomy.
      * @param categoryID The category ID.
	  * @param matchDescendantCategories Whether descendant categories of the specified category also match.
	  * @param appearanceModifier The appearance modifier for this constraint.
	  * @return A category constraint with the specified parameters.
	  */
     public CategoryConstraint createCategoryConstraint(String taxonomyID, 
									 String categoryID, boolean matchDescendantCategories,
				                     int appearanceModifier ) throws SiapiException {
     	// The IDs are not checked; only the modifier can cause an exception.
     	return new JSCategoryConstraint(taxonomyID, categoryID, matchDescendantCategories, appearanceModifier);
	}
           	
	/**  Creates an OR term for the specified query terms.
	* @param queryTerms An array of terms from which the OR term will be composed; the array is kept by reference.
    * @param appearanceModifier The appearance modifier for this term.
    * @return A or term composed of the specified terms and with the specified parameters.
    */
	public QueryOrTerm createOrTerm(QueryTerm[] queryTerms, int appearanceModifier) throws SiapiException {
    	// An empty array still produces an OR term. The constructor does not check for null.
    	return new JSQueryOrTerm(queryTerms, appearanceModifier);
	}
	
	/**  Creates an ORed term of attribute constraints, one for each of the given values.
	  * @param attributeType The attribute type code used for every constraint.
  	  * @param values An array of strings representing the desired values on which to perform the ORing.
	  * @param appearanceModifier The appearance modifier for the OR term.
	  * @return A OR term composed of attribute constraints for each of the values specified.
	  */
	public QueryOrTerm createOrTerm(int attributeType, String[] values, int appearanceModifier) throws SiapiException {
		
		// Only a null array is rejected here; null elements are still passed on as constraint
		// values.
		if (values == null) throw new SiapiException(1, 5);
		
		// An empty array yields an OR term with no constituents. In that case the attribute type
		// is never checked.
		QueryTerm constituentTerms[] = new QueryTerm[values.length];
		
		for (int i=0; i<constituentTerms.length; ++i) {
			// Every constituent gets modifier -2 whatever the OR term's own modifier is. An
			// invalid type throws on the first element, so no partial term is returned.
			constituentTerms[i] = createAttributeConstraint(attributeType, values[i], -2);			
		}

		// The array is fresh, so the OR term does not share it with the caller.
		return createOrTerm(constituentTerms, appearanceModifier);
	}
	
       /**  Creates an opaque query term
       * @param queryString The query string.
       * @param querySyntaxID A string identifying the syntax used by the query string.
       * @param appearanceModifier The appearance modifier for this term.
       * @return A opaque term with the specified parameters.
    */
	public OpaqueTerm createOpaqueTerm(String queryString, String querySyntaxID, int appearanceModifier) throws SiapiException {
    	// Only the modifier is validated; the query string is not parsed here.
    	return new JSOpaqueTerm(queryString, querySyntaxID, appearanceModifier);
	}
	
	protected static String copyright() {
					
	   	String pc1	= "/**************************************************************************/";

	   	String pc2	= "/*  Licensed Materials - Property of Acme Labs                            */";

	   	String pc3	= "/*  (c) Copyright Acme Labs 2003,2004.                                    */";

	   	String pc4	= "/*  All rights reserved.                                                  */";

	   	String pc6	= "/*                                                                        */";

	   	String pc7	= "/* US Government Users Restricted Rights - Use, duplication or            */";

	   	String pc8	= "/* disclosure restricted by GSA ADP Schedule Contract with                */";

	   	String pc9	= "/* Acme Labs.                                                             */";

	   	String pc10	= "/**************************************************************************/";
	   	return pc1 + "\n"
	   			+ pc2 + "\n"
	   			+ pc3 + "\n"
	   			+ pc4 + "\n"
	   			+ pc6 + "\n"
	   			+ pc7 + "\n"
	   			+ pc8 + "\n"
	   			+ pc9 + "\n"
	   			+ pc10;
	}
}
