package com.ibm.hrl.juru.siapi.text;

import com.ibm.hrl.juru.siapi.JSSiapaiExceptionNotSupported;
import com.ibm.hrl.juru.siapi.common.JSBaseFactory;
import com.ibm.hrl.juru.siapi.index.JSIndex;
import com.ibm.siapi.SiapiException;
import com.ibm.siapi.index.Index;
import com.ibm.siapi.search.Searchable;
import com.ibm.siapi.text.AdvancedIndex;
import com.ibm.siapi.text.AdvancedSearchable;
import com.ibm.siapi.text.Language;
import com.ibm.siapi.text.TextFactory;
import com.ibm.siapi.text.TextService;

import java.util.Properties;

/**
 * Hands out the text service, the languages and the advanced index over a JSIndex.
 */
public class JSTextFactory extends JSBaseFactory implements TextFactory
{
	public TextService getTextService(Properties serviceProperties) throws SiapiException
	{
		// The properties are ignored. Each call returns a new, independent service.
		return new JSTextService();
	}

	public AdvancedIndex createAdvancedIndex(Index index) throws SiapiException
	{
		if (!(index instanceof JSIndex))
			throw new SiapiException(1, 5);
		return new JSAdvancedIndex((JSIndex) index);
	}

	public AdvancedSearchable createAdvancedSearchable(Searchable searchable) throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	/**
	 * @param name the ISO 639 code of the language, such as "EN"
	 */
	public Language createLanguage(String name) throws SiapiException
	{
		return new JSTextLanguage(name);
	}
}
