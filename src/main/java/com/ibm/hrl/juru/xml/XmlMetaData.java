package com.ibm.hrl.juru.xml;

import com.ibm.hrl.juru.JuruException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

/**
 * Holds meta data required for indexing an XML tree.
 *
 * Always convert tag,attribute names to lower case, all are indexed
 * in lower case.
 *
 */
public class XmlMetaData extends Hashtable {
    // Keys are strings: tag names or tag/attribute names.
    // Values are XMLTag.

	private static final long serialVersionUID = 3642974108506813769L;

	/**
	 * File name inside the directory passed to save and load. Both build the path as the
	 * directory, "/" and this name, so renaming it leaves earlier saved tables unreadable by load.
	 */
	protected static final String META_DATA_FILE = "metaData.dat";

    /**
     * A null metaDataUri leaves the table empty. Otherwise the table is filled by parsing that
     * file, and a parse failure surfaces as JuruException.
     */
    public XmlMetaData(String metaDataUri) throws JuruException, XmlParserException {
        super();

        // Initialize from metaDataUri.
        if (metaDataUri != null) {
            initFromFile(metaDataUri);
        }
    }

    /**
     * Adds meta data for a certain XML tag name.
     * If already exists - keeps existing one.
     * @param tagName Defined meta data for this tag.
     * @return The XMLTag object defined for the tag.
     */
    public XMLTag addTag (String tagName) {
        XMLTag tag = null;
        try {
            // Keys are stored lower case because getTag and getAttribute lower case before lookup.
            // A null tagName throws NullPointerException here, which is caught below.
            tagName = tagName.toLowerCase ();
            tag = (XMLTag) get (tagName);
            if (tag == null) {
                tag = new XMLTag ();
                put (tagName, tag);
            }
        } catch (NullPointerException e) {
            // A null name yields null instead of an exception, and nothing is added.
            tag = null;
        }
        
        return tag;
    }
    
    /**
     * Add meta data for a certain attribute under a certain XML tag.
     * If already exists - keeps existing one.
     * @param tagName Defined meta data for this tag.
     * @param attributeName Defined meta data for this attribute.
     * @return The XMLTag object defined for the attribute under the tag.
     */
    public XMLTag addAttribute (String tagName, String attributeName) {
        XMLTag tag = null;
        
        try {
            tagName = tagName.toLowerCase ();
            attributeName = attributeName.toLowerCase ();
            // Attribute keys join tag and attribute with a slash, e.g. tag "Book" and attribute
            // "ID" become "book/id".
            String fullName = attributeFullname (tagName, attributeName);
            tag = (XMLTag) get (fullName);
            if (tag == null) {
                // Also registers the owning tag so it has an entry even when only its attributes
                // were declared. An existing tag entry is kept.
                addTag (tagName);
                tag = new XMLTag ();
                put (fullName, tag);
            }
        } catch (NullPointerException e) {
            tag = null;
        }
        
        return tag;
    }
    
    /**
     * Get tag's meta data. 
     * To define meta data for all tags: add XMLTag as tag name: "".
     * @param tagName Tag meta data required for. If not found uses fallbackTagName.
     * @param fallbackTagName Tag meta data required for if not found for tagName. 
     * May be null. If not null and tag meta data also not found - returns meta data for all 
     * tags if exists.
     * @return A XMLTag object for the requested tag. If not found - null.
     */
    public XMLTag getTag (String tagName, String fallbackTagName) {
        XMLTag tag = null;
        
        if (tagName != null) {
            // Lookup order is tagName, then fallbackTagName, then the "" entry. The "" level is
            // reached only when fallbackTagName is non-null.
            tag = (XMLTag) get (tagName.toLowerCase ());
        }
        if ((tag == null) && (fallbackTagName != null)) {
            tag = (XMLTag) get (fallbackTagName.toLowerCase ());
            if (tag == null) {
                tag = (XMLTag) get ("");
            }
        }
        
        return tag;
    }

    /**
     * Get tag meta data, default if doesn't exist.
     * @param tagName Default is default tag meta data.
     * @return A XMLTag object for the requested tag. If not found - null.
     * If not null - required tag exists, meta data is default.
     */
    public XMLTag getTag (String tagName) {
        // The name is passed as the fallback so a missing tag falls through to the "" entry. A
        // null tagName returns null.
        return getTag (null, tagName);
    }

    /**
     * Get tag's attribute meta data. 
     * Order of search: given tag, fall back tag, then all tags ("") for the given attribute.
     * @param tagName Tag meta data required for. If not found or not provided uses fallbackTagName.
     * @param fallbackTagName Tag meta data required for if not found or not given for tagName. 
     * May be null. If not null and tag/attribute meta data also not found - returns meta data for 
     * the attribute under all tags if exists.
     * @param attributeName Attribute meta data required for tag. If null - returns null.
     * @return A XMLTag object for the requested tag/attribute or at still appropriate level. If not found at all - null.
     */
    public XMLTag getAttribute (String tagName, String fallbackTagName, String attributeName) {
        XMLTag tag = null;
        
        if (attributeName != null) {
            attributeName = attributeName.toLowerCase ();
            if (tagName != null) {
                // Same three levels as getTag. The all-tags key for attribute "id" is "/id".
                tag = (XMLTag) get (attributeFullname (tagName.toLowerCase (), attributeName));
            }
            if ((tag == null) && (fallbackTagName != null)) {
                tag = (XMLTag) get (attributeFullname (fallbackTagName.toLowerCase (), attributeName));
                if (tag == null) {
                    tag = (XMLTag) get (attributeFullname ("", attributeName));
                }
            }
        }
        
        return tag;
    }
    
    private String attributeFullname (String tagName, String attributeName) {
        // E.g. ("item", "lang") gives "item/lang". Callers lower case both parts first.
        return new StringBuffer ().append (tagName).append ("/").append (attributeName).toString ();
    }
    
    /**
     * Initialize meta data from given file.
     * @param metaDataUri The uri (must be local file for now) of the meta data file.
     * @throws JuruException.
     */
    void initFromFile (String metaDataUri) throws JuruException, XmlParserException {
        XmlMetaDataParser parser = new XmlMetaDataParser (metaDataUri);
        try {
            // Any failure during parsing is rewrapped as JuruException with the same message.
            // XmlParserException comes only from creating the parser above.
            parser.parse (this);
        } catch (Exception e) {
            throw new JuruException (e.getMessage (), e);
        }
    }

    /**
     * Writes the whole table with Java serialization, so every stored value must be serializable
     * or writeObject throws.
     */
    public void save(File dir) throws JuruException {
        try {
            ObjectOutputStream f = new ObjectOutputStream (new FileOutputStream (
                    new StringBuffer().append(dir.getAbsolutePath()).append("/").append(META_DATA_FILE).toString()));
            try {
                f.writeObject(this);
                f.flush();
            } finally {
                // Closed in finally so the file handle is released even when writeObject throws.
                f.close ();
            }
        } catch (IOException e) {
            throw new JuruException (e.getMessage (), e);
        } 
    }
    
    /**
     * Returns null when the file is missing, unreadable or holds an unknown class. No exception
     * reaches the caller, so callers must test for null.
     */
    public static XmlMetaData load(File dir) {
        XmlMetaData m = null;
        try {
            FileInputStream fis = new FileInputStream(new StringBuffer().append(dir.getAbsolutePath()).append("/").append(META_DATA_FILE).toString());
            ObjectInputStream ois = new ObjectInputStream(fis);
            try {
                m = (XmlMetaData) ois.readObject();
            } finally {
                fis.close();
            }
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {
        } catch (ClassNotFoundException e) {
        }
        return m;
    }

	protected static String copyright() {
		return "/**************************************************************************/\n"+
			   "/*  Licensed Materials - Property of XYZ                                  */\n"+
			   "/*  (c) Copyright XYZ Company 2003,2004.                                  */\n"+
			   "/*  All rights reserved.                                                  */\n"+
			   "/*                                                                        */\n"+
			   "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
			   "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
			   "/* XYZ Company.                                                           */\n"+
			   "/**************************************************************************/";
	}
}
