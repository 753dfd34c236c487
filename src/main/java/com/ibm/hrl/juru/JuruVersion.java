package com.ibm.hrl.juru;

/**
 * Package-private, so only classes in this package can read these constants.
 */
interface JuruVersion {
	/**
     * This String contains the current juru product version.
     */
    public static final String JURU_PRODUCT_VERSION = "juru_5.0";
    
	/**
     * This String contains the current juru data version. 
     */
    public static final String JURU_DATA_VERSION = "juru_5.0.0";
}
