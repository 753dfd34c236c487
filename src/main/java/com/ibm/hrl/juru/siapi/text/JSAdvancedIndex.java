/*
 * Adds documents that went through JSDocumentProcessor to the engine index of a JSIndex, opening
 * it through that JSIndex and closing it in a finally block. The engine document is built with the
 * static helpers of JSIndex, so processed and raw documents end up with the same properties,
 * categories and fields. Raw documents and every other call go straight to the wrapped JSIndex, so
 * building, the statistics and the unsupported calls behave exactly as they do there.
 */
package com.ibm.hrl.juru.siapi.text;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.StringDocument;
import com.ibm.hrl.juru.siapi.JSSiapaiExceptionNotSupported;
import com.ibm.hrl.juru.siapi.index.JSIndex;
import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.CollectionInfo;
import com.ibm.siapi.index.AutoMaintenancePolicy;
import com.ibm.siapi.index.DocStats;
import com.ibm.siapi.index.EditableDocument;
import com.ibm.siapi.index.IndexStats;
import com.ibm.siapi.index.RawDocument;
import com.ibm.siapi.index.WordStats;
import com.ibm.siapi.text.AdvancedIndex;
import com.ibm.siapi.text.IndexableDocument;

import java.util.Iterator;
import java.util.Properties;

/**
 * Adds processed documents to the engine index of a JSIndex, under the same field, category and
 * property names as JSIndex; every other call goes to the JSIndex.
 */
public class JSAdvancedIndex implements AdvancedIndex
{
	/**
	 * Set once by the constructor; it supplies the open and close of the engine index and takes
	 * every delegated call.
	 */
	private JSIndex index;

	public JSAdvancedIndex(JSIndex index)
	{
		this.index = index;
	}

	/**
	 * The text comes from the document's bytes and the fields from the document, all of them when
	 * it keeps them (as the DefaultDocuments of the pipeline do), else its returnable ones.
	 */
	public void addDocument(IndexableDocument document) throws SiapiException
	{
		// Opened outside the try so the finally only closes a handle that was obtained.
		Index juruIndex = index.getIndex();
		try {
			// A document that has no bytes, not being a RawDocument, is indexed with empty text,
			// so only its fields and properties reach the index.
			String text = document instanceof RawDocument ? JSIndex.getText((RawDocument) document) : "";
			StringDocument doc = JSIndex.createJuruDocument(document, text);
			// A document that isn't editable gives only its returnable fields, so its fields that
			// are searchable but not returnable are not indexed.
			JSIndex.addFields(doc, document instanceof EditableDocument
					? ((EditableDocument) document).getFields(true) : document.getReturnableFields(true));
			// Nothing is removed first, unlike JSIndex.addOrReplaceDocument, so an existing
			// document of the same name is not replaced.
			juruIndex.addDocument(doc);
		} catch (JuruException e) {
			// Both failures give the same codes and keep their cause.
			throw new SiapiException(1, 6, e);
		} catch (InstantiationException e) {
			throw new SiapiException(1, 6, e);
		} finally {
			index.closeIndex(juruIndex);
		}
	}

	/**
	 * Replacement exists only for raw documents, through addOrReplaceDocument(RawDocument).
	 */
	public void addOrReplaceDocument(IndexableDocument doc) throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	public void appendDocument(IndexableDocument doc) throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	/**
	 * Raw documents skip the pipeline: JSIndex builds them from their bytes and fields itself.
	 */
	public void addDocument(RawDocument document) throws SiapiException
	{
		index.addDocument(document);
	}

	public void addOrReplaceDocument(RawDocument document) throws SiapiException
	{
		index.addOrReplaceDocument(document);
	}

	public void removeDocument(String documentID) throws SiapiException
	{
		// JSIndex throws JSSiapaiExceptionNotSupported for this, so it throws here too.
		index.removeDocument(documentID);
	}

	public void build() throws SiapiException
	{
		// Documents from both add paths sit in the same folder, so one build covers them all.
		index.build();
	}

	public void reorganize() throws SiapiException
	{
		index.reorganize();
	}

	public void setProperty(String propName, String newValue) throws SiapiException
	{
		index.setProperty(propName, newValue);
	}

	/**
	 * JSIndex returns null for this and for the statistics below, so these do too.
	 */
	public String getProperty(String propName)
	{
		return index.getProperty(propName);
	}

	public Properties getProperties()
	{
		return index.getProperties();
	}

	public IndexStats getStatistics()
	{
		return index.getStatistics();
	}

	public DocStats getDocStatistics(String documentID)
	{
		return index.getDocStatistics(documentID);
	}

	public Iterator getDocStatistics()
	{
		return index.getDocStatistics();
	}

	public WordStats getWordStatistics(String word)
	{
		return index.getWordStatistics(word);
	}

	public Iterator getWordStatistics()
	{
		return index.getWordStatistics();
	}

	public String getDefaultLanguage()
	{
		return index.getDefaultLanguage();
	}

	public void setDefaultLanguage(String language)
	{
		index.setDefaultLanguage(language);
	}

	public String getIndexID()
	{
		return index.getIndexID();
	}

	public void setSpellCorrectionEnabled(boolean enabled) throws SiapiException
	{
		index.setSpellCorrectionEnabled(enabled);
	}

	public boolean isSpellCorrectionEnabled()
	{
		return index.isSpellCorrectionEnabled();
	}

	public AutoMaintenancePolicy getAutoMaintenancePolicy()
	{
		return index.getAutoMaintenancePolicy();
	}

	public void setAutoMaintenancePolicy(AutoMaintenancePolicy policy) throws SiapiException
	{
		index.setAutoMaintenancePolicy(policy);
	}

	public CollectionInfo getCollectionInfo()
	{
		return index.getCollectionInfo();
	}
}
