package com.ibm.hrl.juru.filters;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;

import java.util.HashMap;

/**
 * ACLNOTFilter implements (neg) query filtering - specifically in the case
 * of ACL special filter - that is for insuring that a user does not get docs that are defined
 * to be inaccessible to him.
 *
 */
public class ACLNOTFilter extends NOTFilter {

	private static final long serialVersionUID = 5474743773723192208L;
	
	String[] origACLTerms = null;
	/**
	 * Constructor.
	 * @param aclTerms list of acl as strings to be filtered out of the results 
	 * @param index index to allow the filter trigger special operations on it during occurences
	 *          like ACL Group Index (optional parameter)
	 * @throws JuruException
	 * should be created right before using it.
	 */
	public ACLNOTFilter(String[] aclTerms, Index index) throws JuruException {
		this(aclTerms, (HashMap)null, index);
	}

	/**
	 * Constructor.
	 * @param aclTerms list of acl as strings to be filtered out of the results 
	 * @throws JuruException
	 * should be created right before using it.
	 */
	public ACLNOTFilter(String[] aclTerms) throws JuruException {
		// Terms are encoded by ACLORFilter's rules; the encoded list starts with the encoded
		// ACL_FREE_TAG, which is dropped so that only the caller's terms are excluded.
		super(withoutACLFreeTag(ACLORFilter.getEncodedACLStrings(aclTerms)));
		// Keeps the caller's unencoded array itself, for getOriginalACLTerms.
		origACLTerms = aclTerms;
	}

	/**
	 * Constructor.
	 * @param aclTerms list of ACL as strings to be filtered out of the results 
	 * @throws JuruException
	 * should be created right before using it.
	 */
	public ACLNOTFilter(String[] aclTerms, HashMap termPostingsMap, Index index) throws JuruException {
		// Same encoding as the single-argument constructor; termPostingsMap and index are handed
		// on unchanged.
		super(withoutACLFreeTag(ACLORFilter.getEncodedACLStrings(aclTerms)), termPostingsMap, index);
		origACLTerms = aclTerms;
	}
	public String[] getOriginalACLTerms() {
		return origACLTerms;
	}

	private static String[] withoutACLFreeTag(String[] encoded) {
		if (encoded == null || encoded.length == 0)
			return encoded;
		String[] terms = new String[encoded.length - 1];
		System.arraycopy(encoded, 1, terms, 0, terms.length);
		return terms;
	}
	
	protected static String copyright() {

		return "/**************************************************************************/\n"
		+"/*  Licensed Materials - Property of Northwind Labs                       */\n"
		+"/*  (c) Copyright Northwind Labs 2003,2004.                               */\n"
		+"/*  All rights reserved.                                                  */\n"
		+"/*                                                                        */\n"
		+"/* US Government Users Restricted Rights - Use, duplication or            */\n"
		+"/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
		+"/* Northwind Labs.                                                        */\n"
		+"/**************************************************************************/";

	}
}
