package com.ibm.siapi.index;

import java.io.Serializable;

/**
 * The FieldsPolicy structure holds information about single/multi value per
 * document and finality (single/multi value per index) of index document
 * fields.
 */
public interface FieldsPolicy extends Serializable {

	/**
	 * Retrieve whether the field is multi/single valued per document.
	 * 
	 * @param fieldName
	 *            field name.
	 * @return <code>true</code> if multiple values are allowed for the field,
	 *         <code>false</code> if field is single value
	 */
	public boolean isMultiValuesAllowed(String fieldName);

	/**
	 * Set whether field is to be multi/single valued per document.
	 * 
	 * @param fieldName
	 *            field name.
	 * @param multiValue
	 *            <code>true</code> to allow multiple values for the field,
	 *            <code>false</code> if field is single value.
	 */
	public void setMultiValuesAllowed(String fieldName, boolean multiValue);

	/**
	 * Retrieve whether the field is final/non-final.
	 * 
	 * @param fieldName
	 *            field name.
	 * @return <code>true</code> if field is final, <code>false</code> otherwise.
	 */
	public boolean isFieldFinal(String fieldName);

	/**
	 * Set whether the field is final/non-final. Final field will be single value
	 * per index, while non-final field can have multiple values per index (each
	 * holding the document ID of its document).
	 * 
	 * @param fieldName
	 *            field name.
	 * @param finalField
	 *            <code>true</code> to set the field final, <code>false</code>
	 *            otherwise.
	 */
	public void setFieldFinal(String fieldName, boolean finalField);
}
