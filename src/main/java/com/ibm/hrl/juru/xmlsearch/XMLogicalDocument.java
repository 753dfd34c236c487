/*
 * Collects the words of one logical unit of an XML source into a profiling Context, and keeps its
 * raw text and term vectors for callers. Words go in through openSentence, addWord and
 * closeSentence, which share the open flag, the sentence counter and the per-sentence word offset.
 * addWord opens a sentence by itself, so a caller only has to close sentences. The name is the
 * master file name, optionally followed by LOGICAL_DELIMETER and a logical number. When the start
 * and end properties are present, text is read as that character range of the master file;
 * otherwise the superclass reading applies.
 */
package com.ibm.hrl.juru.xmlsearch;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Language;
import com.ibm.hrl.juru.StringDocumentProperty;
import com.ibm.hrl.juru.TextFileDocument;
import com.ibm.hrl.juru.profiling.Context;
import com.ibm.hrl.utils.Debug;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.util.Vector;

public class XMLogicalDocument extends TextFileDocument implements Constants, Serializable {
    
	private static final long serialVersionUID = 6533140750090538620L;
	StringBuffer contents;
    StringBuffer originalContents;
    Context context;
    /**
     * Counts closed sentences, so it starts at 0 and is the sentence number given to words of the
     * open sentence.
     */
    int curSentenceNo = 0;
    /**
     * Position of the next word added without an explicit position; reset to 0 whenever a sentence
     * opens.
     */
    int curWordOffset = 0;
    boolean sentOpen = false;
    
    /**
     * Term vectors held for callers; each setter stores the given Vector object in place of these
     * empty defaults.
     */
    Vector allTerms = new Vector();
    Vector terms = new Vector();
    Vector tagsTerms = new Vector();
    
    
    /**
     * Leaves originalContents and context null, so the word, sentence and append methods need one
     * of the other constructors.
     */
    public XMLogicalDocument() {}
    
    public XMLogicalDocument(String name, Language language) {
        super(name);
        
        contents = new StringBuffer();
        originalContents = new StringBuffer();
        
        context = new Context(language);
    }
    
    public XMLogicalDocument(String name, Language language, int sentenceNo, String xpath) {
        super(name);
        
        contents = new StringBuffer();
        originalContents = new StringBuffer();
        
        context = new Context(language);
        
        setParams(sentenceNo, xpath);
    }
    
    public void addWord(String word) {
        openSentence();
        // Uses the current offset and then advances it, so successive words of one sentence get
        // positions 0, 1, 2 and so on; the openSentence call in the two-argument overload then
        // does nothing.
        addWord(word, this.curWordOffset++);
    }
    
    public void addWord(String word, int position) {
        openSentence();
        // The word is recorded whole, from character 0 to its length, under the current sentence
        // number.
        context.addWord(word, position, curSentenceNo, 0, word.length());
    }
    
    public void append(String text) {
        // Each piece is followed by one space, so appending a and then b yields "a b ".
        originalContents.append(text + " ");
    }
    
    public void append(String text, String word) {
        originalContents.append(text + " ");
        addWord(word);
    }
    
    public void closeSentence() {
        // Does nothing when no sentence is open; otherwise ends it in the Context and advances the
        // number, so later words belong to the next sentence.
        if (sentOpen) {
            context.endSentence(0);

            sentOpen = false;
            curSentenceNo++;
        }
    }
    
    public Context getContext() {
        return context;
    }
    
    public static int getLogicalNo(String docName) {
        int index = docName.indexOf(LOGICAL_DELIMETER);
        
        // The text after the delimiter must be a decimal integer: the delimiter followed by 3
        // gives 3, and anything non-numeric raises NumberFormatException. A name without the
        // delimiter is logical unit 0.
        if (index >= 0) {
            return new Integer(docName.substring(index + LOGICAL_DELIMETER.length())).intValue();
        } else {
            return 0;
        }
    }
    
    String getMasterDocName() {
        return getMasterDocName(getName());
    }
    
    public static String getMasterDocName(String docName) {
        String masterDocName;
        
        // Everything before the first delimiter is the master name, which createReader opens as a
        // file path; a name without the delimiter is its own master.
        int index = docName.indexOf(LOGICAL_DELIMETER);
        if (index >= 0) {
            masterDocName = docName.substring(0, index);
        } else {
            masterDocName = docName;
        }
        
        return masterDocName;
    }

    public int getNo() {
        return getLogicalNo(getName());
    }
    
    public int getCurSentenceNo() {
        return curSentenceNo;
    }
    
    public String getOriginalContent() {
        return originalContents.toString();
    }
    
    public Vector getAllTerms(){
    	return allTerms;
    }
    
    public Vector getTerms(){
    	return terms;
    }
    
	public Vector getTagsTerms() {
		return tagsTerms;
	}

    
    public void setAllTerms(Vector allTerms){
   
    	this.allTerms = allTerms;
    }
    
    public void setTerms(Vector terms){
    	
    	this.terms = terms;
    }
    
	public void setTagsTerms(Vector tags) {
		this.tagsTerms = tags;
	}
    
    public void openSentence() {
        if (!sentOpen) {
            // Offsets restart per sentence, so word positions are relative to the sentence start.
            curWordOffset = 0;
            context.beginSentence(0);
        
            sentOpen = true;
        }
    }
    
    int getRootSentenceNo() {return 0;}
    String getRootXPath() {return null;}
    
    // Stores the root sentence number and xpath as document properties
    public void setParams(int sentenceNo, String xpath) {
        // A failure to add a property is only logged; the method returns normally without that
        // property.
        try {
            addProperty("juruxml.root.sentenceNo", new StringDocumentProperty(Integer.toString(sentenceNo)));
            addProperty("juruxml.root.xpath", new StringDocumentProperty(xpath));
        } catch (InstantiationException ie) {
            Debug.printError("XMLogicalDocument AddProperty Error");
            Debug.flushStackTrace(ie);
        }
    }

    // Stores the children counts as document properties
    public void setNChildren(int totalNChildren, int NChildren) {
        try {
            addProperty("juruxml.totalNChildren", new StringDocumentProperty(Integer.toString(totalNChildren)));
            addProperty("juruxml.nChildren", new StringDocumentProperty(Integer.toString(NChildren)));
        } catch (InstantiationException ie) {
            Debug.printError("XMLogicalDocument AddProperty Error");
            Debug.flushStackTrace(ie);
        }
    }
    
    public boolean directAccess() {
        boolean bRet=false;
        
        String start = (String)getPropertyValue("juruxml.start");
        String end   = (String)getPropertyValue("juruxml.end");
        
        // True only when both range properties are set, the same test getContents(Reader, int)
        // uses to choose range reading.
        if (start != null && end != null) {
        	// direct access to the file
        	bRet=true;
        }
        
        return bRet;
    }  
	public String getContents() throws JuruException {
		Reader reader = createReader();
		try {
			// Caps the text at 200*1024 = 204800 characters; the reader is closed whether or not
			// reading succeeds.
			return getContents(reader, 200*1024);
		} finally {
			closeReader(reader);
		}
	}
	public String getContents(int maxSize) throws JuruException {
		Reader reader = createReader();
		try {
			return getContents(reader, maxSize);
		} finally {
			closeReader(reader);
		}
	}
	private static void closeReader(Reader reader) {
		try {
			reader.close();
		} catch (IOException e) {
			Debug.flushStackTrace(e);
		}
	}
	public Reader createReader() throws JuruException {
		Reader reader = null;
		try {
			// Every logical document of one master file reads the same file; a missing file
			// becomes a JuruException.
			reader = new FileReader(getMasterDocName());
		} catch (FileNotFoundException e) {
			throw new JuruException(e.getMessage(), e);
		}
		return reader;
	}
    
    public String getContents(Reader r, int maxSize) throws JuruException {
        String sRet = new String();
        
        String start = (String) getPropertyValue("juruxml.start");
        String end = (String) getPropertyValue("juruxml.end");
        if (start != null && end != null) {
            // Offsets are decimal strings and the end is inclusive: start 10 and end 19 give a
            // 10-character buffer.
            int offsetStart = (new Integer(start)).intValue();
            int offsetEnd = (new Integer(end)).intValue();

	        char cbuf[] = new char[offsetEnd - offsetStart + 1];
	        int nRead = 0;

	        try
	        {
	            // Skips to the start offset, then makes one read of at most maxSize characters;
	            // with maxSize 4 and the range above, only 4 are requested.
	            r.skip(offsetStart);
	        	
	        	nRead = r.read(cbuf, 0, Math.min(maxSize, offsetEnd - offsetStart + 1));
	        }
	        catch (IOException e) {
	            throw new JuruException(e.getMessage(), e);
	        }
	        // A read at end of stream returns -1, which the max turns into an empty string; a
	        // short read yields only the characters delivered.
	        sRet = new String(cbuf, 0, Math.max(nRead, 0));
        }
        else
        	sRet=super.getContents(r,maxSize);
        
        return sRet;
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
