package com.ibm.hrl.juru.filters;

import com.ibm.hrl.juru.ContentEncoder;
import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;

import java.util.HashMap;

/**
 * ACLORFilter implements ACL special filter - that is for insuring that a user does not get docs that are defined
 * to be inaccessible to him. It can be used directly by the user to define his OR query.
 * ACL Filter adds additionally to the ACLs a special tag, ACL_FREE_TAG.
 *
 */
public class ACLORFilter extends ORFilter {
	
	private static final long serialVersionUID = -1819236667419320510L;
	/**
	 * Tag whose encoded form is always added as the first ACL term of the filter. 
	 */
	public static String[] ACL_FREE_TAG={""};	
	String[] origACLTerms = null;
	/**
	 * Constructor.
	 * @param aclTerms list of acl as strings to be filtered out of the results 
	 * @param index index to allow the filter trigger special operations on it during occurences
	 *          like ACL Group Index (optional parameter)
	 * @throws JuruException
	 * should be created right before using it.
	 */
	public ACLORFilter(String[] aclTerms, Index index) throws JuruException {
		this(aclTerms, (HashMap)null, index);
	}
	
	/**
	 * Constructor.
	 * @param aclTerms list of acl as strings to be filtered out of the results 
	 * @throws JuruException
	 * should be created right before using it.
	 */
	public ACLORFilter(String[] aclTerms) throws JuruException {
		super(getEncodedACLStrings(aclTerms));
		// The unencoded array itself is kept for getOriginalACLTerms.
		origACLTerms = aclTerms;
	}

	/**
	 * Constructor.
	 * @param aclTerms list of ACL as strings to be filtered out of the results 
	 * @throws JuruException
	 * should be created right before using it.
	 */
	public ACLORFilter(String[] aclTerms, HashMap termPostingsMap, Index index) throws JuruException {
		super(getEncodedACLStrings(aclTerms), termPostingsMap, index);
		origACLTerms = aclTerms;
	}
	public String[] getOriginalACLTerms() {
		return origACLTerms;
	}
	
	/**
	 * Builds the encoded term list: the encoded ACL_FREE_TAG first, then the caller's terms in
	 * their encoded order. The result is one longer than the encoded input, so two terms give
	 * three entries, and a null or empty input gives a one-entry array.
	 */
	protected static String[] getEncodedACLStrings(String[] aclTerms){
		String[] encodedACL = null;		
		if (aclTerms == null || aclTerms.length == 0) {
			encodedACL = new String[0];
		} else {
			encodedACL = ContentEncoder.getEncodedACL(aclTerms);
		}
		// Only the first encoded entry of ACL_FREE_TAG is used. It is encoded on every call, so a
		// change to the public array shows up in filters built afterwards.
		String[] finalACL = ContentEncoder.getEncodedACL(ACL_FREE_TAG);
		String[] tmpEncodedACL = new String[encodedACL.length + 1];
		tmpEncodedACL[0] = finalACL[0];
		for (int i = 0; i < encodedACL.length; i++) {
			tmpEncodedACL[i + 1] = encodedACL[i];
		}		
		return tmpEncodedACL;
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
