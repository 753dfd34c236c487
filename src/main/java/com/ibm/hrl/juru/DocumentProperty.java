package com.ibm.hrl.juru;

import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.migrate.MigrationException;
import com.ibm.hrl.utils.migrate.Upgradeable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.Serializable;

/** 
  * Defines a property of an indexed document.
  * It may store any kind of data, from text, date or number.
  * The type of property, used for extending the range of property types, and
  * thus for extending information represented in a document property, is stored, too.
  */
public abstract class DocumentProperty implements Serializable, Cloneable, Upgradeable
{
    /** The value, or data of the property. */
    Object value;

    /** The pre-defined type of data of the property. */
    int    type;

    
    /**
     * Creates a new empty property. A property is identified by its type, which is
     * according to its class.
     * @throws InstantiationException If the appropriate type was not registered.
     */
    public DocumentProperty() throws InstantiationException
    {
        // The type is looked up by the fully qualified runtime class name, so each subclass must
        // be registered under that name before it is constructed; -1 means it is not registered.
        type = Document.getPropertyType(getClass().getName());
        if (type == -1)
            throw new InstantiationException(Debug.error("DocPropertyClassNotFound"));
    }

    /**
     * Creates a new property with a given value.
     * A property is identified by its type, which is according to its class.
     * @param value The property value.
     * @throws InstantiationException If the appropriate type was not registered.
     */
    public DocumentProperty(Object value) throws InstantiationException
    {
        // Chains to the no-argument form, so the type lookup, and any failure, happens before the
        // value is stored.
        this();
        this.value = value;
    }

    /** What is its value? */
    public Object   getValue()                 {return value;
                                               }

    /** Change value of property. The value will not be checked for validity. */
    public void     setValue(Object value)     {this.value = value;
                                               }

    /** What is its type? */
    public int      getType()                  {return type;
                                                }

    /** Change type of property. The value will not be checked for validity. */
    public void     setType(int type)          {this.type = type;
                                                }


    /**
     * Read the property from the given input.
     * @param   dis          Input to read from
     * @throws  JuruException if failed reading the property
     */
    abstract public void read(DataInput dis) throws JuruException;

    /**
     * Write the property to the given output.
     * @param   dos          Output to write to
     * @throws  JuruException if failed writing the property
     */
    abstract public void write(DataOutput dos) throws JuruException;

    /**
     * Redeclared public and abstract without a throws clause, so every subclass must supply a
     * clone that throws no CloneNotSupportedException.
     */
    abstract public Object clone();

    /**
     * For interface <code>Upgradeable</code>.
     * @param fromVersion The version of the data encoded in the read.
     * @throws MigrationException If upgrade is needed, but failed.
     */
    public void upgrade(String fromVersion) throws MigrationException
    {
    }
    
    /**
     * A property built in memory starts at the current data version, so writing it in that version
     * never triggers an upgrade.
     */
    protected String migrateVersion = Index.getDataVersion();

    /**
     * For interface <code>Upgradeable</code>.
     * Remembers the version the data was read in, then reads the property.
     * @throws JuruException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    public void read(DataInput dis, String fromVersion) throws JuruException, InstantiationException, IllegalAccessException
    {
        // The source version is recorded before reading, so a later write knows whether an upgrade
        // is due.
        this.migrateVersion = fromVersion;
        read(dis);
    }
    
    /**
     * For interface <code>Upgradeable</code>.
     * Upgrades the property if written in the current version, then writes it.
     * @throws JuruException
     */
    public void write(DataOutput dos, String toVersion) throws JuruException
    {
        //upgrade to current version
        if (Index.getDataVersion().equals(toVersion) && !toVersion.equals(migrateVersion))
        {
            // The upgrade runs only when writing in the current data version from data read in
            // another version. Writing to any other version skips it.
            try
            {
                upgrade(migrateVersion);
            }
            catch (MigrationException e)
            {
                // Only the message survives the conversion; the MigrationException's stack trace
                // is dropped.
                throw new JuruException(e.getMessage());
            }
        }
        // From now on the property counts as being in the target version, so a second write at the
        // same version does not upgrade again.
        migrateVersion = toVersion;
        write(dos);
    }

    protected static String copyright() 
    { 
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/";
    }
}
