/*
 * Holds one queued metadata change: a document-set condition, a last-document-id cutoff, and
 * parallel arrays of opcodes and categories. update() applies the ops to a Document only when its
 * id is not above lastDocId and the set contains it. The inner id-based class does the same
 * against an IntSet after translateToIds has mapped names to ids. write() and read() use the same
 * field order, so changing one means changing the other. changeDocId rewrites the cutoff when
 * document ids are renumbered.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.Document;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.metadata.Category;
import com.ibm.hrl.juru.metadata.DocumentSet;
import com.ibm.hrl.juru.metadata.DocumentSetByIds;
import com.ibm.hrl.juru.metadata.MetaDataFactory;
import com.ibm.hrl.juru.storage.docstorage.DocIDMapper;
import com.ibm.hrl.juru.storage.utils.IntSet;
import com.ibm.hrl.utils.Debug;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class MetaDataUpdateImpl implements MetaDataUpdate {
	/**
	 * Inner (non-static) class: it reads lastDocId and operationsTypes from the enclosing update
	 * at call time, so a later changeDocId on that update also moves this cutoff. operationsIds[i]
	 * is the translated id of operationsMetaData[i] and pairs with operationsTypes[i].
	 */
	public class MetaDataUpdateByIdImpl implements MetaDataUpdateFactory.MetaDataUpdateById{
		private final DocumentSetByIds docSet;

		private final int[] operationsIds;
		
		public MetaDataUpdateByIdImpl(final DocumentSetByIds docSet, int[] operationsIds){
			this.docSet = docSet;
			this.operationsIds = operationsIds;
		}
		public boolean update(int docId, IntSet document)
				throws JuruException {
			if (docId > lastDocId) {
				return false;
			}
			// A null set has no document to change and returns false, the same as a document that
			// does not match.
			if(null != document && docSet.contains(docId, document)){
				for (int index = 0; index < operationsIds.length; index++) {
					switch (operationsTypes[index]) {
					case OPERATION_TYPE_ADD:
						document.put(operationsIds[index]);
						break;
					case OPERATION_TYPE_REMOVE:
						document.remove(operationsIds[index]);
						break;
					default:
						throw new JuruException(Debug.error("IllegalOpCode", ""
								+ operationsTypes[index]));
					}
				}
				return true;
			}
			return false;
		}
		
		
	}
	/**
	 * Opcodes are written to the stream as raw bytes and compared on read, so changing these
	 * values makes queue files written earlier decode to other or illegal operations.
	 */
	final static byte OPERATION_TYPE_ADD = 0x00;

	final static byte OPERATION_TYPE_REMOVE = 0x01;

	private DocumentSet documentSet;

	/**
	 * Documents with a larger id are never touched; for example, with lastDocId 100, update(101,
	 * doc) returns false without checking the set.
	 */
	private int lastDocId;

	private byte[] operationsTypes;

	private Category[] operationsMetaData;

	public MetaDataUpdateImpl(DocumentSet documents, int lastDocId, Category[] categories,
			byte[] types) throws JuruException {
		// categories and types must be parallel arrays; null or a length mismatch throws before
		// any field is set.
		if (categories == null || types == null
				|| categories.length != types.length)
			throw new JuruException("illegal parameters");

		this.documentSet = documents;
		this.lastDocId = lastDocId;
		this.operationsMetaData = categories;
		this.operationsTypes = types;
	}

	/**
	 * Used only by read(), which fills every field from the stream.
	 */
	private MetaDataUpdateImpl() {
	}

	public boolean update(int docId, Document document) throws JuruException {
		if (docId > lastDocId) {
			return false;
		}
		
		if(documentSet.contains(document)){
			// Ops run in array order, so a later op on the same category overrides an earlier one.
			// An unknown opcode throws partway through, and the changes already made to the
			// document stay applied.
			for (int index = 0; index < operationsTypes.length; index++) {
				switch (operationsTypes[index]) {
				case OPERATION_TYPE_ADD:
					document.addCategory(operationsMetaData[index].getId());
					break;
				case OPERATION_TYPE_REMOVE:
					document.removeCategory(operationsMetaData[index].getId());
					break;
				default:
					throw new JuruException(Debug.error("IllegalOpCode", ""
							+ operationsTypes[index]));
				}
			}
			return true;
		}

		return false;
	}

	public static MetaDataUpdate read(DataInput dataInput)
			throws JuruException, IOException {
		// Stream layout: int lastDocId, the document set, int op count, then for each op one type
		// byte followed by its category.
		MetaDataUpdateImpl ret = new MetaDataUpdateImpl();

		ret.readCondition(dataInput);

		int numOps = dataInput.readInt();
		ret.operationsMetaData = new Category[numOps];
		ret.operationsTypes = new byte[numOps];

		for (int index = 0; index < numOps; index++) {
			ret.operationsTypes[index] = dataInput.readByte();
			ret.operationsMetaData[index] = readCategory(dataInput);
		}
		return ret;
	}

	private static Category readCategory(DataInput dataInput) throws IOException, JuruException {
		return (Category)MetaDataFactory.readMetaData(dataInput);
	}

	private void readCondition(DataInput dataInput) throws IOException, JuruException {
		lastDocId = dataInput.readInt();

		documentSet = readDocumentSet(dataInput);
	}

	private DocumentSet readDocumentSet(DataInput dataInput) throws IOException, JuruException {
		return MetaDataFactory.readDocumentSet(dataInput);
	}

	public void write(MetaDataUpdate update, DataOutput dataOutput)
			throws JuruException, IOException {
		writeCondition(dataOutput);
		dataOutput.writeInt(operationsTypes.length);

		for (int index = 0; index < operationsTypes.length; index++) {
			dataOutput.writeByte(operationsTypes[index]);
			writeCategory(operationsMetaData[index], dataOutput);
		}
	}

	private void writeCondition(DataOutput dataOutput) throws IOException,
			JuruException {
		dataOutput.writeInt(lastDocId);
		writeDocumentSet(documentSet, dataOutput);
	}

	private void writeCategory(Category category, DataOutput dataOutput)
			throws IOException, JuruException {
		MetaDataFactory.writeMetaData(category, dataOutput);
	}

	private void writeDocumentSet(DocumentSet docSet, DataOutput dataOutput)
			throws IOException, JuruException {
		MetaDataFactory.writeDocumentSet(docSet,dataOutput);
	}

	/**
	 * Category names become ids through categoryMapper in the same index order as
	 * operationsMetaData, so operationsIds lines up with operationsTypes.
	 */
	public MetaDataUpdateFactory.MetaDataUpdateById translateToIds(MetaDataUpdateFactory.NameToIdMapper documentMapper,
			MetaDataUpdateFactory.NameToIdMapper categoryMapper) throws JuruException {
		DocumentSetByIds docSet = documentSet.translateToIds(documentMapper, categoryMapper);
		
		int[] operationIds = new int[operationsMetaData.length];
		for(int index = 0; index < operationIds.length; index++){
			operationIds[index] = categoryMapper.get(operationsMetaData[index].getId());
		}

		return new MetaDataUpdateByIdImpl(docSet, operationIds);
	}

	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme                                 */\n/*  (c) Copyright Acme Corporation 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Corporation.                                                      */\n/**************************************************************************/";
	}

	/**
	 * Walks down from the old cutoff until the mapper gives a new id. For example, cutoff 10 with
	 * 10 unmapped (-1) and 9 mapped to 7 gives 7. If no id from the cutoff down to 1 is mapped, it
	 * falls back to mapper.getPreviousDocID().
	 */
	public void changeDocId(DocIDMapper mapper) throws JuruException {
		int currDocID = lastDocId;
		int newLastDocID = -1;

		// find the nearest earlier document that still has a mapping
		while (newLastDocID == -1 && currDocID > 0) {
			newLastDocID = mapper.getNewID(currDocID);
			currDocID--;
		}

		if (newLastDocID == -1)
			newLastDocID = mapper.getPreviousDocID();

		lastDocId = newLastDocID;
	}
}
