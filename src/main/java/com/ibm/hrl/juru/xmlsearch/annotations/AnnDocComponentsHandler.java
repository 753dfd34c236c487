package com.ibm.hrl.juru.xmlsearch.annotations;

import com.ibm.hrl.juru.xmlsearch.exceptions.WrongTokenTypeException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Collects one document's tokens. Regular tokens keep input order; attribute tokens are grouped by
 * id and numbered after all regular tokens.
 */
public class AnnDocComponentsHandler {

	Vector regularTokens;
	Hashtable attributesElements;
	int wordsCounter = 0;

	public AnnDocComponentsHandler(){
	
		regularTokens = new Vector();
		attributesElements = new Hashtable();
	}
	
	public void addRegularToken(DocumentToken currToken){

		regularTokens.addElement(currToken);
		
		// Anything that is neither a StartAnnotation nor an EndAnnotation counts here, including
		// EndSentence tokens.
		if (!(currToken instanceof StartAnnotation) && !(currToken instanceof EndAnnotation)){//Regular token (not ours)
			
			wordsCounter++;
		}
		else{//Our token (either starter or ender that should be added to the regularTokens
			// An annotation with id "0" is stored once; any other id also stores a cloneWithID
			// copy.
			if ("0".equals(currToken.getId()))//Use only if attached to some ID
				return;
			
			//The ends and starts are added twice - with ID and without
			regularTokens.addElement(currToken.cloneWithID());
		}
	
	}//addRegularToken

	
	public void addAttributeToken(AttributeAnnotation currToken)throws WrongTokenTypeException{

		// Ids are trimmed, so " 7" and "7" share one AttributeElement; the first token with an id
		// creates it.
		String currId = currToken.getId().trim();
		
		AttributeElement masterAttributeElement = (AttributeElement)attributesElements.get(currId);

		if (masterAttributeElement == null){
			
			masterAttributeElement = new AttributeElement();
			attributesElements.put(currId, masterAttributeElement);
		}

		masterAttributeElement.addToken(currToken);
	
	
	}//addAttributeToken

	
	public Vector getAllDocumentsTokens(){
	
		Vector allDocTokens = new Vector();
		
		allDocTokens.addAll(regularTokens);
		
		//After adding the regular tokens we can complete the locations of the rest - the internal 
		//attributes to their right positions
		
		allDocTokens.add(new EndSentence(".", new Span(wordsCounter, wordsCounter), "0"));//wordsCounter here counts Tokens and no end or start of sentence
		// The closing EndSentence takes position wordsCounter, and attribute numbering continues
		// from there.
		allDocTokens.addAll(AssignLocationsToAttributes(attributesElements,wordsCounter));

		return allDocTokens;
	}//getAllDocumentsTokens

	/**
	 * Hashtable enumeration order is unspecified, so groups come out in no fixed order. Each group
	 * continues numbering where the previous one ended.
	 */
	protected Vector AssignLocationsToAttributes(Hashtable masterAttributes, int currLocationPos){

		Vector allMasterAttributesTokens = new Vector();
		
		Enumeration e = masterAttributes.elements();
		
		while (e.hasMoreElements()){

			AttributeElement currAttributeElement = (AttributeElement)e.nextElement();
			
			currLocationPos = currAttributeElement.addAttributesWithLocations(allMasterAttributesTokens, currLocationPos);
		}
		
		return allMasterAttributesTokens;
		
	}//AssignLocationsToAttributes
	
	
	class AttributeElement{

		StartAnnotation start;
		EndAnnotation end;
		Vector attributeContent;
		

		//We assume everything is passed in the right ORDER (i.e. start, then terms, then end)
		public AttributeElement(){

			attributeContent = new Vector();

		}
		
		/**
		 * A type 4 token sets start and end, and a later type 4 with the same id replaces them.
		 * Type 5 appends terms. Any other type throws. A group needs a type 4 token before
		 * addAttributesWithLocations, or start is null.
		 */
		public void addToken(AttributeAnnotation currToken)throws WrongTokenTypeException{

			//Note: The id is called the id of the location of the attribute
			if (currToken.getType() == 4){
				
				currToken.concatIdToName();
				
				start = new StartAnnotation(currToken);
				end = new EndAnnotation(currToken);
			}
			else if (currToken.getType() == 5){
				
				attributeContent.addAll(generateAllTerms(currToken));
			}
			else
				throw new WrongTokenTypeException("Can't construct Attribute from a DocumentToken with this type: " + currToken.getType()); 		
		}

		
		/**
		 * With currPos 10 and two terms: start 11, terms 12 and 13, end 14, EndSentence 15, and 15
		 * is returned.
		 */
		public int addAttributesWithLocations(Vector docTokens, int currPos){
			
			currPos++;
			start.setSpan(new Span(currPos, currPos));
			docTokens.add(start);
			
			for (int i = 0; i < attributeContent.size() ; i++){
				
				currPos++;
				((AttributeAnnotation)attributeContent.elementAt(i)).setSpan(new Span(currPos, currPos));
				docTokens.add(attributeContent.elementAt(i));
				
			}
			
			currPos++;
			end.setSpan(new Span(currPos, currPos));
			docTokens.add(end);
			
			currPos++;
			docTokens.add(new EndSentence(".", new Span(currPos, currPos), "0"));

			return currPos;
		}//addAttributesWithLocations
	}
	

	
	/**
	 * Makes one type 1 AttributeAnnotation per name, all sharing the input span and id. Null names
	 * give an empty Vector.
	 */
	protected Vector generateAllTerms(AttributeAnnotation inputToken){

		Vector terms = new Vector();//Empty if nothing to generate
		
		AttributeAnnotation currAttTokenTerm;

		String[] possibleTerms = inputToken.getNames(); 
		
		for (int i = 0; possibleTerms != null && i < possibleTerms.length ; i++){

			currAttTokenTerm = new AttributeAnnotation(possibleTerms[i], inputToken.span, 1, inputToken.id);

			terms.add(currAttTokenTerm);

		}

		return terms;
	}//generateAllTerms

	protected static String copyright() {
	    	return "/**************************************************************************/" + "\n" +
	        "/*  Licensed Materials - Property of Example Corp                         */" + "\n" +
	        "/*  (c) Copyright Example Corp 2003,2004.                                 */" + "\n" +
	        "/*  All rights reserved.                                                  */" + "\n" +
	        "/*                                                                        */" + "\n" +
	        "/* US Government Users Restricted Rights - Use, duplication or            */" + "\n" +
	        "/* disclosure restricted by GSA ADP Schedule Contract with                */" + "\n" +
	        "/* Example Corp.                                                          */" + "\n" +
	        "/**************************************************************************/";
    }
}
