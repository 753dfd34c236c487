package com.ibm.siapi.index;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.BaseFactory;

import java.util.Properties;

/**
 * Class for creating SIAPI entities of the Indexer module
 * 
 */
public interface IndexFactory extends BaseFactory {
	/**
	 * After a factory is obtained (through an implementation-specific method), this
	 * method is used to obtain an Index Service instance. This IndexService
	 * controls one or more Indices, their taxonomies, dictionaries and other
	 * properties.
	 * 
	 * @param connectionProperties
	 *            implementation-specific Properties object, describing the Index
	 *            server configuration. This object's keys are property names, and
	 *            the corresponding values identify the parameters of the
	 *            configuration.
	 * @throws SiapiException
	 */
	public IndexService getIndexService(Properties connectionProperties) throws SiapiException;

	/**
	 * Create a new RawDocument
	 * 
	 * @param documentID
	 *            Document identification
	 * @param text
	 *            text contents
	 * @param documentType
	 *            document type, corresponding to its MIME type (e.g. "text/plain",
	 *            "application/msword" etc.)
	 * @param documentSource
	 *            document source, e.g. an URI identifying the original document
	 * @return The RawDocument.
	 */
	public RawDocument createDocument(String documentID, String text, String documentType, String documentSource)
			throws SiapiException;

	/**
	 * Create a new RawDocument
	 * 
	 * @param documentID
	 *            Document identification
	 * @param byteBuf
	 *            byte[] with document contents, in the encoding reported by
	 *            RawDocument.getEncoding()
	 * @param documentType
	 *            document type, corresponding to its MIME type (e.g. "text/plain",
	 *            "application/msword" etc.)
	 * @param documentSource
	 *            document source, e.g. an URI identifying the original document
	 * @return The created document.
	 */
	public RawDocument createDocument(String documentID, byte[] byteBuf, String documentType, String documentSource)
			throws SiapiException;

	/**
	 * Create a new RawDocument
	 * 
	 * @param documentID
	 *            Document identification
	 * @param charBuf
	 *            char[] with document contents
	 * @param documentType
	 *            document type, corresponding to its MIME type (e.g. "text/plain",
	 *            "application/msword" etc.)
	 * @param documentSource
	 *            document source, e.g. an URI identifying the original document
	 * @return The created document.
	 */
	public RawDocument createDocument(String documentID, char[] charBuf, String documentType, String documentSource)
			throws SiapiException;

	/**
	 * @param fieldName
	 *            the Field name.
	 * @param value
	 *            the value of the Field.
	 * @return A SIAPI Field with the given properties.
	 */
	public Field createField(String fieldName, String value) throws SiapiException;

	/**
	 * Create a new AutoMaintenancePolicy
	 * 
	 * @param buildInterval
	 *            the buildInterval to set.
	 * @param buildThreshold
	 *            the buildThreshold to set.
	 * @param reorgThreshold
	 *            the reorgThreshold to set.
	 * @return the new AutoMaintenancePolicy.
	 */
	public AutoMaintenancePolicy createAutoMaintenancePolicy(int buildInterval, int buildThreshold, int reorgThreshold)
			throws SiapiException;

	/**
	 * 
	 * @param id
	 *            the category ID to set
	 * @param name
	 *            the name to set
	 * @param confidence
	 *            the confidence in this category
	 * @return the created category
	 * @throws SiapiException
	 */
	public Category createCategory(String id, String name, double confidence) throws SiapiException;

	/**
	 * Create a new FieldsPolicy
	 * 
	 * @return the new FieldsPolicy.
	 */
	public FieldsPolicy createFieldsPolicy();
}
