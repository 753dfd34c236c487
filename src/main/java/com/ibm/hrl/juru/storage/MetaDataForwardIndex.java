/*
 * Extends metadata storage with a call that returns the metadata update operations.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.metadata.MetaDataStorage;

public interface MetaDataForwardIndex extends MetaDataStorage {
    MetaDataUpdate[] getMetaDataUpdateOperations() throws JuruException;
}
