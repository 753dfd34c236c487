package com.ibm.hrl.juru;

import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.StrUtil;
import com.ibm.hrl.utils.migrate.MigrationException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**<code>StringDocumentProperty</code> String document property is a sub class.
 *   of DocumentProperty.
 *
 */
public class StringDocumentProperty extends DocumentProperty {
  private static final long serialVersionUID = 2621979206741265658L;
  /** Constant number alowing legacy 'field' flagging.
   */
  public final static int FIELD_REG_TYPE = 6;
  /** Constant number alowing legacy 'field' flagging.
   */
  public final static int FIELD_MID_TYPE = 7;
  /** Constant number alowing legacy 'field' flagging.
   */
  public final static int FIELD_STRONG_TYPE = 8;
  /**
   * A new property starts as not a field, not searchable and retrievable, with token type 0.
   */
  boolean isField = false;
  boolean isSearchable = false;
  boolean isRetrievable = true;
  byte tokenType = 0 ;

  public StringDocumentProperty() throws InstantiationException {
  }

  /**<code>StringDocumentProperty</code> Creates a String property with a specified value.
   *
   * @param value an <code>Object</code> value.
   */
  public StringDocumentProperty(Object value) throws InstantiationException{
    // Retrievable is already the default, and the value itself is set by the parent constructor.
    super(value);
    isRetrievable = true ;
  }

  /** <code>read</code> reads a document property from a given <code>DataInput</code>
   *
   * @param in an <code>DataInput</code> value.
   */
  public void read(DataInput in)
       throws JuruException
  {

    String strFromFile = StrUtil.safeReadString(in);

    try
    {
      // modification to support UTF-8.
      if (!strFromFile.equals(""))
        setValue( StrUtil.decodeFromUTF( strFromFile ) );

      // Old versions do not store the retrievable flag and token type.
      if( migrateVersion.equals( "juru_4.0.9" ) ||
          migrateVersion.equals( "juru_4.0.11" ) ) {
        isField = in.readBoolean();
        isSearchable = in.readBoolean();
        isRetrievable = true;
      }
      else {
        isField = in.readBoolean();
        isSearchable = in.readBoolean();
        isRetrievable = in.readBoolean();
        if( isSearchable ) {
          tokenType = in.readByte();
        }
      }
    }
    catch (IOException e)
    {
      throw new JuruException(e.getMessage (),e);
    }

  }

  /** <code>write</code> writes document property to a given <code>DataOutput</code>.
   *
   * @param out an <code>DataOutput</code> value.
   */
  public void write(DataOutput out)
       throws JuruException
  {
    String strValue = null;
    // A retrievable property writes its value, with null written as "". A non-retrievable field
    // writes "" so that its flags are still stored. A property that is neither writes nothing at
    // all.
    if( isRetrievable ) {
      strValue = value == null ? "" : (String)value;
    }
    else if( isField ) {
      strValue = "" ;
    }
    if ( strValue != null ) {
      // modification to support UTF-8.
      StrUtil.safeWriteString( out, StrUtil.encodeForUTF( strValue ) );
      try {
        out.writeBoolean(isField) ;
        out.writeBoolean(isSearchable);
        // Old versions do not store the retrievable flag and token type.
        if( !( migrateVersion.equals( "juru_4.0.9" ) ||
               migrateVersion.equals( "juru_4.0.11" ) ) ) {
          out.writeBoolean(isRetrievable) ;
          if( isSearchable ) {
            out.writeByte(tokenType);
          }
        }
      }
      catch( IOException ioe ) {
        throw new JuruException(ioe.getMessage (),ioe);
      }
    }

  }

  /**<code>clone</code> Returns a clone of the current String property.
   *
   * @return an <code>Object</code> of a property clone.
   */
  public Object clone()
  {
    try
    {
        // A non-null value is copied as a String; a null value is left unset. On
        // InstantiationException it logs the error and returns null.
        StringDocumentProperty sdp = new StringDocumentProperty();
        if (getValue() != null)
          sdp.setValue((Object) new String( (String) getValue()));
        sdp.setSearchable( isSearchable() );
        sdp.setFieldProperty( isField() );
        sdp.setRetrievable( isRetrievable() );
        sdp.setTokenType( getTokenType() );
        return sdp;

    }
    catch ( InstantiationException ex ) {
      Debug.printError( "DocumentPropertyCloningError", ex.toString() );
      return null;
    }
  }
  
  /**
	 * Upgrades the format from the older version. Nothing needs to be done
	 * for this property.
	 * 
	 * @param migrateVersion
	 *            the version from which we migrate.
	 * @throws MigrationException
	 *             when we can not migrate.
	 */
  public void upgrade(String migrateVersion)
      throws MigrationException {
  }

  public boolean isField() {
    return isField;
  }

  /**
   * @param isField The isField to set.
   */
  public  void setFieldProperty(boolean isField) {
    this.isField = isField;
  }

  /**
   * @return Returns the isSearchable.
   */
  public boolean isSearchable() {
    return isSearchable;
  }

  /**
   * @param isSearchable The isSearchable to set.
   */
  public void setSearchable(boolean isSearchable) {
    this.isSearchable = isSearchable;
  }

  /**
   * @return Returns the isRetrievable.
   */
  public boolean isRetrievable() {
    return isRetrievable;
  }

  /**
   * @param isRetrievable The isRetrievable to set.
   */
  public void setRetrievable(boolean isRetrievable) {

    this.isRetrievable = isRetrievable;
  }

  /**
   * @return Returns the tokenType.
   */
  public byte getTokenType() {

    return tokenType;
  }

  /**
   * @param tokenType The tokenType to set.
   */
  public void setTokenType(byte tokenType) {

    this.tokenType = tokenType;
  }

  protected static String copyright() {
    return "/**************************************************************************/\n" +
    "/*  Licensed Materials - Property of XYZ                                  */\n" +
    "/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n" +
    "/*  All rights reserved.                                                  */\n" +
    "/*                                                                        */\n" +
    "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
    "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
    "/* XYZ Corporation.                                                       */\n" +
    "/**************************************************************************/";
  }

}
