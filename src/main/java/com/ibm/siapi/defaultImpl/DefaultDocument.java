package com.ibm.siapi.defaultImpl;

import com.ibm.hrl.juru.siapi.common.JSNameValuePair;
import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.NameValuePair;
import com.ibm.siapi.index.Category;
import com.ibm.siapi.index.Field;
import com.ibm.siapi.index.FieldsPolicy;
import com.ibm.siapi.index.RawDocument;
import com.ibm.siapi.text.IndexableDocument;
import com.ibm.siapi.text.ParsedDocument;
import com.ibm.siapi.text.Token;
import com.ibm.siapi.text.TokenizableDocument;
import com.ibm.siapi.text.TokenizedDocument;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * This class implements a Document interface.
 */
public class DefaultDocument
	implements RawDocument,ParsedDocument,TokenizableDocument,TokenizedDocument,IndexableDocument
{
	/**
	  raw data represents the native (binary) data of the document.
	*/
	private byte []     rawData;

	/**
	  document id, <b>MUST</b> be unique (in the scope of a collection).
	*/
  private String      documentID;

	/**
	  contains user's description of document type (such PLAIN, HTML, PDF, etc).
	  <br>Given a format, it can be used for parsing.
	  */
	private String      documentType;

	/**
	  documentSource is a free field. It can be used as a property given along with the
	  document.
	*/
	private String      documentSource;

	/**
	  contains the name of content format in rawData.
	 */
	private String      rawContentFormat;
	private boolean     rawContentFormatSet;

	/** The language of the document */
	private String      language;

	/**
	  document date
	*/
	private Date        date;

	/**
	  the categories this document belongs to.
	*/
	private Category[]  categories;

	/** the scopes of the document */
	private String[]    scopes;

	/**
	  list of access control lists (ACL) groups.
	*/
	private String[]    acl;

	/**
	  list of properties given by the application
	*/
	private Properties  properties;


	/**
	  the policy for fields of different types, which is to be used for all methods
	  adding fields to document
	*/
	private FieldsPolicy policy;

	/** data structures used to implement the get methods */
	private HashMap finalFields;
	private HashMap fieldsByName; // lists of fields by field name
	private HashMap tokensByField; // lists of tokens by field name

	/**
	 * The raw content format starts out equal to the document type. Categories and ACL stay null
	 * until set, and the properties start empty.
	 */
	public DefaultDocument(String documentID, String documentType, String documentSource,
												 String language, Date date, byte [] rawData)
	{
		this.documentID = documentID;
		this.documentSource = documentSource;
		this.documentType = documentType;
		this.rawContentFormat = documentType;
		this.language = language;
		this.date = date;
		this.rawData = rawData;
		this.categories = null;
		this.acl = null;
		this.properties = new Properties();

		fieldsByName = new java.util.HashMap();
		tokensByField = new java.util.HashMap();
		finalFields = new java.util.HashMap();
	}

	public String getDocumentID ()
	{
		return documentID;
	}

	public String getDocumentType ()
	{
		return documentType;
	}

	public String getDocumentSource ()
	{
		return documentSource;
	}

	public String getLanguage ()
	{
		return language;
	}

	public Date getDate ()
	{
		return date;
	}

	public Category[] getCategories ()
	{
		return categories;
	}

	public String[] getScopes() {
		return scopes;
	}

	public String [] getACL ()
	{
		return acl;
	}

	public void setProperty (String name, String value)
    throws SiapiException
	{
		properties.setProperty(name,value);
	}

	public String getProperty (String name)
	{
		return properties.getProperty(name);
	}

	public Properties getProperties ()
	{
		return properties;
	}

	public void setDocumentType (String type)
    throws SiapiException
	{
		this.documentType = type;
		// The type is copied only while no format is set, so a format given earlier keeps
		// priority.
		if (rawContentFormat == null || !rawContentFormatSet) {
			rawContentFormat = type;
		}
	}

	public void setDocumentSource (String source)
    throws SiapiException
	{
		this.documentSource = source;
	}

	public void setLanguage (String lang)
    throws SiapiException
	{
		this.language = lang;
	}

	public void setDate (Date date)
	{
		this.date = date;
	}

	public void setCategories (Category[] c)
	{
		categories = c;
	}

	public void setScopes(String[] s) {
		scopes = s;
	}

	public void setACL(String [] acl)
	{
		this.acl = acl;
	}

	// from RawDocument
	public byte[] getBytes ()
	{
		return this.rawData;
	}

	// from TokenizableDocument and TokenizedDocument: gets all fields
	public Iterator getFields(boolean canReuse)
	{
		// Field groups come out in HashMap order, not in the order the fields were added.
		ArrayList [] lists = (ArrayList[]) fieldsByName.values().toArray(new ArrayList[0]);
		return new MultipleListIterator(lists,"No more fields!");
	}

	// from TokenizableDocument and TokenizedDocument: gets the fields with the given name
	public Iterator getFields(String fieldName)
	{
		ArrayList [] lists = new ArrayList[1];
		lists[0] = (ArrayList) fieldsByName.get(fieldName);
		return new MultipleListIterator(lists,
			"No more fields with name="+fieldName);
	}

	public Field getField(String fieldName)
	{
		ArrayList ff = (ArrayList) fieldsByName.get(fieldName);
		if (ff==null || ff.size()<=0) return null;

		// When a name has several fields, the most recently added one is returned.
		return (Field) ff.get(ff.size()-1);
	}

	public void addField (Field field)
	{
		String fieldName = field.getName();
		addToListByFieldName(fieldsByName,fieldName,field);
	}

	public void removeField (Field field)
    throws SiapiException
	{
		String name = field.getName();
		// A null name maps to "", the same key addToListByFieldName uses.
		name = (name==null)? "": name;
		ArrayList ff = (ArrayList) fieldsByName.get(name);
		if (ff!=null && ff.size()>0) {
			int last = ff.size()-1;
			Field f2 = (Field) ff.get(last);
			// Only the most recently added field of that name can be removed, and it is matched by
			// identity. Any other field, even an equal one, ends in the illegal-value exception
			// below.
			if (f2==field) {
				ff.remove(last);
				return;
			}
		}

		SiapiException e = new SiapiException(
			SiapiException.SEVERITY_ERROR,
			SiapiException.TYPE_ILLEGAL_VALUE_ERROR);
		// The argument carries the name used for the lookup, which is "" for a null name.
		NameValuePair nvp = new JSNameValuePair("field-name",name);
		e.addArgument(nvp);
    throw e;
	}

	// from TokenizedDocument: gets tokens of all fields
	public Iterator getTokens(boolean canReuse)
	{
		ArrayList [] lists = (ArrayList[]) tokensByField.values().toArray(new ArrayList[0]);
		return new MultipleListIterator(lists,"No more tokens!");
	}

	// from TokenizedDocument: gets tokens of the given field
	public Iterator getTokens(String field)
	{
		ArrayList [] lists = new ArrayList[1];
		lists[0] = (ArrayList) tokensByField.get(field);
		return new MultipleListIterator(lists,"No more tokens with field="+field);
	}

	public Token getToken(String field)
	{
		ArrayList ff = (ArrayList) tokensByField.get(field);
		if (ff==null || ff.size()<=0) return null;

		// When a field has several tokens, the most recently added one is returned.
		return (Token) ff.get(ff.size()-1);
	}

	public void addToken (Token token)
	{
		String field = token.getField();
		addToListByFieldName(tokensByField,field,token);
	}

	public Iterator getReturnableFields (boolean canReuse)
	{
		// Builds a separate list, so fields added later do not appear in the returned iterator.
		ArrayList t = new ArrayList();
		ArrayList [] lists = (ArrayList[]) fieldsByName.values().toArray(new ArrayList[0]);
		for (int i=0;i<lists.length;i++) {
			ArrayList a = lists[i];
			for (int j=0;j<a.size();j++) {
				Field f = (Field) a.get(j);
				if (f.getIsReturnable()) {
					t.add(f);
				}
			}
		}
		return t.iterator();
	}
	
	private void addToListByFieldName(HashMap lists,String field, Object o)
	{
		// Fields and tokens with a null name are filed under "", so a lookup by "" finds them.
		field = (field==null)? "": field;
		ArrayList ff = (ArrayList) lists.get(field);
		if (ff==null) {
			ff = new ArrayList();
			lists.put(field,ff);
		}
		ff.add(o);
	}

	public void setRawContentFormat(String format)
    throws SiapiException
	{
		this.rawContentFormat = format;
		this.rawContentFormatSet = true;
	}

	public String getRawContentFormat()
	{
		return rawContentFormat;
	}

	public void resetCategories() {
		categories = null;
	}

	public void resetScopes() {
		scopes = null;
	}

	public void resetACL() {
		acl = null;
	}

	public void resetFields()
	{
		fieldsByName.clear();
	}

	public void resetFields(String fieldName)
	{
		ArrayList ff = (ArrayList) fieldsByName.get(fieldName);
		if (ff!=null) {
			// The emptied list stays mapped to the name. getField then returns null because the
			// list has size 0.
			ff.clear();
		}
	}

	public void addReturnableField (String fieldName, String text)
	{
		// The whole text, from 0 to its length, becomes a field that is returnable only, with no
		// language and no data item info. The text must not be null.
		Field f = new DefaultField(null,
                                   text.toCharArray(),0,text.length(),
                                   fieldName,
                                   null, // dataitemInfo
                                   false, // isSearchable
                                   false, // isFieldSearchable
                                   true);
		addField( f );
	}
	
	public char[] getChars ()
    throws SiapiException
	{
		// This class never holds decoded characters, so this call always throws. getEncoding
		// returns null to match.
		throw new SiapiException( SiapiException.SEVERITY_ERROR, SiapiException.TYPE_UKNOWN_ENCODING );
	}

	
	public String getEncoding()
	{
	    return null;
	}
	
	public FieldsPolicy getFieldsPolicy() {
	    return policy;
	}

	public void setFieldsPolicy( FieldsPolicy policy) {
	    this.policy = policy;
	}
	
	public boolean isFieldFinal(String fieldName)
	{
	    // Only the key's presence marks a field as final. The stored "" is never read.
	    if (finalFields.get(fieldName) != null) return true;
	    return false;
	}

	public void setFieldFinal(String fieldName, boolean value) {
	    if (value == true) {
		finalFields.put(fieldName,"");
	    } else {
		finalFields.remove(fieldName);
	    }
	}

}
