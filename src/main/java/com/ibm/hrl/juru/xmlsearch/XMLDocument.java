/*
 * Parses an XML text into one or more logical documents and wraps them as ParsedDocuments for
 * indexing, falling back to plain-text parsing when the text cannot be read as XML. parse converts
 * the text with a SaxXML2Text once, caches the logical documents in files and drops small
 * components. On the first call it also copies this document's properties, breaking tags, nesting
 * flag and static scores onto each logical document. The setters for tag indexing, minimum
 * component size and entity resolution therefore only affect conversion if called before the first
 * parse.
 */
package com.ibm.hrl.juru.xmlsearch;

import com.ibm.hrl.juru.DocumentProperty;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Language;
import com.ibm.hrl.juru.ParsedDocument;
import com.ibm.hrl.juru.StringDocumentProperty;
import com.ibm.hrl.juru.TextFileDocument;
import com.ibm.hrl.juru.profiling.Context;
import com.ibm.hrl.juru.xml.Tags;
import com.ibm.hrl.juru.xml.XMLData;
import com.ibm.hrl.juru.xml.XmlParserException;
import com.ibm.hrl.juru.xmlsearch.exceptions.NotXmlDocException;
import com.ibm.hrl.juru.xmlsearch.xmlparsing.SaxXML2Text;
import com.ibm.hrl.utils.Debug;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.Reader;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class XMLDocument extends TextFileDocument 
	implements Constants {

	protected Language language;
	/**
	 * Cached logical documents; while this is null, parse runs the conversion.
	 */
	protected XMLogicalDocument[] files = null;
	protected Tags breakingTags = new Tags(null);
	boolean nesting = false;
	protected Tags childrenTags = new Tags(null);

	/**
	 * Set to false by parse when it falls back to plain-text parsing.
	 */
	protected boolean isXml = true;
	protected boolean indexTags = true;
	/**
	 * Components after the first are kept only if their word count exceeds this value.
	 */
	protected int minComponentSize = 0;
	protected boolean resolveExternalEntities = false;
	
	private String fulldocname = null;
	/**
	 * Becomes true after the first successful parse, so later calls do not copy properties, tags,
	 * nesting or static scores again.
	 */
	private boolean propertiesCopied = false;
	
	public XMLDocument(){}
	
	public XMLDocument(String fileName){
		super(fileName );
	}
	
	public XMLDocument(String fileName, String docName){
		super(fileName, docName);
	}
	
	public XMLDocument(String fileName, Date d){
		super(fileName, d);
	}
	
	public XMLDocument(String fileName, String docName, Date d){
		super(fileName, docName, d);
	}
	
	public XMLDocument(String fileName, Tags breakingTags){
		this	(fileName, fileName, breakingTags);
	}
	
	public XMLDocument(String fileName, String docName, Tags breakingTags){
		super(fileName, docName);
		this.breakingTags = breakingTags;
	}
	
	public XMLDocument(String fileName, String docName, Tags breakingTags, boolean nesting, Tags childrenTags){
		super(fileName, docName);
		this.breakingTags = breakingTags;
		this.nesting = nesting;
		this.childrenTags = childrenTags;
	}
	
	public XMLDocument(String fileName, String docName, Date d, Tags breakingTags, boolean nesting, Tags childrenTags){
		super(fileName, docName, d);
		this.breakingTags = breakingTags;
		this.nesting = nesting;
		this.childrenTags = childrenTags;
	}
	
	public XMLDocument(String fileName, boolean indexTags){
		super(fileName );
		this.indexTags = indexTags;
	}
	
	public SaxXML2Text createXmlReader()
	throws XmlParserException { 
		return createXmlReader( resolveExternalEntities ); 
	}
	
	/**
	 * Names the reader after the full document name, or after getName when none was set.
	 */
	public SaxXML2Text createXmlReader( boolean resolveEntities)
	throws XmlParserException { 
		String docName = getFullDocName();
		if(docName == null)
			docName = getName();
		return new SaxXML2Text(docName, resolveEntities);
	}

	protected ParsedDocument[] parse(Language language, String  textToParse, XMLData xmlData)
			throws JuruException {
		
		this.language = language;
		ParsedDocument[] pd;
		
		try	{
			if (files == null) {
				SaxXML2Text xmlReader = createXmlReader( resolveExternalEntities );				
				xmlReader.indexTags(indexTags);				
				xmlReader.setMinComponentSize(minComponentSize);
				files = xmlReader.convert(language, textToParse, xmlData, breakingTags, nesting, childrenTags, null);
			}
			// The first logical document is always kept; any other is kept only with more than
			// minComponentSize words, and one whose size lookup throws is dropped. With
			// minComponentSize 2, components of 2 and 5 words leave only the 5-word one besides
			// the first.
			if(files.length > 1){
				Vector vec = new Vector();
				vec.addElement(files[0]);
				for(int x = 1; x < files.length; x++){
					XMLogicalDocument tmp = files[x];
					try{ if(tmp.getContext().getWords().size() > minComponentSize) vec.addElement(tmp); }
					catch(Exception e){}
				}
				files = new XMLogicalDocument[vec.size()];
				vec.toArray(files);
			}
			
			HashMap props = propertiesCopied ? null : getAllProperties();
			Vector vec2;

			if(props != null){
				Set keySet = props.keySet();
				Iterator iter = keySet.iterator();
				Object key;
				DocumentProperty dp;

				while(iter.hasNext()){
					key = iter.next();
					vec2 = (Vector) props.get(key);
					for(int x = 0; x < vec2.size(); x++){
						dp = (DocumentProperty) vec2.elementAt(x);
						for(int y = 0; y < files.length; y++){
							files[y].addProperty((String) key, dp);
						}
					}
				}
			}
			
			// Only non-blank breaking tags are recorded, as a juruxml.breakingTags property on
			// every logical document.
			if(!propertiesCopied && breakingTags.getTags() != null && breakingTags.getTags().trim().length() > 0)
				for(int i = 0; i < files.length; i++){
					files[i].addProperty("juruxml.breakingTags", new StringDocumentProperty(breakingTags.getTags()));
				}
			
			if(nesting && !propertiesCopied)
				for(int i = 0; i < files.length; i++){
					files[i].addProperty("juruxml.nesting", new StringDocumentProperty(new Boolean(nesting).toString()));
				}
				
			int[] sos = propertiesCopied ? null : getStaticScores();
			if(sos != null){
				for(int x = 0; x < sos.length; x++){
					for(int y = 0; y < files.length; y++){
						files[y].addStaticScore(sos[x]);
					}
				}
			}
		
			pd = new ParsedDocument[files.length];
			for (int i = 0; i < files.length; i++) {
				// Set number of logical docs in index for the first
				// logical document of the original doc
				if(!propertiesCopied && i == 0 && files.length > 1)
					files[i].addProperty("juruxml.nLogicalDocs", new StringDocumentProperty(Integer.toString(files.length)));

				Context c;
				// The first logical document gets a fresh empty Context unless nesting is on or
				// the text was neither split into several documents nor given breaking tags; every
				// other document uses its own converted context.
				if( !nesting && i <= 0 && !(files.length == 1 && breakingTags.getTagsArray().length == 0) )
					c = new Context(language);
				else
					c = files[i].getContext();

				// A single logical document is indexed under this XMLDocument itself; several are
				// each indexed under their own logical document.
				if(files.length == 1)
					pd[i] = new ParsedDocument(this, c);
				else
					pd[i] = new ParsedDocument(files[i], c);
			}
			propertiesCopied = true;
		} catch (XmlParserException xpe){
			// A parser that fails to start and a non-XML document both set isXml to false and
			// parse the whole text as plain text instead.
			Debug.print(2, "Could not start the XML Parser, using full text parse");
			isXml = false;
			pd = super.parse(language, textToParse, null);
		} catch (NotXmlDocException nxde){
			Debug.print(2, "Invalid XML Document " + nxde + " using full text parse");
			isXml = false;
			pd = super.parse(language, textToParse, null);
		} catch (InstantiationException ei){
			// A property that could not be set aborts the parse as a JuruException.
			Debug.printError("Could not set document property " + ei);
			throw new JuruException(ei.getMessage(), ei);
		}
		return pd;
	}

	/**
	   Create a Reader for read operations.
	   @return A Reader for read operations.
	   @exception JuruException if the master document file cannot be opened.
	 */
	public Reader createReader()
	throws JuruException {
		try	{
			// Opens the master document file derived from getName, not from the full document
			// name.
			return new FileReader(XMLogicalDocument.getMasterDocName(getName()));				
		}
		catch (FileNotFoundException e)	{
			throw new JuruException(e.getMessage(), e);
		}
	}

	/** 
	    Return the contents of this document.
	 */
	public String getContents()
	throws JuruException {
		// Passes Integer.MAX_VALUE to the int overload of getContents.
		return getContents(Integer.MAX_VALUE);
	}
	
	public void setIndexTags(boolean index) {	
		indexTags = index;
	}

	public void setMinComponentSize(int minComponentSize) {
		this.minComponentSize	= minComponentSize;
	}

	public void setResolveExternalEntities(boolean resolve) {
		this.resolveExternalEntities = resolve;
	}
	
	public void setFullDocName(String name){
		fulldocname = name;
	}
	
	public String getFullDocName(){
		return fulldocname;
	}

	protected static String copyright(){
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme                                 */\n/*  (c) Copyright Acme Corporation 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Corporation.                                                      */\n/**************************************************************************/";
	}
}
