/*
 * Builds MetaDataUpdate operations from category arrays and moves them to and from data streams,
 * all backed by MetaDataUpdateImpl. Each builder pairs every category with an opcode byte in a
 * parallel array. The lastDocId passed in is stamped into the update and limits which documents it
 * can touch. readUpdate and writeUpdate hand the byte format to MetaDataUpdateImpl. translateToIds
 * turns a batch of name-based updates into id-based ones that work on IntSet documents instead of
 * Document objects.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.metadata.Category;
import com.ibm.hrl.juru.metadata.DocumentSet;
import com.ibm.hrl.juru.storage.utils.IntSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class MetaDataUpdateFactory {
	/**
	 * Id-level form of an update: it works on a document held as an IntSet of category ids rather
	 * than on a Document, and changes that set in place when the document matches.
	 */
	public interface MetaDataUpdateById {
		/**
		 * @param docId
		 * @param document
		 * @return true if docId matches this operation's condition
		 * (applies its metadata)
		 * @throws JuruException
		 */
		boolean update(int docId, IntSet document)
				throws JuruException;
	
	}

	/**
	 * Resolves a document or category name to an int id for translateToIds.
	 */
	public static interface NameToIdMapper {
		public static final int NO_ID = -1;
	
		int get(String name) throws JuruException;
	}

	public static MetaDataUpdate createAddMetaDataUpdate(DocumentSet documents,
			int lastDocId, Category category) throws JuruException {
		notImplementedYet();
		return null;
	}

	public static MetaDataUpdate createRemoveMetaDataUpdate(DocumentSet documents, int lastDocId, Category category) throws JuruException {
		notImplementedYet();
		return null;
	}

	public static MetaDataUpdate createReplaceMetaDataUpdate(
			DocumentSet documents, int lastDocId, Category category,
			Category newCategory) throws JuruException {
		notImplementedYet();
		return null;
	}

	/**
	 * Every category gets the add opcode, so update() adds each one in array order; an empty array
	 * gives an update that still matches documents but changes nothing on them.
	 */
	public static MetaDataUpdate createAddMetaDataUpdate(DocumentSet documents, int lastDocId,
			Category[] categories) throws JuruException {
		byte[] types = new byte[categories.length];
		Arrays.fill(types, MetaDataUpdateImpl.OPERATION_TYPE_ADD);
		return new MetaDataUpdateImpl(documents, lastDocId, categories, types);
	}

	public static MetaDataUpdate createRemoveMetaDataUpdate(DocumentSet documents, int lastDocId,
			Category[] categories) throws JuruException {
		byte[] types = new byte[categories.length];
		Arrays.fill(types, MetaDataUpdateImpl.OPERATION_TYPE_REMOVE);
		return new MetaDataUpdateImpl(documents, lastDocId, categories, types);
	}

	public static MetaDataUpdate createReplaceMetaDataUpdate(
			DocumentSet documents, int lastDocId, Category[] categories,
			Category[] newCategories) throws JuruException {
		// Old categories come first and new ones after, so with two old and one new the types are
		// [REMOVE, REMOVE, ADD]; update() runs in index order, so a category listed in both arrays
		// ends up present.
		final Category[] allCategories = new Category[categories.length + newCategories.length];
		System
				.arraycopy(categories, 0, allCategories, 0, categories.length);
		System.arraycopy(newCategories, 0, allCategories, categories.length,
				newCategories.length);

		byte[] types = new byte[allCategories.length];
		Arrays
				.fill(types, 0, categories.length,
						MetaDataUpdateImpl.OPERATION_TYPE_REMOVE);
		Arrays.fill(types, categories.length, allCategories.length,
				MetaDataUpdateImpl.OPERATION_TYPE_ADD);

		return new MetaDataUpdateImpl(documents, lastDocId, allCategories, types);
	}

	public static MetaDataUpdate readUpdate(DataInputStream ds)
			throws IOException, JuruException {
		return MetaDataUpdateImpl.read(ds);
	}

	/**
	 * Works only for updates built by this factory or returned by readUpdate, because the cast to
	 * MetaDataUpdateImpl fails for any other MetaDataUpdate implementation.
	 */
	public static void writeUpdate(MetaDataUpdate update, DataOutputStream ds)
			throws IOException, JuruException {
		((MetaDataUpdateImpl) update).write(update, ds);
	}

	private static void notImplementedYet() throws JuruException {
		throw new JuruException(
				"this method shouldn't be reached.  it hasn't been implemented yet.");
	}

	/**
	 * Element i of the result is built from updates[i], and each element must be a
	 * MetaDataUpdateImpl; both mappers are passed to every update in turn.
	 */
	public static MetaDataUpdateById[] translateToIds(MetaDataUpdate[] updates,
			NameToIdMapper documentMapper,
			NameToIdMapper categoryMapper) throws JuruException {
		MetaDataUpdateById[] ids = new MetaDataUpdateById[updates.length];
		for(int index = 0; index < ids.length; index++){
			ids[index] = ((MetaDataUpdateImpl)updates[index]).translateToIds(documentMapper, categoryMapper);
		}
		return ids;
	}

	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme                                 */\n/*  (c) Copyright Acme Corporation 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Corporation.                                                      */\n/**************************************************************************/";
	}

}
