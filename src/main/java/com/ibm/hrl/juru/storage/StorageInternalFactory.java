/*
 * Sends creation, opening and file deletion of the storage components to their implementation
 * classes. Creation methods that take InternalCreationParams validate them first and throw
 * JuruException when validation fails. Open methods build the implementation directly, without
 * validation. The recoverable flag in the params chooses between plain and recoverable variants of
 * the pre-index and of the metadata update queue.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.utils.Debug;

import java.io.File;

class StorageInternalFactory {

	/**
	 * Private constructor; every member is static.
	 */
	private StorageInternalFactory() {
		// empty ctor
	}

	static SubStorage createSubStorage(InternalCreationParams params)
			throws JuruException {

		// Rejects bad params before the sub-storage creates any file.
		if (!params.validate()) {
			throw new JuruException(Debug.error("CreationParamsError"));
		}

		return SubStorageImpl.createSubStorage(params);
	}

	static PreIndex createPreIndex(InternalCreationParams params)
			throws JuruException {

		if (!params.validate()) {
			throw new JuruException(Debug.error("CreationParamsError"));
		}
		return params.isRecoverable() ? RecoverablePreIndexImpl
				.createPreIndex(params) : PreIndexImpl.createPreIndex(params);
	}

	
	/**
	 * Queue creation skips the validate check that the InternalCreationParams methods perform.
	 */
	static MetaDataUpdateQueue createMetaDataUpdatesQueue(ForwardIndexCreationParams params) throws JuruException {
	    return params.isRecoverable() ? RecoverableMetaDataUpdateQueue.createMetaDataUpdateQueue(params)
	                                  : MetaDataUpdateQueue.createMetaDataUpdateQueue(params);
	}
	
	
	/**
	 * The chunk size is passed unchanged to either queue variant.
	 */
	static MetaDataUpdateQueue openMetaDataUpdatesQueue(ForwardIndexOpenParams params, int chunkSize) throws JuruException {
	    return params.isRecoverable() ? new RecoverableMetaDataUpdateQueue(params, chunkSize)
	                                  : new MetaDataUpdateQueue(params,chunkSize);
	}

	
	
	
	
	static Lexicon createLexicon(InternalCreationParams params)
			throws JuruException {

		if (!params.validate()) {
			throw new JuruException(Debug.error("CreationParamsError"));
		}
		return LexiconImpl.createLexicon(params);
	}

	static PostingStorage createPostingStorage(InternalCreationParams params)
			throws JuruException {
		if (!params.validate()) {
			throw new JuruException(Debug.error("CreationParamsError"));
		}
		return PostingStorageImpl.createPostingStorage(params);
	}

	static WordIndex createWordIndex(InternalCreationParams params)
			throws JuruException {
		if (!params.validate()) {
			throw new JuruException(Debug.error("CreationParamsError"));
		}
		return WordIndexImpl.createWordIndex(params);
	}

	/**
	 * Open methods skip validation and leave error handling to each implementation's constructor.
	 */
	static SubStorage openSubStorage(InternalOpenParams params)
			throws JuruException {
		return new SubStorageImpl(params);
	}
	
    static PreIndex openPreIndex(InternalOpenParams params)
    throws JuruException {
		return params.isRecoverable()
	                ?new RecoverablePreIndexImpl(params)
	                :new PreIndexImpl(params); 
 
    }
	

	static Lexicon openLexicon(InternalOpenParams params) throws JuruException {
		return new LexiconImpl(params);
	}

	static PostingStorage openPostingStorage(InternalOpenParams params)
			throws JuruException {
		return new PostingStorageImpl(params);
	}

	static WordIndex openWordIndex(InternalOpenParams params)
			throws JuruException {
		return new WordIndexImpl(params);
	}


	static void destroySubStorage(File workDir)
	throws JuruException {
		SubStorageImpl.destroy(workDir);
	}
	
	
    /**
     * File deletion goes through the plain PreIndexImpl for either pre-index variant.
     */
    static void destroyPreIndexFiles(File workDir)
    	throws JuruException {
            PreIndexImpl.destroy(workDir);    
    }
	
	static void destroyLexiconFiles(File workDir)
	throws JuruException {
		LexiconImpl.destroy(workDir);
	}
	
	static void destroyPostingStorageFiles(File workDir)
    throws JuruException {
        PostingStorageImpl.destroy(workDir);
    }
	
	static void destroyWordIndexFiles(File workDir)
	    throws JuruException {
		    WordIndexImpl.destroy(workDir);
	    
	}
	
	/**
	 * Queue files are removed through MetaDataUpdateQueue for both queue variants.
	 */
	static void destroyMetaDataUpdateQueueFiles(File workDir)
    	throws JuruException {
    	    MetaDataUpdateQueue.destroy(workDir);
        
    }

	protected static String copyright() {
	    return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme                                 */\n/*  (c) Copyright Acme Corporation 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Corporation.                                                      */\n/**************************************************************************/";
	}
	
}
