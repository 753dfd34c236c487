package com.ibm.hrl.juru.siapi.text;

import com.ibm.hrl.juru.siapi.common.JSLanguage;
import com.ibm.siapi.SiapiException;
import com.ibm.siapi.text.Language;

/**
 * A language named by its ISO 639 code, with the engine language that parses it.
 */
public class JSTextLanguage implements Language
{
	private static final long serialVersionUID = 1L;

	private String name;

	private com.ibm.hrl.juru.Language juruLanguage;

	public JSTextLanguage(String name) throws SiapiException
	{
		if (name == null)
			throw new SiapiException(1, 5);
		this.name = name;
		// JSLanguage takes the codes in upper case.
		juruLanguage = JSLanguage.getJuruLanguageFromISO639A(name.toUpperCase());
	}

	public String getName()
	{
		return name;
	}

	public com.ibm.hrl.juru.Language getJuruLanguage()
	{
		return juruLanguage;
	}
}
