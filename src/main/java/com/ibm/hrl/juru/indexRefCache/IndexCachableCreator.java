/*
 * Factories that each store the parameters of one index and build a new cachable wrapper for it on
 * every createCachable call. The four nested variants cover new versus existing indexes, crossed
 * with plain versus double indexes. The double variants produce DoubleIndexCachableImpl and the
 * others IndexCachableImpl. The new-index variants fill only creationParams, and the
 * existing-index variants fill workDir and openParams.
 */
package com.ibm.hrl.juru.indexRefCache;

import com.ibm.hrl.juru.IndexCreationParams;
import com.ibm.hrl.juru.IndexOpenParams;

import java.io.File;

abstract class IndexCachableCreator implements CachableCreator {
    /**
     * Set only by the two new-index variants, and stays null for the existing-index creators.
     */
    protected IndexCreationParams creationParams = null;

    protected File workDir = null;
    
    /**
     * Set only by the existing-index variants, which also copy its work directory into workDir.
     */
    protected IndexOpenParams openParams = null;
    
    static class CachableForNewIndex extends IndexCachableCreator {
        CachableForNewIndex(IndexCreationParams iCP) {
            creationParams = iCP;
        }

        /**
         * Each call constructs a separate wrapper from the same stored params object.
         */
        public Cachable createCachable() {
            return new IndexCachableImpl(creationParams);
        }
    }

    static class CachableForExistingIndex extends IndexCachableCreator {
        CachableForExistingIndex(IndexOpenParams iop) {
            workDir = iop.getWorkDir();
            openParams = iop;
        }

        public Cachable createCachable() {
            return new IndexCachableImpl(openParams);
        }
    }
    
    static class CachableForNewDoubleIndex extends IndexCachableCreator {
        CachableForNewDoubleIndex(IndexCreationParams iCP) {
            creationParams = iCP;
        }

        public Cachable createCachable() {
            // The wrapper starts in its creating state, so its first openIndex call creates the
            // index and then switches it to the existing state.
            return new DoubleIndexCachableImpl(creationParams);
        }
    }

    static class CachableForExistingDoubleIndex extends IndexCachableCreator {
        CachableForExistingDoubleIndex(IndexOpenParams iop) {
            workDir = iop.getWorkDir();
            openParams = iop;
        }

        public Cachable createCachable() {
            // The wrapper starts in its existing-index state, which opens the index from its work
            // directory when openIndex runs.
            return new DoubleIndexCachableImpl(openParams);
        }
    }
    
    /**
     * String which contains Copyright Statement
     */
    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of IBM                                  */\n/*  (c) Copyright IBM Corporation 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* IBM Corporation.                                                       */\n/**************************************************************************/";
    }
}
