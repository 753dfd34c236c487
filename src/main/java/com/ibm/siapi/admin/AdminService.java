package com.ibm.siapi.admin;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.ApplicationInfo;

import java.util.Properties;

/** The methods in this service should be used for administration of collections.
 * <p>
 * In order to get an instance of AdminService, use the method
  {@link com.ibm.siapi.admin.AdminFactory#getAdminService(Properties)}.
 */
public interface AdminService {

		/** constant identifier for an optimize command */
		public final static int OPTIMIZE_SPACE = -1;
		/** constant identifier for an optimize command */
		public final static int OPTIMIZE_AVAILABILITY = -2;
		/** constant identifier for an optimize command */
		public final static int OPTIMIZE_SHARING = -3;
		/** constant identifier for an optimize command */
		public final static int OPTIMIZE_RECOVERABILITY = -4;


    /**
     * Create a collection.
     * @param appInfo the appInfo must contain 
     * an authentication token, and may contain a password.
     * @param collectionID identifier of the collection
     * @param collectionLabel a friendly label of the collection
     * @param storeResolution the store resolution of the collection
     * @param storePath the store path of the collection
     * @param implProperties implementation-specific properties
     * @throws SiapiException if the collection cannot be created
     */
    void createCollection(ApplicationInfo appInfo,
                          String collectionID,
                          String collectionLabel,
                          int storeResolution,
                          String storePath,
                          Properties implProperties) throws SiapiException;

    /**
     * Create a collection that takes its index from 3rd party index.
     * @param appInfo the appInfo must contain 
     * an authentication token, and may contain a password.
     * @param collectionID identifier of the collection
     * @param collectionLabel a friendly label of the collection
     * @param storeResolution the store resolution of the collection
     * @param storePath the store path of the collection
     * @param indexPath the path of the imported index
     * @param implProperties implementation-specific properties
     * @throws SiapiException if the collection cannot be created
     */
    void createImportedReorganizedCollection(ApplicationInfo appInfo,
                          String collectionID,
                          String collectionLabel,
                          int storeResolution,
                          String storePath,
                          String indexPath,
                          Properties implProperties) throws SiapiException;

    /**
     * Destroy the collection. This will delete the collection's data 
     * (index and raw-data)
     * @param appInfo the appInfo must contain
     * an authentication token, and may contain a password.
     * @param collectionID identifier of the collection
     * @throws SiapiException the possible exception types are:
     *   <ul>
     *      <li><code>TYPE_IO_ERROR</code> - Cannot 
     *      remove the collection repository or its data.
     *   </ul>
     */
    void destroyCollection(ApplicationInfo appInfo,
                                  String collectionID) throws SiapiException;


    /**
     * Get the identiers of the collections that can be used
     * for search operations.
     * @param appInfo The appInfo must contain 
     * an authentication token, and may contain a password.
     * @return Array, containing the IDs of the searchable collections.
     * The array might be empty.
     * @throws SiapiException
     */
    String[] getSearchableCollectionIDs(ApplicationInfo appInfo) throws SiapiException;

    /**
     * Get the identiers of the collections that can be used
     * for indexing operations.
     * @param appInfo The appInfo must contain 
     * an authentication token, and may contain a password.
     * @return Array, containing the IDs of the indexable collections.
     * The array might be empty.
     * @throws SiapiException
     */
    String[] getIndexableCollectionIDs(ApplicationInfo appInfo) throws SiapiException;


    /**
     * Determine whether a collection is enabled for searching.
     * @param appInfo the appInfo must contain 
     * an authentication token, and may contain a password.
     * @param collectionID identifier of the collection
     * @return true or false.
     * @throws SiapiException
     */
    boolean isEnabledForSearch(ApplicationInfo appInfo,                                     String collectionID) throws SiapiException;

    /**
     * Determine whether a collection is enabled for indexing.
     * @param appInfo the appInfo must contain 
     * an authentication token, and may contain a password.
     * @param collectionID identifier of the collection
     * @return true or false.
     * @throws SiapiException
     */
    boolean isEnabledForIndexing(ApplicationInfo appInfo,                                     String collectionID) throws SiapiException;

    /**
     * Make the collection searchable. Note that this does not necessarily mean it gets indexed.
     * @param appInfo the appInfo must contain 
     * an authentication token, and may contain a password.
     * @param collectionID identifier of the collection
     * @param implProperties implementation-specific properties
     * @throws SiapiException
     */
    void enableCollectionForSearch(ApplicationInfo appInfo,
                  String collectionID,
                  Properties implProperties) throws SiapiException;

    /**
     * Make the collection not searchable.
     * @param appInfo the appInfo must contain 
     * an authentication token, and may contain a password.
     * @param collectionID identifier of the collection
     * @param implProperties implementation-specific properties
     * @throws SiapiException
     */
    void disableCollectionForSearch(ApplicationInfo appInfo,
                  String collectionID,
                  Properties implProperties) throws SiapiException;

    /**
     * Make the collection inedxable.
     * @param appInfo the appInfo must contain 
     * an authentication token, and may contain a password.
     * @param collectionID identifier of the collection
     * @param implProperties implementation-specific properties
     * @throws SiapiException
     */
    void enableCollectionForIndexing(ApplicationInfo appInfo,
                  String collectionID,
                  Properties implProperties) throws SiapiException;

    /**
     * Make the collection not indexable.
     * @param appInfo the appInfo must contain 
     * an authentication token, and may contain a password.
     * @param collectionID identifier of the collection
     * @param implProperties implementation-specific properties
     * @throws SiapiException
     */
    void disableCollectionForIndexing(ApplicationInfo appInfo,
                  String collectionID,
                  Properties implProperties) throws SiapiException;

    /**
     * Perform administrative command
     * @param appInfo the appInfo must contain 
     * an authentication token, and may contain a password.
     * @param collectionID identifier of the collection
     * @param command the command to perform
     * @param implProperties implementation-specific properties
     * @throws SiapiException
     */
    void performAdminCommand(ApplicationInfo appInfo,
                  String collectionID, String command,
                  Properties implProperties) throws SiapiException;

}
