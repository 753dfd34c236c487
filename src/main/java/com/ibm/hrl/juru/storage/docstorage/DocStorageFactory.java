/*
 * Static entry points for document storage: creation validates the params and delegates to
 * DocStorageImpl, opening builds a DocStorageImpl from the open params without validating them,
 * and destruction removes the storage files of a work directory through DocStorageImpl.
 */
package com.ibm.hrl.juru.storage.docstorage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.utils.Debug;

import java.io.File;

public class DocStorageFactory {

    /**
     * Private so the class is used only through its static methods.
     */
    private DocStorageFactory() {
    }

    /**
     * Creates a new document storage.
     *
     * @throws JuruException if <code>params</code> are not valid or the storage cannot be created.
     */
    public static DocStorage createDocStorage(DocStorageCreationParams params) throws JuruException {
        // Invalid params, such as metadata-update mode without many-categories mode, fail before
        // any storage is created.
        if (!params.validate())
            throw new JuruException(Debug.error("CreationParamsError"));
        return DocStorageImpl.createDocStorage(params);
    }

    public static DocStorage openDocStorage(DocStorageOpenParams params) throws JuruException {
        return new DocStorageImpl(params);
    }

    public static void destroyDocStorageFiles(File workDir) throws JuruException{
        DocStorageImpl.destroy(workDir);
    }

    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Nordvale                             */\n/*  (c) Copyright Nordvale Systems 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Nordvale Systems.                                                      */\n/**************************************************************************/";
    }
}
