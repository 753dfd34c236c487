package com.ibm.siapi.index;

import com.ibm.siapi.SiapiException;

import java.io.Serializable;

/**
 * Specifies the structure of a document category <BR>
 * 
 */
public interface Category extends Serializable {
	/**
	 * Lower bound of a category confidence; with MAX_CONFIDENCE it closes the range [0, 100].
	 */
	double MIN_CONFIDENCE = 0;
	/**
	 * Upper bound of the confidence range, so 75.5 is in range and 150 is not. Interface fields
	 * are implicitly public static final.
	 */
	double MAX_CONFIDENCE = 100;

	/**
	 * Category-ID, to facilitate quick, optimized retrievals
	 * 
	 * Assumptions: The ID is a string.
	 * 
	 * Comments: 1. Use the ID when constructing a category from a previously
	 * obtained category. 2. Later on, the system will enable the Access Point to
	 * ask: given a taxonomy ID (for example, nature) and level, what is the list of
	 * category IDs that best match the document now? It can then be asked, how many
	 * documents match a given query and any of those categories, me.g this is the
	 * situation in which the 12 categories that best match my document in the Query
	 * may be found.
	 */
	public String getID();

	/**
	 * Category name. (In Juru, category may be looked up using the name)
	 * 
	 * Assumptions: The name is a string.
	 * 
	 * @return
	 */
	public String getname();

	/**
	 * Set the category name.
	 * 
	 * @param newName
	 *            Name to set.
	 */
	public void setname(String newName);

	/**
	 * Category confidence (that is, the system's confidence how truly this category
	 * represents the document).
	 * 
	 * Assumptions: The confidence value is a number in the range
	 * [MIN_CONFIDENCE, MAX_CONFIDENCE].
	 * 
	 * @return The category's confidence value.
	 */
	public double getConfidence();

	/**
	 * Category confidence - set (supports hand-updating).
	 * 
	 * @param newConfidence
	 *            Confidence to set.
	 * @throws SiapiException
	 */
	public void setConfidence(double newConfidence) throws SiapiException;

}
