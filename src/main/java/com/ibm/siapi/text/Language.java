package com.ibm.siapi.text;

import java.io.Serializable;

/*
 * The Language object is used to identify languages in a very generic
 * and reasonably extensible way.  For common Western languages, use
 * the ISO 2 or 3-letter language code If not a recognized ISO language code, get the
 * get the language name by package or class name.  If
 * neither of those work as a language identifier (eg. not a Java based
 * language processor?), define the language name as a text string
 * but make sure it is repeatably identifiable.  For example if the
 * language is "Khmer" the implementation could require this appear as
 * "KHMER", or "khmer" consistently - without having to be either
 * guessed at, or enciphered off some other way later by an application.
 * <p>
 * Customers choices for language names may differ from the ISO codes,
 * but if so the language names must be persistantly identifiable so that
 * they can be converted to and from the "generic" identifier by a
 * middle-tier application, if need be.
 * <p>
 * Note that this does not support a multi-lingual representations of text strings,
 * for specific languages, particularly those with a character, pictogram or ideographic basis.
 * Any requirements to support multiple representations of the "same string"
 * in different languages would need to be addressed outside of the specification for now
 * (eg. accept as a limitation.).  If a particular linguistic tokenizer implementation uses
 * a generated ISO Language code or spoken language code as input for indexing it's data,
 * then an applications that depends on specific encoding semantics must create and map
 * it's own identifier for a string to it's value in
 */
public interface Language extends Serializable
{
	/*
	 * Gets the name of the language
	 * @returns the name of the language, in an indentifiable format
	 */
	public abstract String getName ();
}
