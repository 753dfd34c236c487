/*
 * XML document whose text comes from a "content" property instead of a file. Constructors store
 * the text with setContent and, when given a document name, add a "title" property, and
 * createReader reads from that stored string. Custom serialization writes the inherited name,
 * properties, date and static scores after the default fields and reads them back in the same
 * order.
 */
package com.ibm.hrl.juru.xmlsearch;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.StringDocumentProperty;
import com.ibm.hrl.juru.xml.Tags;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;

public class StringXMLDocument extends XMLDocument {
	public StringXMLDocument(){
		super();
	}
	
	public StringXMLDocument(String fn){
		super(fn);
	}
	
	public StringXMLDocument(String fn, String t){
		super(fn, t);
	}
	
	public StringXMLDocument(String fn, String t, Date d){
		super(fn, t, d);
	}
	
	public StringXMLDocument(String fn, Date d){
		super(fn, d);
	}

	public StringXMLDocument(String fileName, String docName, String content)
	throws InstantiationException	{
		this(fileName);
		addProperty("title", new StringDocumentProperty(docName));
		setContent(content);
	}

	public StringXMLDocument(String fileName, Date date, String content)
	throws InstantiationException {
		super(fileName, date);
		setContent(content);
	}	
		
	public StringXMLDocument(String fileName, String docName, Date date,
            String content) throws InstantiationException {
		this(fileName, date);
		addProperty("title", new StringDocumentProperty(docName));
		setContent(content);
	}
		
	/**
	 * Passes breakingTags to XMLDocument, so parse splits the content at those tags.
	 */
	public StringXMLDocument(String fileName, String docName,
			String content, Tags breakingTags)
	throws InstantiationException {
		super(fileName, breakingTags);
		addProperty("title", new StringDocumentProperty(docName));
		setContent(content);
	}
	
	/**
	 * Adds the text as a "content" property through addProperty; getContent and createReader read
	 * it back by that key.
	 */
	public void setContent(String content)
	throws InstantiationException	{
		addProperty("content", new StringDocumentProperty(content));
	}
	
	public String getContent(){
		return (String) getPropertyValue("content");
	}

	/**
	 * Reads the stored content rather than opening fileName, so nothing is read from disk here.
	 */
	public Reader createReader()
	throws JuruException {
		String content = getContent();
		return new StringReader(content);
	}
        
        /**
         * After the default fields, writes the name, property map, date and static scores;
         * readObject must read these four objects in exactly this order.
         */
        private void writeObject(ObjectOutputStream out) throws IOException{
              out.defaultWriteObject();
              out.writeObject(getName());
              out.writeObject(getAllProperties());
              out.writeObject(getDate());
              out.writeObject(getStaticScores());
      }

          /**
           * Restores the four objects in the order writeObject wrote them; static scores are
           * re-added one at a time, and a null array adds none.
           */
          private void readObject(ObjectInputStream in)
          throws IOException, ClassNotFoundException{
              in.defaultReadObject();
              super.setName((String)in.readObject());
              super.setProperties((HashMap)in.readObject());
              super.setDate((Date)in.readObject());
              int[] stas = (int[])in.readObject();
              if(stas != null){
            	  for (int i = 0; i < stas.length; i++) {
                	  addStaticScore(stas[i]);
                  }
              }

          }

	protected static String copyright(){
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme                                 */\n/*  (c) Copyright Acme Corporation 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Corporation.                                                      */\n/**************************************************************************/";
	}
}
