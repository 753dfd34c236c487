/*
 * Turns SIAPI documents into engine StringDocuments and adds them to the index in the folder
 * workingDirectory. Each call that reads or writes the index opens it read-write through getIndex
 * and closes it in a finally block, so a failure still releases the handle. createJuruDocument,
 * addFields and getText are static so that JSAdvancedIndex and JSDocumentProcessor build documents
 * and read text the same way. The statistics and property getters return null, and the rest of the
 * Index calls either keep nothing or throw JSSiapaiExceptionNotSupported.
 */
package com.ibm.hrl.juru.siapi.index;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.IndexOpenParams;
import com.ibm.hrl.juru.IndexWrongVersionException;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.StringDocument;
import com.ibm.hrl.juru.indexRefCache.CachedIndexFactory;
import com.ibm.hrl.juru.siapi.JSSiapaiExceptionNotSupported;
import com.ibm.hrl.juru.siapi.common.JSLanguage;
import com.ibm.hrl.juru.siapi.search.JSSearchable;
import com.ibm.hrl.juru.storage.PersistentStore;
import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.ApplicationInfo;
import com.ibm.siapi.common.CollectionInfo;
import com.ibm.siapi.index.AutoMaintenancePolicy;
import com.ibm.siapi.index.BaseDocument;
import com.ibm.siapi.index.Category;
import com.ibm.siapi.index.DocStats;
import com.ibm.siapi.index.Field;
import com.ibm.siapi.index.IndexStats;
import com.ibm.siapi.index.RawDocument;
import com.ibm.siapi.index.WordStats;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Adds SIAPI documents to an engine index. Each operation opens the index from workingDirectory
 * and closes it again, as JSSearchable does, so no index handle is kept between calls.
 */
public class JSIndex implements com.ibm.siapi.index.Index
{
	/** The charset of the documents' bytes. */
	static final String CHARSET = "UTF-8";

	private static final String ATTRIBUTE_SEPERATOR_CHARS = "@@";

	/**
	 * The folder as given; it is read again on every open.
	 */
	String workingDirectory = null;

	/**
	 * Chosen once at construction; picks openDoubleIndex over openIndex on every open.
	 */
	private boolean isDouble = false;

	public JSIndex(ApplicationInfo applicationInfo, String workingDirectory, boolean doubleIndex)
	{
		this.workingDirectory = workingDirectory;
		isDouble = doubleIndex;
	}

	/**
	 * Opens the engine index for writing. The caller closes it.
	 */
	public Index getIndex() throws SiapiException
	{
		try {
			CachedIndexFactory indexFactory = CachedIndexFactory.getSingleInstance();
			IndexOpenParams params = new IndexOpenParams(new File(workingDirectory));
			// Read-write mode is needed because add and build write through the handle this
			// returns.
			params.setMode(PersistentStore.READ_WRITE_MODE);
			return isDouble ? indexFactory.openDoubleIndex(params) : indexFactory.openIndex(params);
		} catch (IndexWrongVersionException e) {
			// A version mismatch gets its own codes, apart from every other open failure.
			throw new SiapiException(2, 13, e);
		} catch (JuruException e) {
			throw new SiapiException(2, 6, e);
		}
	}

	public void closeIndex(Index index) throws SiapiException
	{
		try {
			// A null handle is skipped, so closing it does nothing.
			if (index != null) {
				index.close();
			}
		} catch (JuruException e) {
			throw new SiapiException(2, 6, e);
		}
	}

	/**
	 * Makes the engine document of a SIAPI document and its text: its fields, its categories, the
	 * attribute categories that $doctype::, $source:: and $language:: search (values in lower
	 * case), its ACL and the properties a search result shows.
	 */
	public static StringDocument createJuruDocument(BaseDocument document, String text)
			throws JuruException, InstantiationException
	{
		StringDocument doc = new StringDocument(document.getDocumentID());
		doc.setContent(text);
		// Keys and values are cast to String, so a property of any other type throws
		// ClassCastException here.
		for (Iterator i = document.getProperties().entrySet().iterator(); i.hasNext();) {
			Map.Entry property = (Map.Entry) i.next();
			doc.addStringProperty((String) property.getKey(), (String) property.getValue(), false, true);
		}
		// A null type, source or language adds neither the property nor the category.
		addAttribute(doc, JSSearchable.ATTRIBUTE_DOCTYPE_STR, "type", document.getDocumentType());
		addAttribute(doc, JSSearchable.ATTRIBUTE_SOURCE_STR, "source", document.getDocumentSource());
		addAttribute(doc, JSSearchable.ATTRIBUTE_LANGUAGE_STR, "language", document.getLanguage());
		Category[] categories = document.getCategories();
		// A null category array counts as no categories.
		for (int i = 0; categories != null && i < categories.length; i++) {
			doc.addCategory(categories[i].getID());
		}
		doc.addACLStrings(document.getACL());
		if (document.getDate() != null) {
			doc.setDate(document.getDate());
		}
		return doc;
	}

	/**
	 * Adds the fields of a SIAPI document to its engine document.
	 */
	public static void addFields(StringDocument doc, Iterator fields)
	{
		while (fields.hasNext()) {
			Field field = (Field) fields.next();
			// Each field keeps the searchable and returnable flags it came with.
			doc.addField(field.getName(), field.getTextAsString(), field.getIsSearchable(), field.getIsReturnable());
		}
	}

	/**
	 * The text of a document, decoded from its bytes.
	 */
	public static String getText(RawDocument document) throws SiapiException
	{
		try {
			// UTF-8 is always present in Java, so the catch is only there for the checked
			// exception.
			return new String(document.getBytes(), CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new SiapiException(1, 5, e);
		}
	}

	private static void addAttribute(StringDocument doc, String attribute, String property, String value)
	{
		if (value != null) {
			// The property keeps the value as given, such as "HTML", while the category holds it
			// in lower case.
			doc.addStringProperty(property, value, false, true);
			doc.addCategory(attribute + ATTRIBUTE_SEPERATOR_CHARS + value.toLowerCase());
		}
	}

	public void addDocument(RawDocument document) throws SiapiException
	{
		add(document, false);
	}

	public void addOrReplaceDocument(RawDocument document) throws SiapiException
	{
		add(document, true);
	}

	private void add(RawDocument document, boolean replace) throws SiapiException
	{
		// Opened outside the try, so the finally only closes a handle that was really obtained; if
		// the open fails there is nothing to close.
		Index index = getIndex();
		try {
			StringDocument doc = createJuruDocument(document, getText(document));
			addFields(doc, document.getFields(true));
			// Only the replacing path checks for an existing document; plain addDocument adds
			// without looking.
			if (replace && index.isDocExist(doc.getName())) {
				index.removeDocument(doc.getName());
			}
			index.addDocument(doc);
		} catch (JuruException e) {
			// Both build failures give the same codes and keep their cause.
			throw new SiapiException(1, 6, e);
		} catch (InstantiationException e) {
			throw new SiapiException(1, 6, e);
		} finally {
			closeIndex(index);
		}
	}

	public void removeDocument(String documentID) throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	public void build() throws SiapiException
	{
		// build opens its own handle, so adding documents and building are separate opens of the
		// same folder.
		Index index = getIndex();
		try {
			index.build();
		} catch (JuruException e) {
			throw new SiapiException(1, 6, e);
		} finally {
			closeIndex(index);
		}
	}

	public void reorganize() throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	public void setProperty(String propName, String newValue) throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	public String getProperty(String propName)
	{
		// Returns null, so callers must treat every property as missing.
		return null;
	}

	public Properties getProperties()
	{
		return null;
	}

	public IndexStats getStatistics()
	{
		return null;
	}

	public DocStats getDocStatistics(String documentID)
	{
		return null;
	}

	public Iterator getDocStatistics()
	{
		return null;
	}

	public WordStats getWordStatistics(String word)
	{
		return null;
	}

	public Iterator getWordStatistics()
	{
		return null;
	}

	/**
	 * @return the ISO 639 code of the index language, or null when the index can't be opened
	 */
	public String getDefaultLanguage()
	{
		try {
			// Even this read opens the index read-write; any SiapiException, from opening or from
			// closing, makes the result null.
			Index index = getIndex();
			try {
				return JSLanguage.ISO639ANamefromJuruName(index.getLanguage());
			} finally {
				closeIndex(index);
			}
		} catch (SiapiException e) {
			return null;
		}
	}

	/**
	 * The language is fixed when the collection is created; nothing is stored here.
	 */
	public void setDefaultLanguage(String language)
	{
	}

	public String getIndexID()
	{
		return null;
	}

	public void setSpellCorrectionEnabled(boolean enabled) throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	public boolean isSpellCorrectionEnabled()
	{
		return false;
	}

	public AutoMaintenancePolicy getAutoMaintenancePolicy()
	{
		return null;
	}

	public void setAutoMaintenancePolicy(AutoMaintenancePolicy policy) throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	public CollectionInfo getCollectionInfo()
	{
		return null;
	}
}
