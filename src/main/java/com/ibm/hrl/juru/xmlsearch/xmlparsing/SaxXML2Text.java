package com.ibm.hrl.juru.xmlsearch.xmlparsing;

import com.ibm.hrl.juru.AbstractQuery;
import com.ibm.hrl.juru.Document;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.Language;
import com.ibm.hrl.juru.ParsedDocument;
import com.ibm.hrl.juru.Phrase;
import com.ibm.hrl.juru.StringDocumentProperty;
import com.ibm.hrl.juru.WildcardKeyword;
import com.ibm.hrl.juru.profiling.AutoWord;
import com.ibm.hrl.juru.profiling.Context;
import com.ibm.hrl.juru.profiling.QueryContext;
import com.ibm.hrl.juru.profiling.QueryPhrase;
import com.ibm.hrl.juru.profiling.SentTerm;
import com.ibm.hrl.juru.xml.Tags;
import com.ibm.hrl.juru.xml.XMLContextMapping;
import com.ibm.hrl.juru.xml.XMLData;
import com.ibm.hrl.juru.xml.XMLTag;
import com.ibm.hrl.juru.xml.XmlMetaData;
import com.ibm.hrl.juru.xml.XmlParserException;
import com.ibm.hrl.juru.xmlsearch.Constants;
import com.ibm.hrl.juru.xmlsearch.ContextSimilarity;
import com.ibm.hrl.juru.xmlsearch.XMLOperator;
import com.ibm.hrl.juru.xmlsearch.XMLogicalDocument;
import com.ibm.hrl.juru.xmlsearch.exceptions.BadQuerySyntaxException;
import com.ibm.hrl.juru.xmlsearch.exceptions.NotXmlDocException;
import com.ibm.hrl.juru.xmlsearch.filtering.IntersectionResultTree;
import com.ibm.hrl.juru.xmlsearch.filtering.IntersectionXMLOperator;
import com.ibm.hrl.juru.xmlsearch.filtering.OneOfResultTree;
import com.ibm.hrl.juru.xmlsearch.filtering.OperatorContainer;
import com.ibm.hrl.juru.xmlsearch.filtering.PhraseResultTree;
import com.ibm.hrl.juru.xmlsearch.filtering.RangeResultTree;
import com.ibm.hrl.juru.xmlsearch.filtering.ResultTree;
import com.ibm.hrl.juru.xmlsearch.filtering.UnionResultTree;
import com.ibm.hrl.juru.xmlsearch.filtering.UnionXMLOperator;
import com.ibm.hrl.juru.xmlsearch.filtering.WildcardResultTree;
import com.ibm.hrl.utils.Debug;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Converts xml documents into plain-text documents having sections or
 * elements delimited by _s_ and _e_ tags.
 */
public class SaxXML2Text extends DefaultHandler implements Constants{
	    protected String docName;
	    protected String masterDocName;
	    protected Tags breakingTags;
	    protected Tags childrenTags;
	    int nChildren;
	    int totalNChildren;
	    int[] childLength = new int[100];
	    boolean ignoring = false;
	    protected boolean appendContextId = false;
	    protected Vector files;
	    protected XMLReader parser;
	    protected Language language;
	    protected StringBuffer charbuf = new StringBuffer();
	    protected int closedFilesSentenceNo = 0;
	    Vector pathHashMaps = new Vector();
	    int pathDepth = 0;
	    String pathInstance = new String();
	    
	    /** the name of the default XMLReader that is used */
	    private static final String DEFAULT_PARSER_NAME = 
	        "org.apache.xerces.parsers.SAXParser";

	    private static boolean setValidation = false;
	    private static boolean setNameSpaces = true;
	    
	    /** the current tag path */
	    protected String path;
	    protected XMLogicalDocument lfile = null;
	    protected Stack lfileStack = new Stack();
	    int nextIndex = 0;
	    ResultTree resTree = null;
	    OperatorContainer oc = new OperatorContainer();
	    protected Stack resTreeStack = new Stack();
	    /** whether the next tag is the first one of the document */
	    boolean firstTag = true;
	    /** should we allow nesting or not */
	    boolean nesting = false;
	    /** the nesting level */
	    int nestingLevel = 0;
	    /** the nesting level considering just children */
	    int childNestingLevel = 0;
	    
	    /** metaData for details concerning the indexing of various tags and their attributes */
	    XmlMetaData metaData = null; 
	    XMLContextMapping contextMapping = null;
	    
	    /** The currently found tag */
	    String currTag = null;
	    
	    /** The current metadata for this tag */
	    XMLTag currMetaData = null;
	    /** The path in which we will start ignoring all the tags */
	    String theIgnorePath = null;
	    
	    /** whether or not to index the tag names and attribute names. */
	    protected boolean indexTags = true;
	    
	    /** Minimum size for a component (child) that should be kept in the index.
	     * Default value is zero */
        protected int minComponentSize = 0;
        
	public SaxXML2Text() throws XmlParserException {
		this( "" );
	}

	/**
	 * 
	 * @param docName the name of the file that is being parsed
	 * @throws XmlParserException when a parser cannot be created
	 */
	public SaxXML2Text( String docName ) throws XmlParserException {
		this (docName, true);
		
	}
	
	
	/**
	 * 
	 * @param docName the name of the file that is being parsed
	 * @param allowExternal whether or not to allow parsing of external entities from the Internet
	 * @throws XmlParserException when a parser cannot be created
	 */
	public SaxXML2Text( String docName, boolean allowExternal) throws XmlParserException {
		XMLReader tmpParser;
		this.docName = docName;
		this.masterDocName = docName;
		files = new Vector();
		try {
			 try {
				  tmpParser =
			       (XMLReader) Class.forName(DEFAULT_PARSER_NAME).newInstance();
			      } catch (ClassNotFoundException e) {
			        
			        SAXParserFactory factory = SAXParserFactory.newInstance();
			        SAXParser saxParser = factory.newSAXParser();
			        tmpParser = saxParser.getXMLReader();
			      }
			     parser = tmpParser;
			     parser.setContentHandler( this );
			     parser.setErrorHandler( this );
			     parser.setFeature( "http://xml.org/sax/features/validation", this.setValidation );
		      parser.setFeature( "http://xml.org/sax/features/namespaces", this.setNameSpaces );
		      parser.setFeature( "http://xml.org/sax/features/external-general-entities", false );
		      parser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
		      if (allowExternal) {
		    	  parser.setEntityResolver(new MyResolver());
		      }
		      else
		      {
		    	  parser.setEntityResolver(new NoExternalDTDResolver());
		      }
			    
			    } catch ( Exception e) {
					Debug.printError( "Can't create SAX parser " + e );
					throw new XmlParserException( e.getMessage() );
			    }
		}
	
	/**
	* Appends a string to the file. If appendContextId is set, the context id
	* is appended to the string after a '#'.
	*@param document The document being appended to.
	*@param name The string to be appended.
	*@param term The context id.
	*/
	public void append (XMLogicalDocument document, 
	                    String name,
					    String term) {
	if (appendContextId) {
		document.append(name, name + '#' + term);
	} else {
		document.append(name, name);
	}
	    }

	/**
     * indicates whether or not to index the tag and attribute names 
     */ 
    public void indexTags (boolean isIndexTags) {
        this.indexTags = isIndexTags;
    }

	    
    
	    /**
	     * convert a string containing an XML document into parsed documents
	     * @param language the Language to use
	     * @param xml the XMLdocument to parse
	     * @param data an unchangable set of information on tags in this document
	     * @param tree the result tree to build
	     * @return all the sub documents found in the big document
	     * @throws NotXmlDocException thrown when a document passed to this method is not XML
	     * @throws JuruException thrown when an error occurs with IO
	     */
	    public ParsedDocument[] parse (Language language,
		     		   		  String xml,
		     		   		  XMLData data,
		     		   		  ResultTree tree) throws NotXmlDocException, JuruException {
	    	return parse(language,xml,data,new Tags(null),false,new Tags(null),tree);
	    }

	    /**
	     * convert a string containing an XML document into parsed documents
	     * @param language       The Language to use
	     * @param xml            the XMLdocument to parse
	     * @param data           an unchangable set of information on tags in this document
	     * @param breakingTags   the tags which define a new sub xml document
	     * @param nesting        whether nested sub documents are allowed
	     * @param childrenTags   the tags which define children
	     * @param tree           the result tree to build
	     * @return all the sub documents found in the big document
	     * @throws NotXmlDocException thrown when a document passed to this method is not XML
	     * @throws JuruException thrown when an error occurs with IO
	     */
	    public ParsedDocument[] parse (Language language,
		     		   		  String xml,
		     		   		  XMLData data,
		     		   		  Tags breakingTags,
		     		   		  boolean nesting,
		     		   		  Tags childrenTags,
		     		   		  ResultTree tree) throws NotXmlDocException, JuruException {
	    		XMLogicalDocument[] docs =  convert(language,xml,data,breakingTags,nesting,childrenTags,tree);
	    	ParsedDocument[] pDocs = new ParsedDocument[docs.length];
	    	for (int i=0; i < docs.length; i++) {
	    		pDocs[i] = new ParsedDocument(docs[i],docs[i].getContext());
	    	}
	    	return pDocs;
	    }
	    
	    /**
		    * convert a string containing an XML document into other XMLogicalDocuments
		    * Convenience method without nesting, children tags or result tree
		    * @param language The Language to use
		    * @param xml the XMLdocument to parse
		    * @return all the sub XMLogicalDocuments found in the big document
		    * @throws NotXmlDocException thrown when a document passed to this method is not XML
		    * @throws JuruException thrown when an error occurs with IO
		    */
	    public XMLogicalDocument[] convert (Language language,
							   		  String xml,
							   		  XMLData data,
							   		  Tags breakingTags) throws NotXmlDocException, 
							   		  JuruException {
	    	return convert(language,xml,data, breakingTags, false, new Tags(null) , null);
	    } 
	    
	   
	   
	    /**
	     * convert a string containing an XML document into other XMLogicalDocuments
	     * @param language       The Language to use
	     * @param xml            the XMLdocument to parse
	     * @param data           an unchangable set of information on tags in this document
	     * @param breakingTags   the tags which define a new sub xml document
	     * @param resTree        the result tree to build
	     * @return all the sub XMLogicalDocuments found in the big document
	     * @throws NotXmlDocException thrown when a document passed to this method is not XML
	     * @throws JuruException thrown when an error occurs with IO
	     */
	    public XMLogicalDocument[] convert (Language language,
		     		   		  String xml,
		     		   		  XMLData data,
		     		   		  Tags breakingTags,
		     		   		  boolean nesting,
		     		   		  Tags childrenTags,
		     		   		  ResultTree resTree) throws NotXmlDocException, 
		     		   		  							JuruException {
	       this.language = language;
		 if (data != null) {
	         metaData = data.getMetaData();
		     contextMapping = data.getXMLContextMapping();
		}
		 
		 if (contextMapping != null) appendContextId = true;
		 this.breakingTags = breakingTags;
		 this.childrenTags = childrenTags;
		 this.nesting = nesting;
		 this.resTree = resTree;
		 files = new Vector();
		 
		 lfile = newLogicalFile();
		 lfileStack.push(lfile);
		 //first file
		 nestingLevel = 0;
		 closedFilesSentenceNo = 0;
		 pathDepth = -1;
		 if (resTree != null) {
		     resTreeStack.push(resTree);
		 }
		 try {
		 	if (resTree != null) {
		 		xml = oc.preprocessTagsOperators(xml);
		 	}
		     InputSource src = 
		         new InputSource(new StringReader(xml));
		         parser.parse( src );
		 } catch (SAXParseException e)  {
		     throw new NotXmlDocException(e.getMessage());
		 } catch (org.xml.sax.SAXNotRecognizedException se)  {
		     //not supported - go on
		 }  catch (org.xml.sax.SAXNotSupportedException se) {
		 } catch (SAXException e) {
		     Exception exp = e.getException();
		     if (exp == null) {
		         return (XMLogicalDocument[])files.toArray(new XMLogicalDocument[files.size()]);
		         //if the exception is null than all went well
		     } else {
		         Debug.flushStackTrace(exp);
		         throw new NotXmlDocException(e.getMessage());
		     }
		 } catch (BadQuerySyntaxException e) {
		     throw new NotXmlDocException(e.getMessage());
		 } 	catch (java.io.IOException e) {
		     throw new JuruException(e);
		 }
		 lfile.closeSentence();
		return (XMLogicalDocument[])files.toArray(new XMLogicalDocument[files.size()]); //done...
	    }
	
	    /**
	      * adds all characters encountered to the char buffer
	     */
	public void characters(char[] ch, int start, int length) throws SAXException { 
		String s = new String(ch,start,length);
		charbuf.append(s);
	    }
	
	/**
	 * Processes a tag.
     * @param ns   namespace - not used
     * @param local the local part of the tag to be processed 
     * @param rawName
     */
	public void endElement(String ns, String local, String rawName) 
	throws SAXException {
	    // register any outstanding text...
		String localAlias = local;
		if (charbuf.length() > 0) {
		    handleText(charbuf.toString(),path,resTree);
		    charbuf.delete(0,charbuf.length());
		}

		if (resTree != null) {
			if (local.indexOf("_.PROD._") >= 0) {
				Vector names = IntersectionResultTree.getNames(local);
				localAlias = (String)names.elementAt(0);
				for (int i=1; i < names.size(); i++) {
					localAlias += "*" + (((String)names.elementAt(i)).toLowerCase());
				}
			}
			if (local.indexOf("_.UNION._") >= 0) {
				Vector names = UnionResultTree.getNames(local);
				localAlias = (String)names.elementAt(0);
				for (int i=1; i < names.size(); i++) {
					localAlias += "+" + (((String)names.elementAt(i)).toLowerCase());
				}
			}

	    }
	    
	    String oldPath = path;
	    removeFromPath(localAlias);
	    String contextId = appendContextId ? contextMapping.getContextId(path) : "";
	    
	    // with a result tree the end tags are also recorded as terms for filtering
	    
	    if (resTree != null) {
	    	if (local.indexOf("_.PROD._") >= 0) {
	    		Vector names = IntersectionResultTree.getNames(local);
		    	for (int i=0; i < names.size(); i++) {
		    		String key = ((String)names.elementAt(i)).toLowerCase() + "._e_";
			        append(lfile,key,contextId);
		    		lfile.getAllTerms().addElement(
		    				new ContextSimilarity(
		    						true, new Keyword(key.trim()), path, contextId));

		    	}
			    }
	    if (local.indexOf("_.UNION._") >= 0) {
    		Vector names = UnionResultTree.getNames(local);
	    	for (int i=0; i < names.size(); i++) {
	    		String key = ((String)names.elementAt(i)).toLowerCase() + "._e_";
		        append(lfile,key,contextId);
	    		lfile.getAllTerms().addElement(
	    				new ContextSimilarity(
	    						true, new Keyword(key.trim()), path, contextId));

	    	}
		    }
	    else {
	    	// the regular tag
	        String key = (local.toLowerCase()) + "._e_";
		    if (indexTags) {
		           append(lfile,key,contextId);
		       } 	
    		lfile.getAllTerms().addElement(
    				new ContextSimilarity(
    						true, new Keyword(key.trim()), path, contextId));
	    }
	    }
	    else {
	        if(!ignoring){
	    	        String key = (local.toLowerCase()) + "._e_";
	    	        if (indexTags) {
	    	         append(lfile,key,contextId);
	    	        }
	    	    }
	    	   }	   
	    if (ignoring)
	    	if (oldPath.equals(theIgnorePath))
		{
			ignoring = false;
			theIgnorePath = null;
		}
	    try {
	      currTag = path.substring(path.lastIndexOf("/") + 1);
		  currMetaData = metaData.getTag(path,currTag);
		} catch (NullPointerException e) { //no such tag
		  currTag = null;
		  currMetaData = null;
		} 
		
	    //check if a new sub-file is needed
	    try {
		    boolean shouldBreak = false;
		    //breaking tags are matched against the original tag name
	 	if (breakingTags.isBreaking(local)) {
	           nestingLevel--;
	             if (nesting || nestingLevel == 0) { //are we closing a sub-file?
	               lfile.closeSentence();
					lfile.setNChildren(totalNChildren,nChildren);
				closedFilesSentenceNo += lfile.getCurSentenceNo();
				lfileStack.pop();
				lfile = (XMLogicalDocument)lfileStack.peek();
				shouldBreak = true;
	            }
	 	}
	 	if (!shouldBreak) { //didn't close a logical file
	         if(childrenTags.isBreaking(local)) { //closing a child
	        	if (childNestingLevel > 1) //update parent's length
	        		childLength[childNestingLevel - 1] += childLength[childNestingLevel];
	        	if (childNestingLevel > 0) { //no underflow
	       			if(childLength[childNestingLevel] >= minComponentSize) { //only if child is big enough
	       				totalNChildren++;
		        		if (childNestingLevel == 1) // top level child
		        			nChildren++;
	       			}
		        	childLength[childNestingLevel] = 0;
		       		childNestingLevel--;
	        	}
     		}
	 	} 
	 	
	    if (resTree != null) {
	      resTreeStack.pop();
	      resTree = (ResultTree)resTreeStack.peek();
	    }
	    } catch (EmptyStackException ese) {
	        //done with the document...
	    }
	}
	
	public void error(SAXParseException exception) {
	    Debug.printError("[Error] "+
	                        getLocationString(exception)+": "+
	                        exception.getMessage());
	}

	public void fatalError(SAXParseException exception)
	    throws SAXException {
	    Debug.printError("[Fatal Error] "+
	                        getLocationString(exception)+": "+
	                        exception.getMessage());
	}

    /** Returns a string of the location. */
    private String getLocationString(SAXParseException ex) {
        StringBuffer str = new StringBuffer();
        
        String systemId = ex.getSystemId();
        if (systemId != null) {
            int index = systemId.lastIndexOf('/');
            if (index != -1) 
                systemId = systemId.substring(index + 1);
            str.append(systemId);
        }
        str.append(':');
        str.append(ex.getLineNumber());
        str.append(':');
        str.append(ex.getColumnNumber());
        
        return str.toString();
         
    } 
	    
	public void handleText(String strText, String path, ResultTree tree) {
	    if (strText.trim().length() > 0) {
	       String contextId = appendContextId ? contextMapping.getContextId(path) : "";
	       lfile.append(strText);
			boolean isRange = false;
	       boolean isCompound = false;
		   boolean isLinkA = false;
			try {
				isCompound = currMetaData.getCompound();
			  	isRange = currMetaData.getRange();
				isLinkA = currMetaData.getLinkA();
	 			} catch (NullPointerException e) { //no such tag
	 				//leave all as false
	 			}
		    if (tree == null) {
				stem(lfile, language, isRange, isCompound, isLinkA, contextId, strText);
		    } else {
		    	boolean isRange2 = false;
		       if (isRange(currTag)) isRange2 = true;
		       if (!isCompound && !isRange2) {
		        	strText = normalizeText(strText);
		        	stem(lfile, language, isRange2, isCompound,
						contextId, strText);
		        	// we have to parse the text into sub queries and build the resTree
		        	// accordingly.
		            QueryContext qtc = null;
		            try {
		            	qtc = language.queryTokenize(strText);
		            } catch (JuruException e) {
		                e.printStackTrace();
		            }
		            HashMap stemmedHash = new HashMap();
		            // first the basics
		            Vector allTerms = qtc.getMustTerms();
		        	    if ((allTerms != null) && (allTerms.size() > 0)) {
					        for (int i=0; i < allTerms.size(); i++) {
					        		String key = (String)allTerms.elementAt(i);
					        		lfile.getAllTerms().addElement(new ContextSimilarity(false, new Keyword(key),path,contextId));
				               tree.addChild(new ResultTree(key,new XMLOperator("+"),false));
					        	}
			        	     }
			           allTerms = qtc.getMustNotTerms();
						    if ((allTerms != null) && (allTerms.size() > 0)) {
						        for (int i=0; i < allTerms.size(); i++) {
						        		String key = (String)allTerms.elementAt(i);
						        		lfile.getAllTerms().addElement(new ContextSimilarity(false,new Keyword(key),path,contextId));
					               tree.addChild(new ResultTree(key,new XMLOperator("-"),false));
						        	}
				        	     }
			           allTerms = qtc.getMustInsufficientTerms();
						    if ((allTerms != null) && (allTerms.size() > 0)) {
						        for (int i=0; i < allTerms.size(); i++) {
						        		String key = (String)allTerms.elementAt(i);
						        		lfile.getAllTerms().addElement(new ContextSimilarity(false,new Keyword(key),path,contextId));
					               tree.addChild(new ResultTree(key,new XMLOperator(),false));
						        	}
				        	     }
			           allTerms = qtc.getWildcardTerms();
			           String op = "";
			    		    if ((allTerms != null) && (allTerms.size() > 0)) {
			    		        for (int i=0; i < allTerms.size(); i++) {
			    		        		String key = (String)allTerms.elementAt(i);
			    		        		op = "";
			    						if (key.charAt(0) == AbstractQuery.getPlusOperator()) {
				    							op = "+";
				    							key = key.substring(1);
				    						}	
			    		        		else if (key.charAt(0) == AbstractQuery.getMinusOperator()) {
			    		        				op = "-";
			    		        				key = key.substring(1);
			    		        		}
			    		        		lfile.getAllTerms().addElement(new ContextSimilarity(false,new WildcardKeyword(key,key),path,contextId));
			    		        		tree.addChild(new WildcardResultTree(key + AbstractQuery.getWildcardOperator(),new XMLOperator(op),false));
			    		        }
			    		     }
			           allTerms = qtc.getPhrases();
					    if ((allTerms != null) && (allTerms.size() > 0)) {
					        for (int i=0; i < allTerms.size(); i++) {
					        		QueryPhrase qp = (QueryPhrase)allTerms.elementAt(i);
					        		Vector terms = qp.getWords();
					        		if (terms.size() > 0) {
					        		Phrase p = new Phrase(terms);
					        		lfile.getAllTerms().addElement(new ContextSimilarity(false,p,path,contextId));
					        		op = "";
					        		if (qp.getType() == 1)
					        			op = "+";
					        		else if (qp.getType() == 2)
					        			op = "-";
					               tree.addChild(new PhraseResultTree(p,new XMLOperator(op)));
					        		}
					        	}
			        	     }

			        lfile.getAllTerms().addElement(new ContextSimilarity()); // for counting total terms in a logical doc
			           for (int i=0; i < qtc.getAllSentences().size(); i++) {
			               String compound = new String();
			                Vector curSent = ((SentTerm)qtc.getAllSentences().elementAt(i)).getWords();
			                for (int j=0; j < curSent.size(); j++) {
			                    String strVal = ((AutoWord)curSent.elementAt(j)).getWord();
			                    if ((stemmedHash.get(strVal) == null) 
			                    		&& (!strVal.equals("@"))) {
			                        if (isCompound) compound += strVal;
									else {
					    		       		  lfile.getAllTerms().addElement(new ContextSimilarity(false,new Keyword(strVal),path,contextId));
							              tree.addChild(new ResultTree(strVal,new XMLOperator(),false));
		                                }
			                    }
  		                    }
		                    lfile.getAllTerms().addElement(new ContextSimilarity()); // for counting total terms in a logical doc
		                    if (compound.length() > 0) {
		                        if (isCompound) {
		    			    	       lfile.getAllTerms().addElement(new ContextSimilarity(false,new Keyword(compound),path,contextId));
		      					   tree.addChild(new ResultTree(compound,new XMLOperator(),false));
		                        }
		                    }
		                }
		            } else { // a range, we take the entire range and use it
		            	String op = "";
		        	    	if (strText.charAt(0) == "+".charAt(0)) {
			        		op = "+";
			        		strText = strText.substring(1);
		        	    	}
		        	    	else if (strText.charAt(0) == "-".charAt(0)) {
			        		op = "-";
			        		strText = strText.substring(1);
		        	    	}
		        	    	strText = stem(lfile, language, isRange2, isCompound, isLinkA, contextId, strText);
				   	lfile.getAllTerms().addElement(new ContextSimilarity(false,new Keyword(strText),path,contextId));
			           tree.addChild(new ResultTree(strText,new XMLOperator(op),false));
		            }
		        }
	    	}
	}
	
	public void ignorableWhitespace(char[] ch, int start, int length) { 
	    }
	
	/**
	 * Start a new logical file and set its parameters.
	 * @param curSentNo the current sentence no.
	 * @param theLoad the initial load for the new lfile
	 */
    public XMLogicalDocument newLogicalFile(int curSentNo,String theLoad) {
        XMLogicalDocument r = newLogicalFile();
        r.setParams(curSentNo,theLoad);
        return r;
    }
	/**
	 * create a new logical file, named after the master document name
	 * and the next index, and add it to the files vector.
	 */
	public XMLogicalDocument newLogicalFile() 
    {
        XMLogicalDocument ans = null;
        String aName = null;
        aName = Document.logicalName(masterDocName,nextIndex);
        ans = new XMLogicalDocument(aName,language);
	    nextIndex++;
	    files.addElement(ans);
        return ans;
    }
    
    public int newLogicalNumber()
    {
        return ++nextIndex;
    }
    
    /**
    * normalize away possible operator whitespaces
    */
    public String normalizeText(String strText) {
    String allOps = XMLOperator.getAllOperators();
    String whiteSp = " \t\n\r\f";
    int len = strText.length();
    char[] fixed = new char[len];
    int in = 0;
    int out = 0;
    // go over the text and remove whitespaces that follow
    // operators
    while (in < len) {
    		char c = strText.charAt(in);
    		if (allOps.indexOf(c) >= 0) { //operator
    			// copy char to keep operator
    			// advance input char to first char after
    			// following whitespace stretch
    			fixed[out] = c;
    			in++;
    			while (in < len) {
    				c = strText.charAt(in);
    				if (whiteSp.indexOf(c) < 0) break;
    				in++;
    			}
    			if (in < len) { // we haven't hit the end yet!
    				out++;
    				fixed[out] = c;
    			}
    		} else {
    	    		fixed[out] = c;
    		}
    		in++;
    		out++;
    }
    return (String.valueOf(fixed).trim()); // trim the unused tail
    }
    
    
    /**
     * execute when the parsing starts
     */
    public void startDocument() {
        path = "";
        firstTag = true;
        pathInstance = "";
    }
    
    public void endDocument() {
        try { 
        	lfile.setNChildren((int) totalNChildren,nChildren);
        }
        catch (Exception e){
      		Debug.printError("End document " + e);
       }
    }

    
    /**
     * @return whether this tag represents a range
     */
    protected boolean isRange(String tag) {
    	boolean isRangeTag = false;
    	try {
    		isRangeTag = tag.startsWith("range.lt.") || 
    		tag.startsWith("range.le.") || 
    		tag.startsWith("range.gt.") || 
    		tag.startsWith("range.ge.");
    	} catch (NullPointerException e) {
    		// no tag - not a range
    	}

    	return isRangeTag;
    }
    
    /**
     * @return whether this is the 'One Of' items node
     */
    protected boolean isOneOf(String tag) {
    	return "ONE___OF_NODE".equals(tag.trim());
    }
    
    /**
     * execute when a new tag is starting.
     * Registers the characters in the stream and the XML structure
     * for processing.
     */
    public void startElement(String ns, 
    		                 String local, 
    		                 String rawName, 
    		                 Attributes atts) throws SAXException {
    	//tree implementation start
    	String s = charbuf.toString();
    	if (s.trim().length() > 0) {
    		handleText(s,path,resTree);
    		charbuf.delete(0,charbuf.length());
    	} else {
    		if (!firstTag) {
    			lfile.closeSentence();
    		}
    	}
    	String contextId = appendContextId ? contextMapping.getContextId(path) : "";
    	currTag = local.toLowerCase();
		try {
		currMetaData = metaData.getTag(path + "/" + currTag,currTag);
		} catch (NullPointerException e) { //no such tag
		  currMetaData = null;
		} 
    	String localAlias = local;
		XMLTag globalMetaData = currMetaData;
        if (resTree != null) {
            XMLOperator op = oc.getOperator(local);
            ResultTree newTree = null;
            if (isOneOf(local)) {
            	newTree = new OneOfResultTree(local,op,true);
            }  else if (isRange(local)) {
            	newTree = new RangeResultTree(local,op,true,resTree.getName());
            }
            else {
            	newTree = (op instanceof IntersectionXMLOperator) ?
            							new IntersectionResultTree(local,op,true): 
            												(op instanceof UnionXMLOperator ? 
            												   new UnionResultTree(local,op,true) :
            													 new ResultTree(local,op,true));
            }
            resTree.addChild(newTree);
            resTree = newTree;
            resTreeStack.push(resTree);
        	    if (op instanceof IntersectionXMLOperator) {
        	    	   // add to resTree the terms of intersection	
        	    		Vector names = ((IntersectionResultTree)newTree).getNames();
        	    		for (int i=0; i < names.size(); i++) {
        	    			String key = ((String)names.elementAt(i)).toLowerCase() + "._s_";
        	  		        append(lfile,key,contextId);
        	    	    	    lfile.getAllTerms().addElement(
        	    	    	    		new ContextSimilarity(
        	    	    	    				true, new Keyword(key.trim()), path, contextId));

        	    			}
        	    	    	localAlias  = (String)names.elementAt(0);
        	    	    	for (int i=1; i < names.size(); i++) {
        	    	    		localAlias += "*" + (((String)names.elementAt(i)).toLowerCase());
        	    	    	}
        	      } 
    		if (op instanceof UnionXMLOperator) {
	    	    	   // add to resTree the terms of union	
	    	    		Vector names = ((UnionResultTree)newTree).getNames();
	    	    		for (int i=0; i < names.size(); i++) {
	    	    			String key = ((String)names.elementAt(i)).toLowerCase() + "._s_";
	    	    	        append(lfile,key,contextId);
	    	    	    	    lfile.getAllTerms().addElement(
	    	    	    	    		new ContextSimilarity(
	    	    	    	    				true, new Keyword(key.trim()), path, contextId));

	    	    			}
	    	    	    	localAlias  = (String)names.elementAt(0);
	    	    	    	for (int i=1; i < names.size(); i++) {
	    	    	    		localAlias += "+" + (((String)names.elementAt(i)).toLowerCase());
	    	    	    	}
    		  } 
    		else {
        	  String key = local.toLowerCase() + "._s_";
	    	      append(lfile,key,contextId); 
	    	      lfile.getAllTerms().addElement(
	    	    	    	    new ContextSimilarity(
	    	    	    	    		true, new Keyword(key.trim()), path, contextId));
    		}
    	    }
        //tree implementation end
		// add tag to currentPath
        addToPath(localAlias);
		//check if a new sub-file is needed
		boolean shouldBreak = false;
 	    // for new sub tree, use local to retrieve breaking parameters
 	    // and NOT localAlias
		if (firstTag) {
	        lfile.setParams(calcCurSentenceNo(),pathInstance);
		    firstTag = false;
			shouldBreak = true;
	
		} else if (lfile.getCurSentenceNo() > 0) {
			if(breakingTags.isBreaking(local)) { 
				if (nesting || lfileStack.size() == 1) { //not nested or top level
               		lfile = newLogicalFile(calcCurSentenceNo(),pathInstance);
					lfileStack.push(lfile);
					shouldBreak = true;
		    	        }
		    		nestingLevel++;
         		}
		}
		if (shouldBreak) {
			nChildren = 0; // restart children counter
			totalNChildren = 0; // restart children counter
			childNestingLevel = 0;
			childLength[childNestingLevel] = 0;
		} else if (childrenTags.isBreaking(local)) { // new child
			childNestingLevel++;
			childLength[childNestingLevel] = 0;
		}	
		if( childNestingLevel > 0) { //we are in an internal node
				childLength[childNestingLevel] += 2;  // for the _s_ and _e_
		} 
		// -------- a non tree parse
		if (resTree == null) {
		   if(!ignoring){
			try {
				ignoring = currMetaData.getIgnore();
				if(ignoring) theIgnorePath = path;
			} catch (NullPointerException e) { //no such tag
				// so we continue...
			}
		   }
		   if(!ignoring){
				String key = (local.toLowerCase()) + "._s_";
				if (indexTags) {
					append(lfile,key,contextId);
				}
			}
		}
	// index the attributes of the tag
	if (atts != null && !ignoring) {
		int len2 = atts.getLength();
		boolean hasAtt = (len2 > 0);
		if (resTree != null)
			resTree.setIsAttributeRelated(hasAtt);
	        for ( int d=0; d < len2; d++ ) {
	        	    if (atts.getLocalName(d).trim().length() > 0) {
		        	    String contextId2 = appendContextId ? contextMapping.getContextId(path) : "";
		    		String curTag = atts.getLocalName(d).trim().toLowerCase();
		    		String key = curTag + "._s_";
		        	    	if (indexTags)
		        	    		append(lfile,key,contextId2);
		        	    if (resTree != null) {
		    	    	    lfile.getAllTerms().addElement(
		    	    	    	    	    	    	    		new ContextSimilarity(
		    	    	    	    	    	    	    				true, new Keyword(key.trim()), path, contextId2));
		        	    }
		        	    String attPath = path.concat("/" + curTag);
		        	    	String attContextId = appendContextId ? contextMapping.getContextId(attPath) : "";
		        	    	currTag = curTag;
		        	    if (globalMetaData != null) {
		    	    		try {
		    	    			currMetaData = metaData.getAttribute(path,local,curTag);
		    		        } catch (NullPointerException e) { //no such attribute
		    		        	    currMetaData = null;
		    		        } 
		        	    }
		        	    boolean isRange = false;
		        	    boolean isCompound = false;
						boolean isLinkA = false;
					try {
		        	    	isRange = currMetaData.getRange();
		        	    	isCompound = currMetaData.getCompound();
						isLinkA =  currMetaData.getLinkA();
		    		} catch (NullPointerException e) { //no such tag
		    			//leave all as false
		    		}    
		        	    if (resTree != null) {	
					    String localName = atts.getLocalName(d);
					    XMLOperator op = oc.getOperator(localName);
					    ResultTree attTree = new ResultTree(localName,op,true);
					    attTree.setIsAttributeRelated(hasAtt);
					    resTree.addChild(attTree);
					    handleText(atts.getValue(d).toLowerCase(),attPath,attTree);
				    } else {
					    lfile.append(atts.getValue(d).toLowerCase());
					    stem(lfile, language, isRange, isCompound, isLinkA,
								attContextId, atts.getValue(d).toLowerCase());
				    }
		        	    key = curTag + "._e_";
		        	    if (indexTags) {
		        	    	    append(lfile,key,contextId2);
		        	    }
				if (resTree != null) {
	    	    	    lfile.getAllTerms().addElement(
	    	    	    	    	    	    	    		new ContextSimilarity(
	    	    	    	    	    	    	    				true, new Keyword(key.trim()), path, contextId2));

	    	    		} 
		        	if (childNestingLevel > 0)
		        		childLength[childNestingLevel] += 2;  
	        	    }
		}
	    }
	currTag = local.toLowerCase();
	currMetaData = globalMetaData;
    }
    
	   
	   /**
	     * stem a string into components
	     * @param aFile the file to append the terms to
	     * @param strText the string to stem
	     * @return the appended words into bigString
	     */
	   public String stem (XMLogicalDocument aFile,
	     		   		  Language language,
	     		   		  boolean isRange,
	     		   		  boolean isCompound,
	     		   		  String contextId,
	       					  String strText) {
		   return stem(aFile, language, isRange, isCompound, false, contextId, strText);
	    } 

	   /**
	     * @param aFile the file to append the terms to
	     * @param strText the string to stem
	     * @param isRange are we parsing a range - then don't use sub-word !
	     * @return the appended words into bigString
	     */
	   public String stem (XMLogicalDocument aFile,
	     		   		  Language language,
	     		   		  boolean isRange,
	     		   		  boolean isCompound,
	     		   		  boolean isLinkA,
	     	 		   	  String contextId,
	       				      String strText) {
	       String bigString = new String();
	       Context ctx = null;
	       try {
		        	// For Range and Compound we do not want to do sub-word indexing
		        if (!isRange && !isCompound)
		    	    ctx = language.parse(strText);
		        else
		    	    ctx = language.parse(strText,false,language.isDoStem(),language.isExtractOriginalWords());
	       } catch (JuruException e) {
	     		   e.printStackTrace();
	       }
	
	       Vector allSent = ctx.getAllSentences();
	       for (int i=0; i < allSent.size(); i++) {
	     		Vector curSent = ((SentTerm)allSent.elementAt(i)).getWords();
	        int count = 0;
			aFile.closeSentence();
	        for (int j=0; j < curSent.size(); j++) {
	     	    AutoWord aw = (AutoWord)curSent.elementAt(j);
	           if (!aw.getWord().equals("@")) {
	           	String appendedWord = aw.getWord();
				
	        	         if (ignoring){
	                    aFile.addWord("@",0);
				    count++;
	                   	break;
	        	    	}
	                bigString += appendedWord;
			        if (!isCompound) {
			    	    aFile.addWord(appendedWord,aw.getWordOffset());
			        if (isRange)
			   	    	aFile.addWord(rangeWord(currTag,appendedWord),aw.getWordOffset());    	
	           	count++;
	             }
	          }
	        }
	        if (isLinkA) {
					try {
		    	   String linkAWord =  strText.trim();
					if (linkAWord.length() > 0) {
							aFile.addProperty(
								"LINKA-$:-" + currTag, 
								new StringDocumentProperty(linkAWord));
					}
						} catch (InstantiationException e) {
							Debug.flushStackTrace(e);
							Debug.printError("Couldn't add linkA data!!");
						}
				}
		
	        if ((bigString.length() > 0) && isCompound)    {
			    aFile.addWord(bigString);
			    count++;
			}
	        if (count > 0)
	     	    	aFile.closeSentence();
	        
	        if( childNestingLevel > 0)
	        		childLength[childNestingLevel] += count;  
	     }
	     return bigString;
	}
	
    public void warning(SAXParseException exception) {
        Debug.printError("[Warning] "+
                            getLocationString(exception)+": "+
                            exception.getMessage());
    }
	    
	    public static String rangeWord (String word, String tag) {
	    	return new String(word + ":+:" + tag);
	    }

	     public static String linkAWord (String word, String tag) {
	    	return new String(word + "LINKA-$:-" + tag);
	     }
	    
	    /** internal setter */
	    void setNesting(boolean newNesting){
	        nesting = newNesting;
	    }
	     
    /** internal getter */
    boolean getNesting() {
        return nesting;
    }
    
    /** useful to reset the datastructures holding logical files */
    void resetFiles() {
        files = new Vector();
	     nextIndex = 0;
    }
    
    void addToPath(String tag){
    	if(isOneOf(tag)){
    		return;	
        }
    	pathDepth++;
    	int tagInstance = 0;
    	HashMap instances = new HashMap();
	    try {
	    	instances = (HashMap) pathHashMaps.elementAt(pathDepth);
	    	if(instances != null) {
		    Integer test = (Integer)instances.get(tag.toLowerCase());
		    if(test != null) {
	    	    tagInstance = test.intValue();
	    	} 
	    	} else {
	    		pathHashMaps.addElement(instances);
	    	}
	    	} catch (Exception e){
	    		pathHashMaps.addElement(instances);
	    }
    	tagInstance++;
	instances.put(tag.toLowerCase(), new Integer(tagInstance));
	for(int i = pathHashMaps.size() - 1; i > pathDepth; i--){
	    	 pathHashMaps.removeElementAt(i);
	    }
	pathInstance = pathInstance.concat('/' + tag.toLowerCase() + '['+ tagInstance + ']');
        path = path.concat('/' + tag.toLowerCase());
    }
    
    void removeFromPath(String tag) {
    	if(isOneOf(tag)){
            return;
        }	
    	path = path.substring(0,path.lastIndexOf(tag.toLowerCase())-1);
	pathInstance = pathInstance.substring(0,pathInstance.lastIndexOf(tag.toLowerCase())-1);
	pathDepth--;
    }

    int calcCurSentenceNo() {
        int ans = 0;
        for (int i=0; i < lfileStack.size(); i++)
		    ans += ((XMLogicalDocument)lfileStack.elementAt(i)).getCurSentenceNo();
        return ans + closedFilesSentenceNo;
    }

    public void setMinComponentSize(int size)
    {
        this.minComponentSize = size;
    }

  public Vector getAttsList() {
    return oc.getAttsList();
  }
	

  class NoExternalDTDResolver implements EntityResolver {
      public NoExternalDTDResolver() {
          super();
      }
      /**
       * @see org.xml.sax.EntityResolver#resolveEntity(String, String)
       */
      public InputSource resolveEntity(String publicId, String systemId) 	
          throws SAXException {
        // Any scheme but file reaches outside this machine. A scheme has two letters at least, so
        // a drive letter such as C: is not taken for one.
        if (!systemId.startsWith("file:") && systemId.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*")) {
           String msg = new String("An external entity was found - aborting parsing");
           System.out.println(msg);
           throw new SAXException(msg);
        } else if (systemId.startsWith("file:"))
        {
		    try {
		    		new URL(systemId).openStream().close(); //just to see that this file exists
				return null; 
		    } catch (IOException e) {
		    		return new InputSource(changePath(systemId,docName));
		    }
	}
	return null;
      }
        
    }

	/**
	 * Change the path of systemId to be as docName. Needed in cases where the XML reader will search
	 * a DTD or external entity in a different path then the path of the document itself
	 * @param systemId the location of the external object
	 * @param docName the location of the XML doc being parsed
	 */
	static String changePath(String systemId, String docName){
		if (systemId != null && docName != null) {
		    	int aJ = Math.max(systemId.lastIndexOf("\\"),systemId.lastIndexOf("/"));
		    int bJ = Math.max(docName.lastIndexOf("\\"),docName.lastIndexOf("/"));
		    if (aJ >= 0 && bJ >= 0)
		    	return docName.substring(0,bJ) + "/" + systemId.substring(aJ+1);
		}
		return systemId;
	}
    
    class MyResolver implements EntityResolver {
	public MyResolver() {
	    super();
	}
	/**
	 * @see org.xml.sax.EntityResolver#resolveEntity(String, String)
	 */
	public InputSource resolveEntity(String publicId, String systemId) 	
	    throws SAXException {
	    // if we arrive to this point, this means external 
	    // parsing is desired.
	    if (systemId.startsWith("file:"))
	    {
	    try {
		new URL(systemId).openStream().close(); //just to see that this file exists
		return null; 
	    } catch (IOException e) {
		return new InputSource(changePath(systemId,docName));
	    }
	    }
	    return null;
	}
    }
    
	protected static String copyright(){
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme Labs                            */\n/*  (c) Copyright Acme Labs Inc. 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Labs Inc.                                                         */\n/**************************************************************************/";
	}
}
