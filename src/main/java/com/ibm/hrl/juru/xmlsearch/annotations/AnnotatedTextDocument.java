/*
 * Turns an annotation listing, one token per line with name, start, end, type and an optional id,
 * into a profiling Context. getTokensTable parses the lines through AnnDocComponentsHandler.
 * getContext then sorts the tokens with TokenComparator and dispatches each by type to the handle
 * methods. Those methods share the sentence counter, the sentence start offset and the set of open
 * spans. Opening or closing a span recomputes the range, compound and ignore flags from the XML
 * metadata, and handleToken reads those flags to choose how to normalize a word and whether to add
 * a range-tagged term.
 */
package com.ibm.hrl.juru.xmlsearch.annotations;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Language;
import com.ibm.hrl.juru.ParsedDocument;
import com.ibm.hrl.juru.TextFileDocument;
import com.ibm.hrl.juru.profiling.Context;
import com.ibm.hrl.juru.xml.XMLContextMapping;
import com.ibm.hrl.juru.xml.XMLData;
import com.ibm.hrl.juru.xml.XMLTag;
import com.ibm.hrl.juru.xml.XmlMetaData;
import com.ibm.hrl.juru.xmlsearch.Constants;
import com.ibm.hrl.utils.Debug;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class AnnotatedTextDocument extends TextFileDocument implements Constants{

	/**
	 * Starts at -1 because openSentence increments before use, which makes the first sentence
	 * number 0.
	 */
	int 		curSentNo				= -1;
	/**
	 * Source offset where the open sentence began; word positions are the token start minus this
	 * value.
	 */
	int 		curSentOffset			= 0;
	boolean 	sentOpen				= false;

	XmlMetaData metaData				= null;
	XMLContextMapping contextMapping	= null;
	
	boolean		compound				= false;
	boolean		range					= false;
	String		rangeTag				= null;
	boolean		ignore					= false;
	/**
	 * Names of the open spans, kept as a list so that a name opened twice must be closed twice;
	 * openedSpans is its sorted copy.
	 */
	ArrayList	openedSpansList			= new ArrayList();
	String[]	openedSpans				= new String[0];
	String		contextId				= null;
	String compoundText = new String();
	
	/**
	 * Orders tokens by start offset, then by type, then by name, with end annotations (type 6) in
	 * reverse name order. At one offset a start annotation (-1) precedes a word (1), which
	 * precedes an end of sentence (2), which precedes an end annotation (6). Start annotations a
	 * and b come out as a, b, while end annotations a and b come out as b, a.
	 */
	class TokenComparator implements Comparator{

		public int compare(Object o1, Object o2){

			DocumentToken currToken1 = (DocumentToken)o1;
			DocumentToken currToken2 = (DocumentToken)o2;

			//to Enable the Attributes	
			if (currToken1.getStart() < currToken2.getStart())
				return -1;
			
			if (currToken1.getStart() > currToken2.getStart())
				return +1;

			//The starters should come before the tokens and end sentence
			if (currToken1.getType() < currToken2.getType())
				return -1;//currToken1 is less than this
			
			if (currToken1.getType() > currToken2.getType())
				return +1;

			//End annotations are ordered by name in reverse
			if (currToken1.getType() == 6)
				return currToken2.getName().compareTo(currToken1.getName());
			
			return currToken1.getName().compareTo(currToken2.getName());
		}//compare
	
	}//class TokenComparator
	
	public AnnotatedTextDocument(){}

	public AnnotatedTextDocument(String docName){
		super(docName);
	}
	
	public AnnotatedTextDocument(String docName, String path){
		super(docName, path);
	}
	
	public AnnotatedTextDocument(String docName, Date modificationDate){
		super(docName, modificationDate);
	}
	
	public AnnotatedTextDocument(String docName, String path, Date modificationDate){
		super(docName, path, modificationDate);
	}
	
	public void closeSentence(Context currContext){

		if (sentOpen){
			
			currContext.endSentence(0);
			sentOpen = false;
		}

	}
	
	protected ParsedDocument[] parse(Language language, String docContents, XMLData xmlData) throws JuruException {
		
		ParsedDocument[] parsedDocs = new ParsedDocument[1];
	
		parsedDocs[0] = new ParsedDocument(this, getContext(language, docContents, xmlData));
		return parsedDocs;
	}
	
	public Context getContext(Language language, String docContents, XMLData xmlData) throws JuruException {	

		XmlMetaData inputMetaData			= null;
		XMLContextMapping inputContextMapping	= null;
		
		// A null xmlData leaves the metadata and the mapping null, so updateContextId finds no tag
		// flags and no context id.
		if(xmlData!=null){
			inputMetaData = xmlData.getMetaData();	
			inputContextMapping	= xmlData.getXMLContextMapping();
		}
		this.metaData			= inputMetaData;
		this.contextMapping		= inputContextMapping;
		// Resets the sentence state, so a repeated call on the same document numbers sentences
		// from 0 again.
		curSentNo				= -1;
		curSentOffset			= 0;
		sentOpen				= false;
	
		

		DocumentToken[] docTokens = getTokensTable(docContents);

		Arrays.sort(docTokens, new TokenComparator());
		
		Context outputContext = new Context(language);
		
		for(int i = 0; i < docTokens.length; i++){

			// Only types -1, 6, 1 and 2 are handled; tokens of any other type are skipped.
			switch(docTokens[i].getType()){
	
				
				case -1:
					handleStartAnnotation(outputContext, docTokens[i], language);
					break;
				
				case 6:
					handleEndAnnotation(outputContext, docTokens[i], language);
					break;
				
				case 1:
					handleToken(outputContext, docTokens[i], language);
					break;
				
				case 2:
					handleEndSentence(outputContext, docTokens[i], language);
					break;
			}//switch
		}			
					
				
		closeSentence(outputContext);

		return outputContext;
	}//getContext

	public DocumentToken[] getTokensTable()throws JuruException{
		
		return getTokensTable(getContents(Integer.MAX_VALUE));
	}
	
	
public DocumentToken[] getTokensTable(String content)throws JuruException{
		
		DocumentToken[] result = new DocumentToken[0];
		
		try
		{
			BufferedReader br = new BufferedReader(new StringReader(content));
		
			AnnDocComponentsHandler currDocComponentsHandler = new AnnDocComponentsHandler();
		
			String line;
			while((line = br.readLine()) != null){

				// Blank lines are skipped. Every other line needs at least name, start, end and
				// type, or the tokenizer throws and the whole parse fails.
				if (line.trim().length() > 0){
					
					StringTokenizer st = new StringTokenizer(line.trim());
					
					String Name = null;
					String start = null;
					String end = null;
					String type = null;
					String id = "0";
						
					// A line that starts with a quoted name takes the name from the text between
					// the quotes, so names can hold spaces: for "New York" 3 11 1 the name is New
					// York.
					if (line.indexOf('\"') >= 0) 
						Name = st.nextToken("\"").trim();
					
						
					else
						Name = st.nextToken().trim();
					
						
					// Switches the delimiters back to whitespace. The token after a quoted name is
					// then the closing quote itself, which the loop skips, so in the example start
					// is 3, end 11 and type 1.
					start = st.nextToken(" \t\n\r\f");//To enable lines where there are two delimiters between two tokens
					
					while (start.equals("") || start.equals("\""))
							start = st.nextToken(" \t\n\r\f");
					
					end = st.nextToken();
					type = st.nextToken();
					
					if (st.hasMoreTokens())
						id = st.nextToken();
					
					DocumentToken currToken = new DocumentToken(Name, new Span(new Integer(start).intValue(), new Integer(end).intValue()), new Integer(type).intValue(), id);
					
					switch(currToken.getType()){
						
						// A type 3 line becomes a start and an end annotation sharing one span.
						case 3:
							currDocComponentsHandler.addRegularToken(new StartAnnotation(currToken));
							currDocComponentsHandler.addRegularToken(new EndAnnotation(currToken));//Bad end without content
							break;
			
						case 2:
							currDocComponentsHandler.addRegularToken(new EndSentence(currToken));
							break;

						// Attribute lines are grouped by id in the handler and placed after all
						// regular tokens when the table is built.
						case 4:
						case 5:

							currDocComponentsHandler.addAttributeToken(new AttributeAnnotation(currToken));
							break;
						
						default:
							currDocComponentsHandler.addRegularToken(currToken);
					}//switch
					
				}//if
				
			}//while
		
			Vector allDocuTokensVector = currDocComponentsHandler.getAllDocumentsTokens(); 

			result = new DocumentToken[allDocuTokensVector.size()];

			allDocuTokensVector.toArray(result);
		
		}
		catch (Exception e) {
			// Any failure, including a non-numeric offset or type, is logged with the document
			// name and rethrown carrying only the message.
			Debug.printError("Exception on " + getName() + " " + e);
			throw new JuruException(e.getMessage());
		}
												
		return result;
	}//getTokensTable

	protected String extractName(StringTokenizer st){
	
		String result = st.nextToken("\"").trim();
		
		if (!result.trim().startsWith("\""))
			return result;
			
		String currToken;
		
		while (!(currToken = st.nextToken()).trim().endsWith("\""))
			result += currToken;
			
		return result;
		
	}//extractName

	//Adds the end annotation as a token whose name carries the "._e_" suffix
	public void handleEndAnnotation(Context currContext,DocumentToken currToken, Language language){
		
		// The end marker is the span name plus ._e_, so para becomes para._e_. It is added while
		// the span is still open, and closing the span afterwards recomputes the flags.
		handleToken(currContext, new EndAnnotation(appendSpan(currToken.getName(), "._e_"), currToken.getSpan(), currToken.getId()), language);
		closeSpan(currToken.getName());
		
	}
	
	public void handleEndSentence(Context currContext,DocumentToken currToken, Language language){
		// Only ends an open sentence; the next kept token opens a new one whose offsets start at
		// that token.
		if (sentOpen){
		
			currContext.endSentence(0);
			sentOpen = false;
		}
	}
	
	public void handleStartAnnotation(Context currContext,DocumentToken currToken, Language language){
		// The start marker, such as para._s_, is added before the span is opened.
		handleToken(currContext, new StartAnnotation(appendSpan(currToken.getName(), "._s_"), currToken.getSpan(), currToken.getId()), language);
		openSpan(currToken.getName());
		
	}
	
	public void handleToken(Context currContext,DocumentToken currToken, Language language){

		String name = currToken.getName();
		String normedName = currToken.getName();
		boolean normecd = false;
		
		// Start and end markers skip normalization; ordinary words are normalized only when
		// stemming or stopword filtering is on.
		if ((language.isDoStem() || language.isFilterStopwords()) && !(currToken instanceof StartAnnotation) && ! (currToken instanceof EndAnnotation)){
			
			normecd = true;//We indeed Norm

			// Inside a compound or range span, stopwords are kept and original-word extraction
			// follows the language setting; elsewhere stopwords are filtered and extraction is
			// off. A parse failure yields null, which drops the token.
			if (compound || range)
				try {			
					normedName = language.parseOneTerm(currToken.getName(), false, language.isDoStem(), language.isExtractOriginalWords());
				} catch (JuruException e) {
					normedName = null;
				}
			else
				
				try {
					normedName = language.parseOneTerm(currToken.getName(), language.isFilterStopwords(), language.isDoStem(), false);
				} catch (JuruException e) {
					normedName = null;
				}
		}
		
		//Make sure this token should be used
		if (normedName != null && normedName.length() > 0 && !(normecd && normedName.equals("@"))){

			if (!sentOpen)
				openSentence(currContext, currToken.getStart());
		
			//Start a new sentence when the offset grows too large
			if (currToken.getStart() - curSentOffset > 64){
		
				closeSentence(currContext);
				openSentence(currContext, currToken.getStart());
			}
		
			//Add the name of the token as is
			
			if (name.equals(normedName))
				currContext.addWord(name, currToken.getStart() - curSentOffset, curSentNo, 0, name.length());
			else{
				
				// When normalization changed the word, the original is added only if original-word
				// extraction is on and the normalized form only if stemming is on; with both off,
				// nothing is added.
				if (language.isExtractOriginalWords())
					currContext.addWord(name, currToken.getStart() - curSentOffset, curSentNo, 0, name.length());
					
				if(language.isDoStem())
					currContext.addWord(normedName, currToken.getStart() - curSentOffset, curSentNo, 0, normedName.length());
			}

			// Inside a range span, each ordinary word also gets a term at the same position
			// prefixed by the range tag: tag price and word 12 give price:+:12.
			if (range && currToken.getType() == 1){
				
				String rangedName = rangeTag + ":+:" + normedName;

				if (currToken.getStart() - curSentOffset > 64){
				
					closeSentence(currContext);
					openSentence(currContext, currToken.getStart());
				}

				currContext.addWord(rangedName, currToken.getStart() - curSentOffset, curSentNo, 0, rangedName.length());
				
			}
			
		}//if the normed Name is not @
	}
	
	
	
	public void openSpan(String spanName){

		openedSpansList.add(spanName); 
		
		updateContextId();
	}//openSpan

	
	public void closeSpan(String spanName){

		// Removes one occurrence of the name; closing a name that is not open leaves the list
		// unchanged but still recomputes the flags.
		openedSpansList.remove(spanName); 

		updateContextId();

	}//closeSpan
	
	
	
	String updateContextId(){

		//Rebuild the openedSpans array
		openedSpans = new String[openedSpansList.size()];
		openedSpansList.toArray(openedSpans);
		// Sorting makes the key independent of opening order: spans opened as b then a give the
		// key a*b.
		Arrays.sort(openedSpans);
		
		
		range				= false;
		rangeTag			= null;
		compound			= false;
		ignore				= false;
		contextId			= null;
		
		if (openedSpans.length > 0){
			
			String key = "";
			for(int i = 0 ; i < openedSpans.length ; i++){

				if (i > 0)
					key += "*";
				
				key += openedSpans[i]; 

				try{

					// Null metadata, or a tag for which getTag yields null, raises a
					// NullPointerException that is caught, so that tag adds no flags.
					XMLTag xmlTag = metaData.getTag(openedSpans[i]);
					
					//Update the range - the last one that is Range (otherwise stay as is)
					if (xmlTag.getRange()){
						
						// Because the spans are sorted, rangeTag ends as the range tag that is
						// last in name order.
						rangeTag = openedSpans[i];
						range	|= xmlTag.getRange();
					}
					
					//Update the compound
					compound |= xmlTag.getCompound();
					
					//Update the Ignore 
					ignore	|= xmlTag.getIgnore();
					
				}
				catch(NullPointerException ne){}//ignore tags (not in meta)
			}
		
			if (contextMapping != null){
				// The id is looked up by the joined key and stays null without a mapping.
				contextId = contextMapping.getContextId(key);
			}
		}

		return contextId;
	}//updateContextId
	
	protected String appendSpan(String currName, String appendum){
		return currName + appendum;
	}//appendSpan
	
	void openSentence(Context inputContext, int currOffset){

		// Sentence numbers advance when a sentence opens, not when it closes.
		curSentNo++;
		curSentOffset = currOffset;

		inputContext.beginSentence(0);

		sentOpen = true;
	}	
    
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
