/*
 * Turns a two-letter ISO 639 language code into a configured Juru Language object, and maps a
 * stemmed Juru language back to its code. A static block fills three maps once, when the class
 * loads: langType gives each code a language-type constant, juruStemLangName gives stemmed codes
 * their Juru stemmer name, and iso639aNamesFromJuruName holds the reverse of that name map.
 * getJuruLanguageFromISO639A reads the type for a code. It then builds either a StemmedLanguage
 * from the stemmer name, or one of the n-gram Language classes with a window of 2 or 3, and sets
 * the Locale. ISO639ANamefromJuruName looks up a language's name in the reverse map.
 */
package com.ibm.hrl.juru.siapi.common;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Language;
import com.ibm.hrl.juru.LanguageInterface.NgramLanguageDescriptor;
import com.ibm.hrl.juru.LanguageInterface.StemmedLanguageDescriptor;
import com.ibm.hrl.juru.LanguageParam;
import com.ibm.hrl.juru.NgramLanguage;
import com.ibm.hrl.juru.NgramMixedLanguage;
import com.ibm.hrl.juru.NgramStrictLanguage;
import com.ibm.hrl.juru.NgramStrictMixedLanguage;
import com.ibm.hrl.juru.StemmedLanguage;
import com.ibm.siapi.SiapiException;

import java.util.HashMap;
import java.util.Locale;

/** 
 * mapping of Juru languages to ISO code
 */
public class JSLanguage {
    /**
     * STEMMED
     */
    private final static int LANGUAGE_TYPE_STEMMED = 0;

    /**
     * 2-ngram
     */
    private final static int LANGUAGE_TYPE_NGRAM_WINDOW_2 = 1;

    /**
     * 3-ngram
     */
    private final static int LANGUAGE_TYPE_NGRAM_WINDOW_3 = 2;

    /**
     * 2-ngram Mixed
     */
    private final static int LANGUAGE_TYPE_NGRAM_MIXED_WINDOW_2 = 3;

    /**
     * 3-ngram Mixed
     */
    private final static int LANGUAGE_TYPE_NGRAM_MIXED_WINDOW_3 = 4;

    /**
     * 2-ngram Strict (For the languages which the white space is unreliable)
     */
    private final static int LANGUAGE_TYPE_NGRAM_STRICT_WINDOW_2 = 5;

    /**
     * 3-ngram Strict
     */
    private final static int LANGUAGE_TYPE_NGRAM_STRICT_WINDOW_3 = 6;

    /**
     * 3-ngram Strict Mixed
     */
    private final static int LANGUAGE_TYPE_NGRAM_STRICT_MIXED_WINDOW_3 = 8;

    /**
     * 2-ngram Strict PhraseExpansion (Japanese special)
     */
    private final static int LANGUAGE_TYPE_JAPANESE_KOREAN = 9;

	// A map between ISO639A language name (2 letter) to Juru
	private static HashMap juruStemLangName = null;
	// A map between the Juru language name to the public ISO 639A Name.
	private static HashMap iso639aNamesFromJuruName = null;

    /**
     * Keys are upper-case two-letter codes, and each value is one of the LANGUAGE_TYPE constants.
     * That value alone decides which Language class getJuruLanguageFromISO639A builds and which
     * window size it passes.
     */
    private static HashMap langType = null;   
    
	static {
		// No shown method writes to these maps after this block, so every later call only reads
		// tables that are fixed at class load.
		juruStemLangName = new HashMap();

		langType = new HashMap();
		// This reverse map is filled only from stemmed_names, so it holds just the thirteen
		// stemmer names listed there. N-gram codes have no entry in it.
		iso639aNamesFromJuruName = new HashMap();

		// Special JAVA HashMap constant table initialization solution.

		// ISO LANG CODE 	-->	Language type.
		langType.put("AA", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Afar,
		// Lookups are exact HashMap matches, so callers must pass the upper-case form used here.
		// "en" or "eng" is not found and leads to the bad-code exception.
		langType.put("AB", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Abkhazian,
		langType.put("AF", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Afrikaans,
        langType.put("AM",new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Amharic,
		// Every code given LANGUAGE_TYPE_STEMMED also needs an entry in juruStemLangName. The
		// stemmed branch passes that name to StemmedLanguageDescriptor, and a missing entry would
		// pass null instead.
		langType.put("AR", new Integer(LANGUAGE_TYPE_STEMMED)); // Arabic,
        langType.put("AS",new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Assamese,
        langType.put("AY",new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Aymara,
        langType.put("AZ",new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Azerbaijani,
		langType.put("BA", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Bashkir,
		langType.put("BE", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Byelorussian,
		langType.put("BG", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Bulgarian,
		langType.put("BH", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Bihari,
		langType.put("BI", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Bislama,
		langType.put("BN", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Bengali;
																	// Bangla,
		langType.put("BO", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Tibetan,
		langType.put("BR", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Breton,
		langType.put("CA", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Catalan,
		langType.put("CO", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Corsican,
		langType.put("CS", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Czech,
		langType.put("CY", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Welsh,
		langType.put("DA", new Integer(LANGUAGE_TYPE_STEMMED)); // Danish,
		langType.put("DE", new Integer(LANGUAGE_TYPE_STEMMED)); // German,
		langType.put("DZ", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Bhutani,
		// Greek, Hebrew and Ukrainian are the only codes given the mixed 3-gram type. That type
		// builds an NgramMixedLanguage rather than a plain NgramLanguage.
		langType.put("EL", new Integer(LANGUAGE_TYPE_NGRAM_MIXED_WINDOW_3)); // Greek,
		langType.put("EN", new Integer(LANGUAGE_TYPE_STEMMED)); // English,
		langType.put("EO", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Esperanto,
		langType.put("ES", new Integer(LANGUAGE_TYPE_STEMMED)); // Spanish,
		langType.put("ET", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Estonian,
		langType.put("EU", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Basque,
		langType.put("FA", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Persian,
		langType.put("FI", new Integer(LANGUAGE_TYPE_STEMMED)); // Finnish,
		langType.put("FJ", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Fiji,
		langType.put("FO", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Faroese,
		langType.put("FR", new Integer(LANGUAGE_TYPE_STEMMED)); // French,
		langType.put("FY", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Frisian,
		langType.put("GA", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Irish,
		langType.put("GD", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Scots,
																	// Gaelic,
		langType.put("GL", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Galician,
		langType.put("GN", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Guarani,
		langType.put("GU", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Gujarati,

		langType.put("HA", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Hausa,
		langType.put("HE", new Integer(LANGUAGE_TYPE_NGRAM_MIXED_WINDOW_3)); // Hebrew
																			// (formerly
																			// iw),
		langType.put("HI", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Hindi,
		langType.put("HR", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Croatian,
		langType.put("HU", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Hungarian,
		langType.put("HY", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Armenian,
		langType.put("IA", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Interlingua,
		langType.put("IE", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Interlingue,
		langType.put("IK", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Inupiak,
		langType.put("ID", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Indonesian
																		// (formerly
																		// in),
		langType.put("IS", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Icelandic,
		langType.put("IT", new Integer(LANGUAGE_TYPE_STEMMED)); // Italian,
		langType.put("IU", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Inuktitut
																		// (Eskimo),
        langType.put("JA",new Integer(LANGUAGE_TYPE_JAPANESE_KOREAN )); // Japanese,
		langType.put("JV", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Javanese,
		langType.put("KA", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Georgian,
		langType.put("KK", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Kazakh,
		langType.put("KL", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Greenlandic,
		langType.put("KM", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Cambodian,
        langType.put("KN",new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Kannada,
		langType.put("KO", new Integer(LANGUAGE_TYPE_JAPANESE_KOREAN )); // Korean,
		langType.put("KS", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Kashmiri,
		langType.put("KU", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Kurdish,
		langType.put("KY", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Kirghiz,
        langType.put("LA",new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Latin,
		langType.put("LN", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Lingala,
		langType.put("LO", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Laothian,
		langType.put("LT", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Lithuanian,
		langType.put("LV", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Latvian,
																		// Lettish,
		langType.put("MG", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Malagasy,
		langType.put("MI", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Maori,
		langType.put("MK", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Macedonian,
        langType.put("ML",new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Malayali
		langType.put("MN", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Mongolian,
		langType.put("MO", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Moldavian,
		langType.put("MR", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Marathi,
																		// (Modern),
		langType.put("MS", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Malay,
		langType.put("MT", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Maltese,
		langType.put("MY", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Burmese,
		langType.put("NA", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Nauru,
		langType.put("NE", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Nepali,
		langType.put("NL", new Integer(LANGUAGE_TYPE_STEMMED)); // Dutch,
		langType.put("NO", new Integer(LANGUAGE_TYPE_STEMMED)); // Norwegian,
		langType.put("OC", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Occitan,
		langType.put("OM", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // (Afan)
																		// Oromo,
		langType.put("OR", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Oriya,
        langType.put("PA",new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Punjabi,
		langType.put("PL", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Polish,
		langType.put("PS", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Pashto,
																		// Pushto,
		langType.put("PT", new Integer(LANGUAGE_TYPE_STEMMED)); // Portuguese,
		langType.put("QU", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Quechua,
		langType.put("RM", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Rhaeto-Romance,
		langType.put("RN", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Kurundi,
		// Romanian is stemmed but does not appear in stemmed_names. Its stemmer name, "Italian",
		// comes from the separate put after the loop, so "RO" and "IT" get the same stemmer name.
		langType.put("RO", new Integer(LANGUAGE_TYPE_STEMMED)); // Romanian,
		langType.put("RU", new Integer(LANGUAGE_TYPE_STEMMED)); // Russian,
		langType.put("RW", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Kinyarwanda,
		langType.put("SA", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Sanskrit,
		langType.put("SD", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Sindhi,
        langType.put("SG",new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Sangho,
		langType.put("SH", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Serbo-Croatian,
		langType.put("SI", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Sinhalese,
		langType.put("SK", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Slovak,
		langType.put("SL", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Slovenian,
		langType.put("SM", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Samoan,
		langType.put("SN", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Shona,
		langType.put("SO", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Somali,
		langType.put("SQ", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Albanian,
		langType.put("SR", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Serbian,
		langType.put("SS", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Siswati,
		langType.put("ST", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Sesotho,
		langType.put("SU", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Sundanese,
		langType.put("SV", new Integer(LANGUAGE_TYPE_STEMMED)); // Swedish,
		langType.put("SW", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Swahili,
		langType.put("TA", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Tamil,
		langType.put("TE", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Tegulu,
		langType.put("TG", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Tajik,
        // Thai and Chinese use the strict 2-gram type, so they get an NgramStrictLanguage with
        // window 2 instead of the 3-gram NgramLanguage most codes receive.
        langType.put("TH",new Integer(LANGUAGE_TYPE_NGRAM_STRICT_WINDOW_2)); // Thai, Special Strict mode
		langType.put("TI", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Tigrinya,
		langType.put("TK", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Turkmen,
		langType.put("TL", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Tagalog,
		langType.put("TN", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Setswana,
		langType.put("TO", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Tonga,
		langType.put("TR", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Turkish,
		langType.put("TS", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Tsonga,
		langType.put("TT", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Tatar,
		langType.put("TW", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Twi,
        langType.put("UG",new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Uigur,
		langType.put("UK", new Integer(LANGUAGE_TYPE_NGRAM_MIXED_WINDOW_3)); // Ukrainian,
		langType.put("UR", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Urdu,
		langType.put("UZ", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Uzbek,
		langType.put("VI", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Vietnamese,
		langType.put("VO", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Volapuk,
		langType.put("WO", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Wolof,
		langType.put("XH", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Xhosa,
		langType.put("YI", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Yiddish,
		langType.put("YO", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Yoruba,
		langType.put("ZA", new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Zhuang,
        langType.put("ZH",new Integer(LANGUAGE_TYPE_NGRAM_STRICT_WINDOW_2)); // Chinese, Special Strict mode
        langType.put("ZU",new Integer(LANGUAGE_TYPE_NGRAM_WINDOW_3)); // Zulu,
        
        // Each row is {ISO code, Juru stemmer name}. To add a stemmed language, give it a row here
        // and a LANGUAGE_TYPE_STEMMED entry in langType, so it can be both built and mapped back.
        String stemmed_names[][] = {
        				{"EN","STEMMED: ENGLISH"},
            			{"AR","Arabic"},
            			{"DA","Danish"},
            			{"NL","Dutch"},
            			{"FI","Finnish"},
            			{"FR","French"},
            			{"DE","German"},
            			{"IT","Italian"},
            			{"NO","Norwegian"},
            			{"PT","Portuguese"},
            			{"RU","Russian"},
            			{"ES","Spanish"},
            			{"SV","Swedish"}
        			};
        			
        // Each row is written in both directions. For example, {"DA","Danish"} makes "DA" build a
        // Danish stemmer and makes "Danish" map back to "DA".
        for (int i = 0; i < stemmed_names.length ; i++){
        	juruStemLangName.put(stemmed_names[i][0], stemmed_names[i][1]);
            // If two rows shared a stemmer name, the later row would overwrite the earlier one in
            // this reverse map. The RO entry added after the loop never touches this map, so
            // "Italian" maps back only to "IT".
            iso639aNamesFromJuruName.put(stemmed_names[i][1], stemmed_names[i][0]);
        }
		
		// Be careful: Name collision: Romanian is the same as Italian now.
		juruStemLangName.put("RO", "Italian");
		// END OF COLLISION.
	}
	
	/**
	 * ISO639A names from juru names 
	 * @param l - juru Language 
	 * @return name
	 */
	public static String ISO639ANamefromJuruName(Language l){
		// For null return null;
		if (l == null)
			return null;
		
		// Returns the code stored for the language's name, or null when that name is not one of
		// the thirteen stemmer names. A null Language is handled above and also yields null.
		return (String) iso639aNamesFromJuruName.get(l.getName());
	}
	
	/**
	 * get Juru language from the iso639A language code 
	 * @param code - the ISO 639A language code 
	 * @return Juru language
	 */
	public static Language getJuruLanguageFromISO639A(String code) 
		throws SiapiException{
		
		// HashMap.get returns null for both an unknown code and a null code, so both cases reach
		// the exception below instead of failing later.
		Integer type = (Integer)langType.get(code); 
		if (type == null){
			// Unknown codes are reported as a SiapiException whose cause carries the text "Bad
			// Language Code". No default language is chosen.
			throw new SiapiException(1, 5, 
			        new Throwable( "Bad Language Code"));
		}

		// Stemmed path, traced for "DE": the type is 0 (LANGUAGE_TYPE_STEMMED), the stemmer name
		// is "German", and the descriptor is built with internal stop words and the internal
		// abbreviation dictionary enabled.
		if (type.intValue() == LANGUAGE_TYPE_STEMMED){
			String juruName = (String)juruStemLangName.get(code);
			StemmedLanguageDescriptor descriptor = new StemmedLanguageDescriptor(juruName);
			descriptor.setUseInternalStopWords(true);
			descriptor.setUseInternalAbbrevDic(true);
			LanguageParam param = new LanguageParam(descriptor);
			try{

				// The result is typed as the general Language, so the locale and return code below
				// work the same whatever class was built.
				Language j_l = new StemmedLanguage(param, true, true, true);
				// java.util.Locale lower-cases the language argument, so the code "DE" becomes a
				// locale whose language is "de".
				j_l.setLocale(new Locale(code));
				return j_l;
			}catch ( JuruException jex){
				// A JuruException thrown while building the language is wrapped as the cause of a
				// SiapiException. Callers then deal with SiapiException alone but can still reach
				// the underlying error.
				throw new SiapiException(1, 7, jex);
			}
		}
		else{
			// The n-gram descriptor takes no language name. Behaviour comes from the class and
			// window size chosen in the switch. Like the stemmed path it enables internal stop
			// words and the abbreviation dictionary, and it also calls extractOriginalWords, which
			// the stemmed path does not.
			NgramLanguageDescriptor descriptor = new NgramLanguageDescriptor();
			descriptor.setUseInternalStopWords(true);
			descriptor.setUseInternalAbbrevDic(true);
			descriptor.extractOriginalWords();
			LanguageParam param = new LanguageParam(descriptor);
			try{
				Language language = null;
				// The switch reads the same langType entry again as the type above. For example,
				// "PL" has type 2 and builds NgramLanguage with window 3, while "ZH" has type 5
				// and builds NgramStrictLanguage with window 2. The short casts match the
				// constructors' window parameter.
				switch ( ((Integer)langType.get(code)).intValue()){
				case LANGUAGE_TYPE_NGRAM_WINDOW_2:
				    language = new NgramLanguage(param, (short)2);
					break;
				case LANGUAGE_TYPE_NGRAM_WINDOW_3:
				    language = new NgramLanguage(param, (short)3);
					break;
				case LANGUAGE_TYPE_NGRAM_MIXED_WINDOW_2:
				    language = new NgramMixedLanguage(param, (short)2);
					break;
                case LANGUAGE_TYPE_NGRAM_MIXED_WINDOW_3:
                    language = new NgramMixedLanguage(param, (short)3);
					break;                    
				case LANGUAGE_TYPE_NGRAM_STRICT_WINDOW_2:
				    language = new NgramStrictLanguage(param, (short)2);
					break;
                case LANGUAGE_TYPE_NGRAM_STRICT_WINDOW_3:
                    language = new NgramStrictLanguage(param, (short)3);
					break;
                case LANGUAGE_TYPE_NGRAM_STRICT_MIXED_WINDOW_3:
                    language = new NgramStrictMixedLanguage(param, (short)3);
                    break;
                case LANGUAGE_TYPE_JAPANESE_KOREAN:
                	// The object is held as NgramStrictLanguage so that enablePhraseExpansion can
                	// be called on it before it is assigned to the general Language variable.
                	NgramStrictLanguage ngLang = new NgramStrictLanguage(param, (short)2); // Expension
                	ngLang.enablePhraseExpansion(true);
                    language = ngLang;
		            break;
				default:
					break;
				}

			
				// Every n-gram branch gets its locale here, after construction, the same way as
				// the stemmed path. For "JA" the locale's language is "ja".
				language.setLocale(new Locale(code));
				return (Language) language;
				}catch ( JuruException jex){
					// Same wrapping as the stemmed path: construction failures, including a
					// failure to enable phrase expansion, come out as SiapiException with the
					// JuruException as cause.
					throw new SiapiException(1, 7, jex);
				}

		}

		
	}

	/**
	 * Returns a constant licence banner. It reads and changes no state of the language maps.
	 */
	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Corporation.                                                       */\n/**************************************************************************/";
	}
}
