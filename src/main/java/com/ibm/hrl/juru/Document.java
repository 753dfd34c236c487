package com.ibm.hrl.juru;

import com.ibm.hrl.juru.filters.ACLORFilter;
import com.ibm.hrl.juru.profiling.AutoWord;
import com.ibm.hrl.juru.profiling.Context;
import com.ibm.hrl.juru.profiling.SentTerm;
import com.ibm.hrl.juru.xml.XMLData;
import com.ibm.hrl.utils.Compress;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.migrate.MigrationException;
import com.ibm.hrl.utils.migrate.Upgradeable;

import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Vector;

/** Document represents a document in the system.
  */
public abstract class Document implements Upgradeable {

	/**
	 * Default for maxDocLength: 204800 chars, used by getContents and to cut field and property
	 * values.
	 */
	public static final int MAX_DOC_LENGTH = 200*1024;
	
	/** Categories and Folders Properties names: they are constant and will always be the same.*/
	static final String CAT_PROP_NAME = "__Categories__";
	static final String FOLDER_PROP_NAME = "__Folders__";
	/**
	 * Categories, folders and ACL are kept as ordinary properties under these reserved names.
	 * getDocFieldNames and getDocRetrievablePropertyNames skip them.
	 */
	static final String ACL_PROP_NAME = "__ACL__";
	
	/** Suffix for a logical part of a document. */
    public static String LOGICAL_DELIMETER = ".logicalNo."; 
	
    String name = null;
    
    int type;
    
	Date date = null;

	HashMap properties = null;
	/** additional static scores */
	ArrayList staticScores;

    /** The migrateVersion is used to pass info on the source of the Document */
    protected String migrateVersion = Index.getDataVersion();
	
	// ///////////////////////////////////////////////////////////
	// Data Properties by Data Type.
	// DO NOT change this. for fast switching 
	// e.g propertyClasses[propertyType].newInstance()

	static final Properties propertyTypeClassNames = new Properties();

	static final HashMap propertyNameToType = new HashMap();

	static Class[] propertyClasses = null;

	// Initialize data propertes data.
	static {
		try {
		
            propertyTypeClassNames.put("0", "com.ibm.hrl.juru.StringDocumentProperty");

		
			// The array is sized by the entry count, so the keys must be exactly the integers 0 to
			// n-1. Any other key fails parsing or indexing.
			propertyClasses = new Class[propertyTypeClassNames.size()];
		
			Enumeration e = propertyTypeClassNames.propertyNames();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				String value = propertyTypeClassNames.getProperty(key);

				// The key string is the type number written to and read from the stream. Type 0 is
				// StringDocumentProperty.
				Integer indx = new Integer(key);
				propertyClasses[indx.intValue()] = Class.forName(value); 
				propertyNameToType.put(value, indx);
			}
		
		}
		catch (ClassNotFoundException ce) {
			// A missing class stops the loop and is only logged. Its slot stays null, and
			// createDocumentPropertyObject returns null for it.
			Debug.printError("DocPropertyClassNotFound",ce.toString());
		}
	}

	// ///////////////////////////////////////////////////////////
	/**
	 * Creates a new instance of the Document class.
	 *  
	 */
	public Document() {
			this("");
	}

	/**
	 * Creates a new instance of the Document class.
	 *
	 * @param name Document name
	 */
	public Document(String name) {
		this.name = name;
	}

	/**
	 * Creates a new instance of the Document class.
	 *
	 * @param name Document name
         * @param date 
	 */
	public Document(String name, Date date) {
		this(name);
                this.date = date;
	}

	/**
	 * Gets the name of the document.
	 * 
	 * @return the name of the document.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the date of the document. 
	 *
	 * @return the Date onbject with the date of the document.
	 */
	public Date getDate() {
		return date;
	}
	
	/**
	 * Sets the name of the document that will be stored in the index.
     * 
     * Use <code> addField </code> or <code> addProperty </code> to add fields
	 * and properties of the document.
     *
	 * @param name Document's name.
     * 
	 * @see com.ibm.hrl.juru.Document#addField
     * @see com.ibm.hrl.juru.Document#addProperty
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Sets the data of the document that will be stored in the index.
     * 
     * Use <code> addField </code> or <code> addProperty </code> to add fields
	 * and properties of the document.
     *
	 * @param date Document's date.
     * 
	 * @see com.ibm.hrl.juru.Document#addField
	 * @see com.ibm.hrl.juru.Document#addProperty
	 */
	public void setDate(Date date) {
		this.date = date;
	}
	
	/**
	 * Adds additional score to the document.  
	 * 
	 * @param score Additional score to be stored under the document.
	 */
    public void addStaticScore(int score) {
		if (staticScores == null)
			staticScores = new ArrayList();		
		    // This add runs on every call, not only when the list is created.
		    staticScores.add(new Integer(score));
    }

    
	/**
	 * Adds two additional scores, coded as a single 64 bit word, to the document.  
	 * 
	 * @param score Additionall two scores, coded as 64 bit integer, to be stored 
	 * under the document.
	 * 
	 * @see com.ibm.hrl.juru.Document#addStaticScore(int)
	 */
    public void addStaticScore(long score) {
    	// The 64-bit value is split into two ints. 0x0000000100000002L adds 2 first and then 1, so
    	// the lower word always comes first in the list.
    	int scoreUpper = (int)((score >> 32) & 0xff_ff_ff_ffL);
		int scoreLower = (int)(score & 0xff_ff_ff_ffL);
		addStaticScore(scoreLower);
		addStaticScore(scoreUpper);
	}
    
    /**
	 * @return the additional scores assigned to the document during with 
	 * "addStaticScore" methods. 
	 */
	public int[] getStaticScores() {
		// Returns null rather than an empty array when no score was added.
		if (staticScores == null) return null;
		int[] rez = new int [staticScores.size()];
		for (int i = 0; i < rez.length; i++) {
		   rez[i] = ((Integer)staticScores.get(i)).intValue();
		}
		return rez;
	}
	/**
	 * @param props set the properties of the document
	 */
	public void setProperties(HashMap props) {
		properties = props;
	}
	
	/**
	 * Adds categories for a document.
	 * @param cats Document categories. if no categories are defined <code>null</code> must be passed.
	 */
	public void addCategories(String cats[]) {
		if (cats != null) {
			for (int i=0; i< cats.length; i++){
				this.addCategory(cats[i]);
			}
		}
	}

	/**
	 * Adds a category to the document.
	 * @param cat Single document category. 
	 */
	public void addCategory(String cat) {
		if (cat != null) {
			try {		
				addProperty(CAT_PROP_NAME, new StringDocumentProperty(cat));
			}  catch (InstantiationException e) { 
				Debug.printError("DocAddCategoryError");
				Debug.flushStackTrace(e);
			} 

		}
	}
	
	/**
	 * Adds Folders for a document.
	 * @param folds Document folders. if no folders are defined <code>null</code> must be passed.
	 */
	public void addFolders(String folds[]) {
		if (folds != null) {
			for (int i=0; i< folds.length; i++){
				try {		
					addProperty(FOLDER_PROP_NAME, new StringDocumentProperty(folds[i]));
				}  catch (InstantiationException e) { 
					Debug.printError("DocAddCategoryError");
					Debug.flushStackTrace(e);
				} 	
			}
		}
	}
    
    /**
	 * Adds ACL for a document.
	 * @param aclStrings Document ACL groups and users. 
	 */
	public void addACLStrings(String aclStrings[]) {
		if (aclStrings != null) {
			for (int i=0; i< aclStrings.length; i++){
				try {		
					addProperty(ACL_PROP_NAME, new StringDocumentProperty(aclStrings[i]));
				}  catch (InstantiationException e) { 
					Debug.printError("DocAddCategoryError");
					Debug.flushStackTrace(e);
				} 	
			}
		}
	}

	/** 
	 * Returns the Document Categories.  
       * 
	 * @return Document Categories or null if has non. 
	 */	
	
	public final String[] getDocCategories(){
		String rv[] = null;
		if (properties != null) {
			// Category, folder and ACL values are added only as StringDocumentProperty, which
			// these casts rely on.
			Vector v = (Vector)(properties.get(Document.CAT_PROP_NAME));
		    if ((v != null) && (v.size() > 0)) {
		    	rv = new String[v.size()];
		    	for (int i=0; i < v.size(); i++) 
		    		rv[i] = (String)(((StringDocumentProperty)v.elementAt(i)).getValue()); 
		    }
		}

		return rv;
	}
	
	/**
	 * Returns the Document Folders.
	 * 
	 * @return Document Folders or null if has non. 
	 */
	public final String[] getDocFolders(){
		String rv[] = null;
		if (properties != null) {
			Vector v = (Vector)(properties.get(Document.FOLDER_PROP_NAME));
			if ((v != null) && (v.size() > 0)) {
				rv = new String[v.size()];
				for (int i=0; i < v.size(); i++) 
				  rv[i] = (String)(((StringDocumentProperty)v.elementAt(i)).getValue()); 
			}
		}
		return rv;
	}
    
    /**
	 * Returns the Document ACL group strings.
	 * 
	 * @return Document ACL group strings or null if has none. 
	 */
	public final String[] getDocACL(){
		String rv[] = null;
		if (properties != null) {
			Vector v = (Vector)(properties.get(Document.ACL_PROP_NAME));
			if ((v != null) && (v.size() > 0)) {
				rv = new String[v.size()];
				for (int i=0; i < v.size(); i++) 
				  rv[i] = (String)(((StringDocumentProperty)v.elementAt(i)).getValue()); 
			}
		}
		return rv;
	}

	/** 
	 * This method returns a reader available to read the document contents.
	 * 
	 * @return A reader for this document.
	 * @exception JuruException Thrown if Juru has encountered 
	 *            a problem accessing the document for reading.
	 */
	public abstract Reader createReader() throws JuruException;

	/** 
	 * Reads the contents of a document as a <code>String</code>. 
	 * If the content is longer than the maximum document length of this
	 * document (see <code>getMaxDocLength</code>), it is truncated.
	 * 
	 * @return Contents of this document as <code>String</code>.
	 * @exception JuruException Thrown if Juru has encountered a problem 
	 *                          accessing the document for reading.
	 */
	public String getContents() throws JuruException {
		return getContents(createReader(), this.maxDocLength);
	}
	
	/** 
	 * Reads the contents of a document as a <code>String</code>. 
	 * If the content is longer than the maximum document length indicated
	 * by the given parameter, it is truncated.
	 * 
	 * @param maxLen Maximum number of chars to be read from this document.
	 * @return Contents of this document as <code>String</code>.
	 * @exception JuruException Thrown if Juru has encountered a problem 
	 *                          accessing the document for reading.
	 */
	public String getContents(int maxLen) throws JuruException {
		return getContents(createReader(), maxLen);
	}

	/** 
	 * Reads the contents of a document as a <code>String</code>. 
	 * Maximum maxLen characters are read.
	 * 
	 * @return Contents of this document as <code>String</code>.
	 * @exception JuruException Thrown if Juru has encountered a problem 
	 *                          accessing the document for reading.
	 */
	protected String getContents(Reader reader, int maxLen) throws JuruException {
		try {
			int bufSize = 10*1024;
			// The limit is never below the 10*1024 buffer size, so a maxLen of 500 still reads up
			// to 10240 chars; larger limits such as the default 204800 apply as given.
			maxLen = Math.max(maxLen, bufSize);
			char [] buf = new char[bufSize];
			StringBuffer rv = new StringBuffer();
			int count;
			while ((count = reader.read(buf, 0, bufSize)) != -1) {
				// Stops as soon as the next chunk would reach the limit and keeps only the part
				// that fits. With 200000 chars read and a 10240-char chunk against 204800, only
				// 4800 chars are appended.
				if (rv.length() + count >= maxLen) {
					rv.append(buf, 0, maxLen - rv.length());
					break;
				}
				else {
					rv.append(buf, 0, count); 
				}
			}
			
			// The reader passed in is closed here once reading ends normally, so callers must not
			// reuse it.
			reader.close();
			return rv.toString();
		}
		catch (IOException e) {
			try {
				reader.close();
			} catch (IOException ce) {
				// the read error is the one reported
			}
			throw new JuruException(e.getMessage(), e);
		}
	} 

	/** 
	 * Get document name from the DataInput.
	 *
	 * @param in 
         * @return the document name read
	 * @exception JuruException 
	 */
    public static String readDocName(DataInput in) throws JuruException {
        try {
            return in.readUTF();
        }
        catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
    }
    
	/**
     *  Reads the document from the DataInput. 
	 *
	 * @param in
	 * @exception JuruException
     * @exception InstantiationException
     * @exception IllegalAccessException

	 */
    public void read(DataInput in) throws JuruException, InstantiationException,IllegalAccessException {
        try {
        	    name = in.readUTF();
        	    // A null date is stored as 0, so it reads back as the epoch Date, never as null.
        	    date = new Date(in.readLong());
        	    int lscores = in.readInt();
        	    // With no scores the list stays null, so getStaticScores keeps returning null
        	    // after a round trip.
        	    if(lscores>0) {
        	        staticScores = new ArrayList(lscores);
        	        for(int l=0; l<lscores; l++)
        	            staticScores.add(new Integer(in.readInt()));
        	    }

        	    // These data versions store the counts as single bytes.
                boolean oldInt = false;
                // The count encoding follows the index's current data version, not migrateVersion.
                // write makes the same test, so both sides must stay in step or the stream
                // misaligns.
                if (Index.getDataVersion().equals("juru_4.0.9")
                    || Index.getDataVersion().equals("juru_4.0.11")) {
                    oldInt = true;
                }

        	    // The layout read here mirrors write: name, date, score count and scores, property
        	    // count, then per property its name, value count and typed values. Changing either
        	    // side alone breaks existing tables.
        	    int props = (oldInt) ? in.readUnsignedByte() : Compress.decode(in);
        	    if(props>0) {     
        	        properties = new HashMap(props);
        	        for(int p=0; p<props; p++) {
        	            String propName = in.readUTF();
        	            int vals = (oldInt) ? in.readUnsignedByte() : Compress.decode(in);
        	            // A property with no values is not put into the map.
        	            if(vals>0) {
        	                Vector v = new Vector(vals);
        	                for(int vl=0; vl<vals; vl++) {
                                // Each value starts with a type byte that indexes propertyClasses.
                                // That byte decides which class is instantiated to read the rest.
                                int dataType = in.readUnsignedByte();
                                DocumentProperty dp = createDocumentPropertyObject(dataType);
        	                    if(dp!=null) {
        	                        // Property payloads are decoded in the format of
        	                        // migrateVersion, which read(DataInput, String) sets before
        	                        // calling this.
        	                        dp.read(in, migrateVersion);
        	                        v.addElement(dp);
        	                    }
        	                }
        	                properties.put(propName,v);
        	            }
        	        }
        	    }
        }
        catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
    }
    
    /**
     * Writes the document data in the document table. 
	 *
	 * @param out
	 * @exception JuruException
	 */
	public void write(DataOutput out) throws JuruException {
        try {
            out.writeUTF(name);
            if (date != null) {
                out.writeLong(date.getTime());
            } else {
                out.writeLong(0);
            }
        	    if(staticScores!=null && staticScores.size() > 0 ) {
        	        out.writeInt(staticScores.size());
        	        for(int l=0; l<staticScores.size(); l++)
        	            out.writeInt(((Integer)staticScores.get(l)).intValue());
        	    }
        	    else
        	        out.writeInt(0);
        	    
        	    // These data versions store the counts as single bytes.
        	    boolean oldInt = false;
                if (Index.getDataVersion().equals("juru_4.0.9")
                    || Index.getDataVersion().equals("juru_4.0.11")) {
                    oldInt = true;
                }
                
        	    if(properties==null) {
        	        if (oldInt) {
        	            out.writeByte(0);
        	        } else {
        	            Compress.encode(0,out);
        	        }
        	    }
        	    else {
        	        // Counts are taken from this filtered copy so that the count written matches
        	        // the entries that follow.
        	        Map m = new HashMap();
        	        for(Iterator it=properties.keySet().iterator(); it.hasNext(); ) {
        	            String key = (String)it.next();
        	            if(key==null)
        	                continue;
        	            Vector va = (Vector)properties.get(key);
        	            if (va==null)
        	                continue;
        	            Vector nva = new Vector();
        	            for(int k=0; k<va.size(); k++) {
        	                DocumentProperty sdp = (DocumentProperty)va.elementAt(k);
        	                // Non-string properties are always stored. String ones are stored only
        	                // if they are retrievable or are fields, so searchable-only properties
        	                // are dropped from the document table.
        	                if ( ( ! (sdp instanceof StringDocumentProperty) ) ||
        	                    (((StringDocumentProperty)sdp).isRetrievable() || ((StringDocumentProperty)sdp).isField())) {
        	                        nva.addElement(sdp);
        	                }
        	            }
        	            if(nva.size()>0) {
        	                m.put(key,nva);
        	            }
        	        }
        	        
        	        if (oldInt) {
        	            // In the single-byte layout a count is one byte, so that layout holds 0 to
        	            // 255 names or values.
        	            out.writeByte(m.size());
        	        } else {
        	            Compress.encode(m.size(),out);
        	        }
        	        
        	        // Names are written in map iteration order. read rebuilds a map keyed by name,
        	        // so order does not matter to it.
        	        for(Iterator it=m.keySet().iterator(); it.hasNext(); ) {
        	            String key = (String)it.next();
        	            if(key!=null)
        	                out.writeUTF(key);
        	            else
        	                out.writeUTF("");
        	            Vector va = (Vector)m.get(key);
        	            if(va==null) {
        	                if (oldInt) {
        	                    out.writeByte(0);
        	                } else {
        	                    Compress.encode(0,out);
        	                }
        	            } else {
        	                if (oldInt) {
        	                    out.writeByte(va.size());
        	                } else {
        	                    Compress.encode(va.size(),out);
        	                }
        	                for(int k=0; k<va.size(); k++) {
        	                    DocumentProperty sdp = (DocumentProperty)va.elementAt(k);
        	                    if(sdp !=null) {
                                    // The type byte comes before the payload, in the same order
                                    // read expects.
                                    out.writeByte(sdp.getType());
        	                        // The payload is written in the format of migrateVersion,
        	                        // which write(DataOutput, String) sets to the target version
        	                        // first.
        	                        sdp.write(out, migrateVersion);
        	                        
        	                    } else {
                              out.writeByte(0);
        	                        out.writeUTF("");
        	                    }
        	                }
        	            }
        	        }   
        	    }
        }
        catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
    }
	
	public void addProperty(String propName, DocumentProperty val) {
		if(this.properties==null)
			this.properties = new HashMap();
		// Values accumulate per name in insertion order. Duplicates are kept, and the map entry is
		// created on the first value.
		Vector v = (Vector)this.properties.get(propName);
		if(v==null)
			v = new Vector(1);
		v.addElement(val);
		this.properties.put(propName,v);

	}
	
	public Object getPropertyValue(String propName) {
		if(this.properties!=null) {
			Vector v = (Vector)properties.get(propName);
			if(v!=null) {
				// Only the first value stored under the name is returned.
				DocumentProperty dp = (DocumentProperty)v.elementAt(0);
				if(dp!=null) {
					return dp.getValue();
				}
			}
		}
		return null;
	}
	
	public HashMap getAllProperties() {
		// Returns the document's own map, so changes to it change the document.
		return properties;
	}
	
	/** 
	* @return all Properties and Fields. Use getDocFieldNames or getDocCategories to get the document's fields
	*/	
	public HashMap getProperties() {
		if(properties==null)
			return null;
		// A new map holding only the first value of each name. The value objects themselves are
		// shared with the document.
		HashMap rv = new HashMap(); 
		for(Iterator it=properties.entrySet().iterator(); it.hasNext(); ) {
			Entry entry = (Entry)it.next();
			String key = (String) (entry.getKey());
			Vector va = (Vector) (entry.getValue());

			if(va!=null && va.size()>0)
				rv.put(key,va.elementAt(0));
			
			}
		
		return rv;
	}
	
	
	public Vector getProperties(String key) {
		// Returns null when there are no properties or no such name, and otherwise the document's
		// own Vector.
		return (properties==null) ? null : (Vector )properties.get(key);
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer(getName()+": ");
		if(this.properties!=null) {
			for(Iterator it=properties.keySet().iterator(); it.hasNext(); ) {
				String key = (String)it.next();
				Vector va = (Vector)properties.get(key);
				if(va!=null && va.size()>0) {
					for(int k=0; k<va.size(); k++) {
						DocumentProperty dp = (DocumentProperty)va.elementAt(k);
						if(dp!=null) {
							sb.append(key).append(": ").append(dp.getValue().toString()).append("\n");
						}
					}
				}
			}
		}
		return sb.toString();
	}
	
	// Static Methods
	public static int getPropertyType(String className) {
		 // Returns -1 for a class name that was never registered.
		 Integer i = (Integer)propertyNameToType.get(className);
		 return  (i!=null) ? i.intValue() : -1;
	}
	

	/**
	 * Registers a new property class and stores the type table in the given file.
	 * 
	 * @param className
	 * @param propFileName
	 */
	protected static void addNewPropertyType(String className, String propFileName) {
	    
	    try {
	       
		     // The array grows by one, and the new class takes the next type number. With only
		     // type 0 registered, the first added class gets 1.
		     Class cl[] = new Class[propertyClasses.length];
		     System.arraycopy(propertyClasses,0,cl,0,propertyClasses.length);
		     propertyClasses = new Class[propertyClasses.length + 1];
			 System.arraycopy(cl,0,propertyClasses,0,cl.length);
			 propertyClasses[propertyClasses.length-1] = Class.forName(className); 
			 Integer indx = new Integer(propertyClasses.length-1);
			 propertyNameToType.put(className, indx);
			 propertyTypeClassNames.put(indx.toString(),className);
			 // The whole type table is rewritten to the file, including the built-in entries.
			 BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(propFileName));
			 try {
				 propertyTypeClassNames.store(bos,null);
			 } finally {
				 bos.close();
			 }
		     
		}
		catch (ClassNotFoundException ce) {
				Debug.printError("DocPropertyClassNotFound",ce.toString());
		}
		catch (IOException ie) {
				Debug.printError("DocPropertyClassNotFound",ie.toString());
		}
		
	}

	
	static DocumentProperty createDocumentPropertyObject(int dataType) throws InstantiationException, 
		IllegalAccessException {
        // A type number beyond the registered range throws ArrayIndexOutOfBoundsException.
        Class cl = propertyClasses[dataType];
		if (cl==null)
			return null;
			
		// The property class needs a public no-argument constructor.
		DocumentProperty rv =  (DocumentProperty)cl.newInstance();
		rv.setType(dataType);
		return rv;
	}
	
	/**
	 * 
	 * Field is Searchable
	 * Field is Retrievable
	 * 
	 * @param fieldName
	 * @param value
	 */
	public void addField(String fieldName, String value, boolean isSearchable) {
		addField(fieldName, value, isSearchable, true, 0);
	}
	
	/**
	 * 
	 * @param fieldName
	 * @param value
	 * @param isSearchable
	 * @param isRetrievable
	 */
	public void addField(String fieldName, String value, boolean isSearchable, boolean isRetrievable) {
		addField(fieldName, value, isSearchable, isRetrievable, 0);
	}
	
	/**
	 * Field is Retrievable
	 * @param fieldName
	 * @param value
	 * @param isSearchable
	 * @param tokenType tokenType of contents
	 */
	public void addField(String fieldName, String value, boolean isSearchable, int tokenType) {
		addField(fieldName, value, isSearchable, true, tokenType);
	}
	
	/**
	 * @param fieldName
	 * @param value
	 * @param isSearchable
	 * @param isRetrievable
	 * @param tokenType
	 */
	public void addField(String fieldName, String value, boolean isSearchable, 
		boolean isRetrievable, int tokenType) {
		// An empty or null name, or a null value, is ignored without any error.
		if ((fieldName == null) || (fieldName.length() == 0) 
			|| (value == null)) return;
			
		try {	
			// Values longer than maxDocLength are cut, so with the default a 300000-char value
			// keeps its first 204800 chars.
			if (value.length()> this.maxDocLength) {
				value = value.substring(0, this.maxDocLength);
			}	
			StringDocumentProperty dp =					
					new StringDocumentProperty(value);
			dp.setFieldProperty(true);
			dp.setSearchable(isSearchable);
			dp.setRetrievable(isRetrievable);
			// The token type is stored only for searchable fields, and only its low 8 bits are
			// kept, so 300 becomes 44.
			if (isSearchable) {
				// token type is truncated to a byte
				dp.setTokenType((byte)(tokenType & 0xff));
			}
			addProperty(fieldName, dp);
		}  catch (InstantiationException e) { 
			Debug.printError("DocAddFieldError");
			Debug.flushStackTrace(e);
		} 

	}
	
	/**
	 *  Adds a property. properties are not inserted to the Index (by default)
	 * 
	 * @param propName property name
	 * @param propValue property value
	 * @param isSearchable property is searchable
	 * @param isRetrievable property can be shown in the results set
	 */
	public void addStringProperty(String propName, String propValue, boolean isSearchable, boolean isRetrievable) {
		addStringProperty(propName, propValue, isSearchable, isRetrievable, 0);
	}
	
	/**
	 *  Adds a property. properties are not inserted to the Index (by default)
	 * 
	 * @param propName property name
	 * @param propValue property value
	 * @param isSearchable property is searchable
	 * @param isRetrievable property can be shown in the results set
	 * @param tokenType tokenType of contents
	 */
	public void addStringProperty(String propName, String propValue, boolean isSearchable, 
		boolean isRetrievable, int tokenType) {
		// An empty or null name, or a null value, is ignored without any error.
		if ((propName == null) || (propName.length() == 0) 
			|| (propValue == null)) return;
			
		try {	
			if (propValue.length()> this.maxDocLength) {
				propValue = propValue.substring(0, this.maxDocLength);
			}	
			StringDocumentProperty dp =					
					new StringDocumentProperty(propValue);
			// Unlike addField, this marks the value as a plain property rather than a field.
			dp.setFieldProperty(false);
			dp.setSearchable(isSearchable);
			dp.setRetrievable(isRetrievable);
			if (isSearchable) {
				// token type is truncated to a byte
				dp.setTokenType((byte)(tokenType & 0xff));
			}
			addProperty(propName, dp);
		}  catch (InstantiationException e) { 
			Debug.printError("DocAddFieldError");
			Debug.flushStackTrace(e);
		} 

	}
    
    /**
     * Mark the document as ACL_FREE (allowing any group to execute searches on it)
     */
    public void markACLFree() {
        try {		
            // Adds the first ACL_FREE_TAG as one more ACL value beside any others already added.
            addProperty(ACL_PROP_NAME, new StringDocumentProperty(ACLORFilter.ACL_FREE_TAG[0]));
        }  catch (InstantiationException e) { 
            Debug.printError("DocAddCategoryError");
            Debug.flushStackTrace(e);
        } 
    }

	/**
	 * Adds the searchable properties and fields, the categories, folders and
	 * ACL of this document to the given context.
	 * 
	 * @param context
	 * @throws JuruException
	 */
	public void addPropertiesToDocContent(Context context) throws JuruException {
		addPropertiesToDocContent(context, true);
	}

	/**
	 * Adds the searchable properties and fields and the ACL of this document
	 * to the given context, each sentence as a new sentence after the existing ones.
	 * 
	 * @param context
	 * @param addCategories whether categories and folders are added too
	 * @throws JuruException
	 */
	public void addPropertiesToDocContent(Context context, boolean addCategories) throws JuruException {
		// New sentences are numbered after those already in the context, and each added sentence
		// takes the next number.
		int sentNo = context.getAllSentences().size();
		Language language = context.getLanguage();
		HashMap props = getAllProperties();
		if (props != null && props.size() > 0) {
			for(Iterator it=props.entrySet().iterator(); it.hasNext(); ) {
				Entry entry = (Entry)it.next();
				String key = (String) (entry.getKey());
				Vector va = (Vector) (entry.getValue());
				if (va == null || va.size() == 0)
					continue;
				for (int k = 0; k < va.size(); k++) {
					DocumentProperty dp = (DocumentProperty)va.elementAt(k);
					if (!(dp instanceof StringDocumentProperty))
						continue;
					StringDocumentProperty sdp = (StringDocumentProperty)dp;
					// Values that are neither fields nor searchable add nothing to the content.
					if (!sdp.isField() && !sdp.isSearchable())
						continue;
					String value = (String)sdp.getValue();
					byte tokenType = sdp.getTokenType();
					Vector sentences = language.parse(value).getAllSentences();
					if (sentences == null || sentences.size() == 0)
						continue;
					for (int s = 0; s < sentences.size(); s++) {
						SentTerm sent = (SentTerm)sentences.elementAt(s);
						// Empty sentences are skipped without using a sentence number.
						if (sent == null || sent.getWords().size() == 0)
							continue;
						// A value that is both searchable and a field yields two sentences: one
						// with the plain words and one with the field-prefixed words.
						if (sdp.isSearchable()) {
							context.beginSentenceByNumber(sentNo);
							for (int w = 0; w < sent.getWords().size(); w++) {
								AutoWord word = (AutoWord)sent.getWords().elementAt(w);
								// Only words reported as open are added.
								if (word != null && word.getOpen()) {
									context.addWord(word.getWord(), word.getWordOffset(), sentNo,
										word.getCharOffset(), word.getLength(), word.getWeight(), tokenType);
								}
							}
							context.endSentenceByNumber(sentNo++);
						}
						if (sdp.isField()) {
							// field words are indexed as "<encoded field name>:<word>"
							String fieldKey = ContentEncoder.fieldNameEncode(key);
							context.beginSentenceByNumber(sentNo);
							for (int w = 0; w < sent.getWords().size(); w++) {
								AutoWord word = (AutoWord)sent.getWords().elementAt(w);
								if (word != null && word.getOpen()) {
									context.addWord(fieldKey + ':' + word.getWord(), word.getWordOffset(), sentNo,
										word.getCharOffset(), word.getLength(), word.getWeight(), tokenType);
								}
							}
							context.endSentenceByNumber(sentNo++);
						}
					}
				}
			}
		}
		// Each encoded category or folder becomes a one-word sentence with weight 1.0 and token
		// type 0.
		if (addCategories) {
			String[] encoded = ContentEncoder.getEncodedCategoriesAndFolders(getDocCategories(), getDocFolders());
			if (encoded != null && encoded.length > 0) {
				for (int i = 0; i < encoded.length; i++) {
					context.beginSentenceByNumber(sentNo);
					context.addWord(encoded[i], 0, sentNo, 0, encoded[i].length(), 1.0f, 0);
					context.endSentenceByNumber(sentNo++);
				}
			}
		}
		// ACL entries are added whether or not categories are, each as its own one-word sentence.
		String[] encodedACL = ContentEncoder.getEncodedACL(getDocACL());
		if (encodedACL != null && encodedACL.length > 0) {
			for (int i = 0; i < encodedACL.length; i++) {
				context.beginSentenceByNumber(sentNo);
				context.addWord(encodedACL[i], 0, sentNo, 0, encodedACL[i].length(), 1.0f, 0);
				context.endSentenceByNumber(sentNo++);
			}
		}
	}

	/**
	 * 
	 * @return an Array with all field names or <code>null</code> if there are none.
	 */	
	public final String[] getDocFieldNames(){
		Vector v = new Vector();
		String[] rv = null;
		if (properties != null) {
			for(Iterator it=properties.entrySet().iterator(); it.hasNext(); ) {
				Entry entry = (Entry)it.next();
				String key = (String) (entry.getKey());
				// The reserved category, folder and ACL names are never reported as field names.
				if (key.equals(CAT_PROP_NAME) || key.equals(FOLDER_PROP_NAME) || key.equals(ACL_PROP_NAME))
					continue;
				Vector va = (Vector) (entry.getValue());
				for (int i = 0; i < va.size(); i++) {
				   // Every value under a non-reserved name is expected to be a
				   // StringDocumentProperty.
				   StringDocumentProperty sdp = (StringDocumentProperty)va.elementAt(i);
				   if (sdp == null) continue;
				   // Each name is reported once, as soon as one of its values is a field.
				   if (sdp.isField()) {
					  v.add(key);
					  break;
				   }
				}
			}
		} 
		
		if ((v != null) && (v.size() > 0)) {
			rv = new String[v.size()];
			v.copyInto(rv);
		}
		return rv;
	}
	
	/** 
	* Returns the Document's Retrievable Properties. 
	* @return an Array with Retrievable Properties names or <code>null</code> if there are no.
	*/	
	public final String[] getDocRetrievablePropertyNames(){
		Vector v = new Vector();
		String[] rv = null;
		if (properties != null) {
			for(Iterator it=properties.entrySet().iterator(); it.hasNext(); ) {
				Entry entry = (Entry)it.next();
				String key = (String) (entry.getKey());
				if (key.equals(CAT_PROP_NAME) || key.equals(FOLDER_PROP_NAME) || key.equals(ACL_PROP_NAME))
					continue;
				Vector va = (Vector) (entry.getValue());
				for (int i = 0; i < va.size(); i++) {
				   StringDocumentProperty sdp = (StringDocumentProperty)va.elementAt(i);
				   if (sdp == null) continue;
				   // Each name is reported once, as soon as one of its values is retrievable.
				   if (sdp.isRetrievable()) {
					  v.add(key);
					  break;
				   }
				}
			}
		} 
		
		if ((v != null) && (v.size() > 0)) {
			rv = new String[v.size()];
			v.copyInto(rv);
		}
		return rv;
	}
	
	/**
	 * Only later addField, addStringProperty and getContents calls see the new limit. Values
	 * already added are not cut again.
	 */
	public void setMaxDocLength(int maxLen) {
		this.maxDocLength = maxLen;
	}
	
	public int getMaxDocLength() {
		return this.maxDocLength;
	}
	
	
	/**
	 * Each document starts with MAX_DOC_LENGTH, and setMaxDocLength changes it per document.
	 */
	int maxDocLength = MAX_DOC_LENGTH;
    
	/**
	 * Removes categories property from the document
	 */
	public void removeAllCategories(){
		if (properties != null) {
			properties.remove(CAT_PROP_NAME);
		}
	}
	
	/**
	 * Removes every occurrence of the given category from the document.
	 * 
	 * @param sCategory
	 */
	public void removeCategory(String sCategory){
		if(sCategory == null || properties == null) return;
		
		Vector vProps = 
			(Vector)properties.get(CAT_PROP_NAME);
		// Nothing happens when the document has no categories.
		if(vProps == null) return;
		for(int i=0;i < vProps.size(); i++){
			if(sCategory.equals(((StringDocumentProperty)vProps.get(i)).getValue())){
				// Stepping back after a removal re-checks the element that shifted into this slot.
				// For [a, a, b], removing "a" leaves [b].
				vProps.remove(i);
				i--;
			}
		}
	}
	
	/**
	 * Removes Folders property from the document
	 */
	public void removeAllFolders(){
		if (properties != null) {
			properties.remove(FOLDER_PROP_NAME);
		}
	}

	//====================================================================
		 
	/**
	 * Copyright string
	 */
	protected static String copyright() {
		String s = "/**************************************************************************/\n" +
				"/*  Licensed Materials - Property of Examplesoft                          */\n" +
				"/*  (c) Copyright Examplesoft Inc. 2003,2004.                             */\n" +
				"/*  All rights reserved.                                                  */\n" +
				"/*                                                                        */\n" +
				"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
				"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" + 
				"/* Examplesoft Inc.                                                       */\n" +
				"/**************************************************************************/";
		return s;
	}
	
    /**
     * migrate the Document to a new <code>Index</code> version before write it out to disk.
     * This method must be overriden by all <code>Document</code> that represent migrateable data.
     *
     * @param oldVersion    the previous version ID
     * 
     * @throws MigrationException not implemented
     * 
     */ 
    public void upgrade(String oldVersion) throws MigrationException {
        // Do nothing
        return;
    }
    
    /**
     * read the Document object from a index with previous <code>Index</code> version ID.
     * Descendents must implement it.
     *
     * @param in    <code>DataInput</code> for the reader
     * @param oldVersion    the previous version ID
     * 
     * @throws JuruException at any read error
     * @throws InstantiationException not implemented
     * @throws IllegalAccessException not implemented
     * 
     */ 
    public void read(DataInput in, String oldVersion) 
    throws JuruException, InstantiationException, IllegalAccessException {
        // Set before reading so property payloads are decoded in the old version's format.
        this.migrateVersion = oldVersion;
        read(in);
    }
    
    
    /**
     * write the Document object in the specified format.
     * Descendents must implement it.
     *
     * @param out    <code>DataOutput</code> for the writer
     * @param newVersion    the target version ID
     * 
     * @throws JuruException at any write error
     * 
     */               
    public void write(DataOutput out, String newVersion) 
    throws JuruException {
        // Perform the migration of the Object
        if (Index.getDataVersion().equals(newVersion)
            && !newVersion.equals(migrateVersion)) {
                // The upgrade runs only when writing to the current data version from a different
                // source version.
                try {
                    upgrade(migrateVersion);
                } catch (MigrationException e) {
                    throw new JuruException(e.getMessage());
                }
           }
        // Set before writing so the properties are written in the target version's format.
        this.migrateVersion = newVersion;
        write(out);
    }

	protected ParsedDocument[] parse(Language language) throws JuruException {
		// The whole content, cut to the document's length limit, becomes a single parsed document.
		return parse(language, getContents(),null);
	}
	
	

	protected ParsedDocument[] parse(Language language, XMLData xmlData) throws JuruException{
		return parse(language, getContents(),xmlData);
	}
	
	/**
	 * Parses the given content into a single parsed document.
	 * 
	 * @param language
	 * @param content
	 * @param xmlData
	 * @throws JuruException
	 */
	protected ParsedDocument[] parse(Language language, String content, XMLData xmlData) throws JuruException{
		// This default always returns exactly one ParsedDocument, and xmlData is not used here.
		return new ParsedDocument[] { 
			new ParsedDocument(this, language.parse(content)) 
		};
	}
	
	public static String logicalName(String name, int logicalNo) {
		String rv = name;
		// A logicalNo of 0 or less returns the name unchanged. ("doc", 3) gives "doc.logicalNo.3".
		if (logicalNo > 0) {
			rv = rv + LOGICAL_DELIMETER + Integer.toString(logicalNo);
		} 
		return rv;
	}
}
