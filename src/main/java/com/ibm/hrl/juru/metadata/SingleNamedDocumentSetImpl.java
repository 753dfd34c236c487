/*
 * Holds a document set made of exactly one document, matched by its name. The object is either
 * built with a name or built empty and filled later by read. Most name-based methods first call
 * checkInitialized, which throws ObjectNotInitializedException while no name is set. write and
 * read store and restore the name as one UTF string and wrap any IOException in a JuruException.
 * translateToIds turns the name into an int id so membership can be tested by id.
 */
package com.ibm.hrl.juru.metadata;

import com.ibm.hrl.juru.Document;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.MetaDataUpdateFactory;
import com.ibm.hrl.juru.storage.utils.IntSet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;


class SingleNamedDocumentSetImpl extends AbstractDocumentSet implements SingleNamedDocumentSet
{

	private String docName;

    /**
     * Id-based form of the set that translateToIds returns; contains ignores the IntSet argument
     * and is true only for the one stored id.
     */
    public class SingleNamedDocumentSetById implements DocumentSetByIds {

        private final int id;

        public SingleNamedDocumentSetById(int id ) {
            this.id = id;
        }

        public boolean contains(int docId, IntSet set) {
            return id == docId;
        }
    }

    /**
     * Leaves docName null, so read must run before getDocumentName, contains or write, or they
     * throw ObjectNotInitializedException.
     */
    SingleNamedDocumentSetImpl() {
	}

	SingleNamedDocumentSetImpl(String docName) {
		this.docName = docName;
	}

	public String getDocumentName() throws JuruException {
		checkInitialized();
		return docName;
	}

	/**
	 * A null docName is the only uninitialized state, since read and the named constructor are the
	 * only places that set it.
	 */
	private void checkInitialized() throws JuruException {
        if ( docName == null )
            throw new ObjectNotInitializedException();
    }

	public boolean contains(String docName) throws JuruException {
		checkInitialized();
		// A null argument is never a member; past this check the equals call has a non-null
		// receiver, because checkInitialized already rejected a null docName.
		if ( null == docName	)
			return false; 
        return this.docName.equals(docName);
	}

	public String[] getDocumentNames() throws JuruException {
		return new String[] { docName };
	}

	/**
	 * Reads the modified-UTF-8 string that write produced, which initializes an object made by the
	 * empty constructor.
	 */
	public void read(DataInput in) throws JuruException {
        try
        {
            docName = in.readUTF();
        }
        catch ( IOException e )
        {
            throw new JuruException(e);
        }
	}

	public void write(DataOutput out) throws JuruException {
        try
        {
            // The check runs inside the try, so an uninitialized set throws
            // ObjectNotInitializedException before anything is written.
            checkInitialized();
            out.writeUTF(docName);
        }
        catch ( IOException e )
        {
            throw new JuruException( e );
        }
	}

    protected static String copyright() {
        return "/**************************************************************************/\n" +
                "/*  Licensed Materials - Property of IBM                                  */\n" +
                "/*  (c) Copyright IBM Corporation 2003,2004.                              */\n" +
                "/*  All rights reserved.                                                  */\n" +
                "/*                                                                        */\n" +
                "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
                "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
                "/* IBM Corporation.                                                       */\n" +
                "/**************************************************************************/";
    }

    public byte getType() {
        return 2;
    }

    /**
     * The storage argument is ignored; membership depends only on the stored name.
     */
    public boolean contains(String docName, MetaDataStorage storage) throws JuruException {
        return contains(docName);
    }

    public boolean isExistIn(MetaDataStorage storage) throws JuruException {
        return storage.containsDocument( docName );
    }

    /**
     * Gives false for any metadata, so metadata changes never count as affecting this set.
     */
    public boolean isAffectedBy(MetaData metaData) {
        return false;
    }

    /**
     * Delegates by the document's name, so an uninitialized set throws here as well.
     */
    public boolean contains(Document document) throws JuruException {
        return contains(document.getName());
    }

    public boolean isContainedIn(MetaDataStorage storage) throws JuruException {
        return storage.containsDocument(docName);
    }

    /**
     * Only the first mapper is used; whatever id it gives for the name becomes the single id the
     * returned set accepts.
     */
    public DocumentSetByIds translateToIds(MetaDataUpdateFactory.NameToIdMapper nameToIdMapper, MetaDataUpdateFactory.NameToIdMapper nameToIdMapper1) throws JuruException {
        return new SingleNamedDocumentSetById(nameToIdMapper.get(docName));
    }
}
