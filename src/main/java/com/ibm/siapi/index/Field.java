package com.ibm.siapi.index;

import java.io.Serializable;

/**
 * An instance of a document (non-meta-data) Field
 * 
 * Comments: 1. This Field is currently exposed to a user by having a name
 * (e.g.: "Title", "Body Text", etc.). 2. Contents may be accessed in several
 * ways by the Access Point: (i) A character stream read-pointer, for small
 * documents (ii) Byte* (+ size), for binary-contents bigger contents (e.g. for
 * images, audio). 3. The structure fits any external representation of the
 * non-meta-data Field, e.g.: HTML, RTF, PDF, Doc, etc. The structure of any
 * internal representation (such as: XML, delimited, etc.) must inherit from and
 * extend this structure. 4. The same Field may occur more than once for the
 * same document with different languages.
*/


public interface Field extends Serializable {
    /**
     * Field language (string). If not defined (i.e., empty),
     * defaults to the document default language.
     */
    public String getLanguage();

    /**
     * The (not necessarily null-terminated) array of characters, with which this
     * Field is constructed.
     */
    public char[] getText();

    /**
     * Value of the item. (May equal null for some items).
     */
    public String getTextAsString();

    /**
     * Start of this Field's characters within the array from getText(); since that array need not
     * be null-terminated, offset and length bound the text. For "a dog" with offset 2 and length
     * 3, the text is "dog".
     */
    public int getTextOffset();

    /**
     * Number of characters from getTextOffset(); offset plus length must not exceed
     * getText().length.
     */
    public int getTextLength();

    /**
     * Name of the Field
     */
    public String getName();

    /**
     * Field Description.
     */
    public DataItemInfo getInfo();

    /**
     * @return True, if the Field is Searchable.
     */
    public boolean getIsSearchable();

    /**
     * Determines whether the Field is further Searchable (that is, within scope).
     * if false, the Field can still be indexed (e.g. in order to be returned).
     */
    public boolean getIsFieldSearchable();

    /**
     * Determines whether the Field is searchable.
     * 
     * @param value
     */
    public void setIsSearchable(boolean value);

    /**
     * Determines whether the Field is further Searchable (that is, within scope).
     * if false, the Field can be indexed (e.g. in order to be returned).
     * 
     * @param value
     */
    public void setIsFieldSearchable(boolean value);

    /**
     * Determines whether the Field is Returnable.
     * 
     * @param value
     */
    public void setIsReturnable(boolean value);

    /**
     * @return True, if the Field is Returnable.
     */
    public boolean getIsReturnable();
}
