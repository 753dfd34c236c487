/*
 * Holds one spell correction: the query substring and its suggested replacements, both fixed by
 * the constructor and returned by the getters.
 */
package com.ibm.hrl.juru.siapi.search;

import com.ibm.siapi.search.SpellCorrection;

/**
 * spell check
 */
public class JSSpellCorrection implements SpellCorrection {
	private static final long serialVersionUID = 876260935586149607L;
	private String querySubstring = null;
    private String[] suggestions = null;

    /**
     * Create a new JSSpellCorrection.
     * 
     * @param substring
     * @param suggestions
     */
    public JSSpellCorrection(String substring, String[] suggestions) {
        super();
        this.querySubstring = substring;
        // The array is stored as given and getSuggestions returns that same array, so the caller
        // and this object share it.
        this.suggestions = suggestions;
    }

    /**
     * @see com.ibm.siapi.search.SpellCorrection#getQuerySubstring()
     */
    public String getQuerySubstring() {
        return querySubstring;
    }

    /**
     * @see com.ibm.siapi.search.SpellCorrection#getSuggestions()
     */
    public String[] getSuggestions() {
        return suggestions;
    }
}
