package com.ibm.siapi.index;

import com.ibm.siapi.SiapiException;

/**
 * Class representing a document to index, or a document as returned by the Search service. 
 * Note that the added document may be of any supported type, with RawDocument 
 * representing an un-parsed document.
 */
public interface RawDocument extends EditableDocument  {
	/**
	 * Return the content of a document, in case the documentBuf buffer is byteBuffer.
	 * @return The document's content a byte array
	 * @throws SiapiException 
	 */
	public byte[] getBytes() throws SiapiException;
	
	/**
	 * Return the content of a document, in case the documentBuf buffer is a CharBuffer.
	 * @return The document's content as a character stream
	 * @throws SiapiException 
	 */
	public char[] getChars() throws SiapiException;


	/**
	 * NULL, if character items. In this stage, it is the local server default.
	 * @return the encoding of the non-meta-data item, or null.
	 */
	public String getEncoding();
	
	/**
	 * Sets the raw content format of the document.
	 * @throws SiapiException 
	 */
	public void setRawContentFormat(String rawContentFormat) throws SiapiException;

	/**
	 * Gets the raw content format of the document.
	 */
	public String getRawContentFormat();

	/**
	 * Get fields policy for this document. Fields policy holds flags indicating
	 * whether a field is to be indexed as multi/single value per document and
	 * whether a field is to be finally indexed as single vallue.
	 * 
	 * @return RawDocument fields policy.
	 */
	public FieldsPolicy getFieldsPolicy();

	/**
	 * Set fields policy for this document. Fields policy holds flags indicating
	 * whether a field is to be indexed as multi/single value per document and
	 * whether a field is to be finally indexed as single vallue.
	 * 
	 * @param fieldsPolicy
	 *            RawDocument fields policy.
	 */
	public void setFieldsPolicy(FieldsPolicy fieldsPolicy);

	/**
	 * Get field is final value for this document.
	 * 
	 * @param fieldName field name.
	 * @return <code>true</code> if the field is final for this document.
	 */
	public boolean isFieldFinal(String fieldName);

	/**
	 * Set field is final value for this document.
	 * 
	 * @param fieldName
	 *            field name.
	 * @param finalField
	 *            final field value.
	 */
	public void setFieldFinal(String fieldName, boolean finalField);
}
