/*
 * Holds one named field whose text is a slice of a char array, along with a language, data-item
 * info and three flags: searchable, field-searchable and returnable.
 */
package com.ibm.siapi.defaultImpl;

import com.ibm.siapi.index.DataItemInfo;
import com.ibm.siapi.index.Field;

/**
 * This class implements a Field interface.
 */
public class DefaultField implements Field {

	private String 			lang;
	private char [] 		text;
	private int				textOffset;
	private int 			textLength;
	private String 			name;
	private DataItemInfo    info;
	private boolean			isSearchable;
	private boolean 		isFieldSearchable;
	private boolean 		isReturnable;

	/**
	 * Offset and length are not checked against the array, so a bad slice only shows up later, for
	 * example in getTextAsString.
	 */
	public DefaultField ( String language, char [] text, int textOffset, int textLength,
							String name, DataItemInfo info, 
							boolean isSearchable, boolean isFieldSearchable, boolean isReturnable ) {
		this.lang              = language;
		this.text              = text;
		this.textOffset        = textOffset;
		this.textLength        = textLength;
		this.name              = name;
		this.info              = info;
		this.isSearchable      = isSearchable;
		this.isFieldSearchable = isFieldSearchable;
		this.isReturnable      = isReturnable;
	}

	public String 		getLanguage()		{ return lang; }
	
	/**
	 * Returns the stored array itself, not the slice; callers must apply getTextOffset and
	 * getTextLength to find the field's characters.
	 */
	public char []		getText() 			{ return text;}				
	
	public int 			getTextOffset() 	{ return textOffset; }
	
	public int 			getTextLength() 	{ return textLength; }
	
	public boolean 		getIsSearchable()	{ return isSearchable; }
	
	public boolean 		getIsFieldSearchable() { return isFieldSearchable; }
	
	/**
	 * Only the three flags can change after construction; the text, name, language and info stay
	 * as the constructor set them.
	 */
	public void 		setIsSearchable( boolean value ) { isSearchable = value; }
	
    public void setIsFieldSearchable( boolean value ) { isFieldSearchable = value; }
    
    /**
     * For example, text "a title" with offset 2 and length 5 gives "title"; a slice past the
     * array's end makes the String constructor throw.
     */
    public String       getTextAsString() { return new String( text, textOffset, textLength ); }
	
    public String 	    getName()         { return name; }

    public void         setIsReturnable( boolean value ) { isReturnable = value; }
	
    public boolean      getIsReturnable() { return isReturnable; }
    
    public DataItemInfo getInfo() 	{return info;}
}
