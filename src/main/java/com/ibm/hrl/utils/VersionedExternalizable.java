package com.ibm.hrl.utils;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * An Externalizable class that adds an easy way to support client versions.
 * Base interface:
 * int getVersion()
 * void setDefaultFields(int version) - sets the default values for those fields that did not appear in given client version. version is an incremental list starting at 1
 * void writeFields(int version,ObjectOutput out) - writes client fields as applicable in given client version onto output
 * void readFields(int version,ObjectInput in) - ibid for input
 */
public abstract class VersionedExternalizable implements Externalizable
{
    /**
     * Externalizable deserialization needs a public no-argument constructor on each concrete
     * subclass. This one only serves as their base.
     */
    protected VersionedExternalizable()
    {
    }

    /* (non-Javadoc)
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // Read client's version
        int fieldVersion = in.readInt();
        // Versions are 1-based and cumulative. A stream written at version 2 and read by a class
        // at version 4 calls readFields(1) and readFields(2), then setDefaultFields(3) and
        // setDefaultFields(4). readFields is called for every version the stream declares, even
        // one above getVersion().
        int myVersion = getVersion();
        int i;
        
        // Read the fields of every version the client has
        for (i=1;i<=fieldVersion;i++)
        {
            readFields(i,in);
        }
        
        // Client does not have something there. Set defaults for new fields
        for (;i<=myVersion;i++)
        {
            setDefaultFields(i);
        }
    }

    /* (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Write known version data so reading code will be able to read what to expect
        int myVersion = getVersion();
        // The version goes first, and writeFields must write each version's fields in the same
        // order that readFields reads them.
        out.writeInt(myVersion);

        // 1 based
        for (int i=1;i<=myVersion;i++)
        {
            writeFields(i,out);
        }
    }

    /* (non-Javadoc)
     * Write as if the client has only the given version of the attributes
     */
    public void writeAsOtherVersion(int otherVersion,ObjectOutput out) throws IOException
    {
        // Write known version data so reading code will be able to read what to expect
        int myVersion = Math.min(otherVersion,getVersion());
        // With otherVersion 2 and getVersion() 4, the stream holds 2 followed by the fields of
        // versions 1 and 2. A value of 0 or less writes no fields, and the reader then applies the
        // defaults of every version.
        out.writeInt(myVersion);

        // 1 based
        for (int i=1;i<=myVersion;i++)
        {
            writeFields(i,out);
        }
    }

    /**
     * @return The current version of the class
     */
    protected abstract int getVersion();
    
    /**
     *  Read fields for given version of the class from given input
     */
    protected abstract void readFields(int version, ObjectInput in) throws IOException,ClassNotFoundException;
    
    /**
     *  Set default values for the fields of the specified version
     */
    protected abstract void setDefaultFields(int version);
    
    /**
     * Write fields for given version of the class into given output
     * @param version
     */
    protected abstract void writeFields(int version,ObjectOutput out) throws IOException;
    protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/"; }
}
