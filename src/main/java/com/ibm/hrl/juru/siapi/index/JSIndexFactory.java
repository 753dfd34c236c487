package com.ibm.hrl.juru.siapi.index;

import com.ibm.hrl.juru.siapi.JSSiapaiExceptionNotSupported;
import com.ibm.hrl.juru.siapi.common.JSBaseFactory;
import com.ibm.siapi.SiapiException;
import com.ibm.siapi.defaultImpl.DefaultCategory;
import com.ibm.siapi.defaultImpl.DefaultDocument;
import com.ibm.siapi.defaultImpl.DefaultField;
import com.ibm.siapi.index.AutoMaintenancePolicy;
import com.ibm.siapi.index.Category;
import com.ibm.siapi.index.Field;
import com.ibm.siapi.index.FieldsPolicy;
import com.ibm.siapi.index.IndexFactory;
import com.ibm.siapi.index.IndexService;
import com.ibm.siapi.index.RawDocument;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * Hands out the index service and the documents, fields and categories it takes.
 */
public class JSIndexFactory extends JSBaseFactory implements IndexFactory
{
	public IndexService getIndexService(Properties connectionProperties) throws SiapiException
	{
		// The connection properties are ignored. Each call returns a new, independent service.
		return new JSIndexService();
	}

	/**
	 * The text is kept as bytes in JSIndex.CHARSET, which JSIndex decodes it with.
	 */
	public RawDocument createDocument(String documentID, String text, String documentType, String documentSource)
			throws SiapiException
	{
		try {
			return new DefaultDocument(documentID, documentType, documentSource, null, null,
					text.getBytes(JSIndex.CHARSET));
		} catch (UnsupportedEncodingException e) {
			throw new SiapiException(1, 5, e);
		}
	}

	public RawDocument createDocument(String documentID, byte[] byteBuf, String documentType, String documentSource)
			throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	public RawDocument createDocument(String documentID, char[] charBuf, String documentType, String documentSource)
			throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	/**
	 * The field is searchable, by itself too, and not returnable until set so.
	 */
	public Field createField(String fieldName, String value) throws SiapiException
	{
		return new DefaultField(null, value.toCharArray(), 0, value.length(), fieldName, null, true, true, false);
	}

	public AutoMaintenancePolicy createAutoMaintenancePolicy(int buildInterval, int buildThreshold, int reorgThreshold)
			throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	public Category createCategory(String id, String name, double confidence) throws SiapiException
	{
		return new DefaultCategory(id, name, confidence);
	}

	public FieldsPolicy createFieldsPolicy()
	{
		return new JSFieldsPolicy();
	}
}
