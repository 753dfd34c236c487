package com.ibm.hrl.juru.siapi.query.parser;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.query.QueryFactory;

import java.util.Hashtable;

/**
 * This is a state-machine defining what symbols have to be parsed in a complex
 * query for search.
 * It contains everything needed for parsing the syntactical aspects of the query language
 * and defines the grammar: entries are delimited by spaces; an entry may start with a
 * +, - or ^ symbol; phrases are delimited by ""s; fields are signified by a field name and 
 * a ':' preceding a token.
 */
public class QuerySyntaxAutomaton {
	/** The next character is a space. */
	protected static final int SPACE = 0;
	/** The next character is a '"'. */
	protected static final int QUOTE = 1;
	/** The next character is a ':'. */
	protected static final int COLON = 2;
	/** The next character is a '+', '-', or '^'. */
	protected static final int APPEARANCE_MODIFIER = 3;
	/** Any other character is next. */
	protected static final int OTHER = 4;
	/** We are at the end of the string to parse. */
	protected static final int EOF = 5;
	/** Next character is an '('. */
	protected static final int OPEN_PARENTHESIS = 6;
	/** Next character is an ')'. */
	protected static final int CLOSE_PARENTHESIS = 7;
	/** Next character is an '=' or a '~'. */
	protected static final int MATCH_TYPE = 8;
	/** Next character is an '*'. */
	protected static final int ASTERISK = 9;
	/** Next character is an '\''. */
	protected static final int SINGLE_QUOTE = 10;
	/** Next character is an '\'. */
	protected static final int BACKSLASH = 11;
	
	// Parser states
	/** The parser is not currently inside a word. */
	protected static final int BEFORE_WORD = 0;
	/** The parser is currently inside a phrase. */
	protected static final int INSIDE_PHRASE = 1;
	/** The parser is currently inside an opaque term. */
	protected static final int INSIDE_OPAQUE = 2;
	/** The parser started to escape to the character next to the backslash. */
	protected static final int AFTER_BACKSLASH = 3;
	/** The parser is inside a word that may turn out to be a field name. */
	protected static final int INSIDE_FIELD = 4;
	/** The parser is currently inside a word. */
	protected static final int INSIDE_WORD = 5;
	/** An appearance character was found. */
	protected static final int AFTER_APPEARANCE = 6;
	/** A field name followed by a ':' was found. */
	protected static final int AFTER_COLON = 7;
	/** A field name followed by two ':' was found. */
	protected static final int AFTER_TWO_COLONS = 8;
	/** A match type symbol was found. */
	protected static final int AFTER_MATCH_TYPE = 9;
	/** The parser is at the end of the string. */
	protected static final int AFTER_EOF = 10;
	
	
	// Actions to perform on change of state.
	/** Do nothing. */
	protected static final int NO_OP = 0;
	/** The next character is the first character in the currently parsed token. */
	protected static final int BEGIN_TOKEN_NEXT = 1;
	/** An appearance character was found, apply it. */
	protected static final int SET_APPEARANCE = 2;
	/** The current character is the first character in the currently parsed token. */
	protected static final int BEGIN_TOKEN_HERE = 3;
	/** End of a phrase - add it. */
	protected static final int ADD_PHRASE = 4;
	/** a word has just ended - add it. */
	protected static final int ADD_WORD = 5;
	/** Set the field for words and phrases. */
	protected static final int SET_FIELD = 6;
	/** A term ended. */
	protected static final int RESET_TERM = 7;
	/** Start a OR term. */
	protected static final int START_OR = 8;
	/** End an OR term. */
	protected static final int END_OR = 9;
	/** A match type character was found, apply it. */
	protected static final int SET_MATCH_TYPE = 10;
	/** Remember the position of a '*' character. */
	protected static final int MARK_ASTERISK = 11;
	/** Fall to process special non-OR term actions and finish the OR term. */
	protected static final int SPEC_ADD_WORD_FALL = 12;
	/** Do the special actions needed after a word has ended. */
	protected static final int SPEC_ADD_WORD = 13;
	/** This term belongs to a constraint. */
	protected static final int MARK_CONSTRAINT = 14;
	/** Start an opaque term. */
	protected static final int START_OPAQUE = 15;
	/** Add opaque term that ended. */
	protected static final int ADD_OPAQUE = 16;

	
	/** The state-machine. */
	private static int[][][] nextStateAction =  {
	  // 0 are the actions and 1 is the next-state
	  // one row per state, one entry per symbol class in the order of the symbol constants
                //BEFORE_WORD
		       { { NO_OP, BEFORE_WORD },
		         { BEGIN_TOKEN_NEXT, INSIDE_PHRASE },
		         { BEGIN_TOKEN_HERE, INSIDE_WORD },
		         { SET_APPEARANCE, AFTER_APPEARANCE },
		         { BEGIN_TOKEN_HERE, INSIDE_FIELD },
		         { NO_OP, AFTER_EOF },
		         { START_OR, BEFORE_WORD },
		         { END_OR, BEFORE_WORD },
		         { SET_MATCH_TYPE, AFTER_MATCH_TYPE },
		         { BEGIN_TOKEN_HERE, INSIDE_FIELD },
		         { BEGIN_TOKEN_HERE, INSIDE_FIELD },
		         { BEGIN_TOKEN_HERE, INSIDE_FIELD } },
		    //INSIDE_PHRASE       
               { { NO_OP, INSIDE_PHRASE },
		         { ADD_PHRASE, BEFORE_WORD },
		         { NO_OP, INSIDE_PHRASE },
		         { NO_OP, INSIDE_PHRASE },
		         { NO_OP, INSIDE_PHRASE },
		         { ADD_PHRASE, AFTER_EOF },
		         { NO_OP, INSIDE_PHRASE },
		         { NO_OP, INSIDE_PHRASE },
		         { NO_OP, INSIDE_PHRASE },
		         { NO_OP, INSIDE_PHRASE },
		         { NO_OP, INSIDE_PHRASE },
		         { NO_OP, INSIDE_PHRASE } },
		      //INSIDE_OPAQUE      
		      { { NO_OP, INSIDE_OPAQUE },
			         { NO_OP, INSIDE_OPAQUE },
			         { NO_OP, INSIDE_OPAQUE },
			         { NO_OP, INSIDE_OPAQUE },
			         { NO_OP, INSIDE_OPAQUE },
			         { ADD_OPAQUE, AFTER_EOF },
			         { NO_OP, INSIDE_OPAQUE },
			         { NO_OP, INSIDE_OPAQUE },
			         { NO_OP, INSIDE_OPAQUE },
			         { NO_OP, INSIDE_OPAQUE },
			         { ADD_OPAQUE, BEFORE_WORD },
			         { NO_OP, AFTER_BACKSLASH } },
              //AFTER_BACKSLASH      
              { { NO_OP, INSIDE_OPAQUE },
			         { NO_OP, INSIDE_OPAQUE },
			         { NO_OP, INSIDE_OPAQUE },
			         { NO_OP, INSIDE_OPAQUE },
			         { NO_OP, INSIDE_OPAQUE },
			         { ADD_OPAQUE, AFTER_EOF },
			         { NO_OP, INSIDE_OPAQUE },
			         { NO_OP, INSIDE_OPAQUE },
			         { NO_OP, INSIDE_OPAQUE },
			         { NO_OP, INSIDE_OPAQUE },
			         { NO_OP, INSIDE_OPAQUE },
			         { NO_OP, AFTER_BACKSLASH } },
              //INSIDE_FIELD       
		      { { ADD_WORD, BEFORE_WORD },
                 { NO_OP, INSIDE_FIELD },
                 { SET_FIELD, AFTER_COLON },
		         { NO_OP, INSIDE_FIELD },
		         { NO_OP, INSIDE_FIELD },
		         { ADD_WORD, AFTER_EOF },
		         { NO_OP, INSIDE_FIELD },
		         { SPEC_ADD_WORD, INSIDE_FIELD },
		         { NO_OP, INSIDE_FIELD },
		         { MARK_ASTERISK, INSIDE_FIELD },
		         { NO_OP, INSIDE_FIELD },
		         { NO_OP, INSIDE_FIELD } },
             //INSIDE_WORD      
		     { { ADD_WORD, BEFORE_WORD },
		         { NO_OP, INSIDE_WORD },
		         { NO_OP, INSIDE_WORD },
		         { NO_OP, INSIDE_WORD },
		         { NO_OP, INSIDE_WORD },
		         { ADD_WORD, AFTER_EOF },
		         { NO_OP, INSIDE_WORD },
		         { SPEC_ADD_WORD, INSIDE_WORD },
		         { NO_OP, INSIDE_WORD },
		         { MARK_ASTERISK, INSIDE_WORD },
		         { NO_OP, INSIDE_WORD },
		         { NO_OP, INSIDE_WORD } },
              //AFTER_APPEARANCE  
		     { { RESET_TERM, BEFORE_WORD },
		         { BEGIN_TOKEN_NEXT, INSIDE_PHRASE },
		         { BEGIN_TOKEN_HERE, INSIDE_WORD },
		         { BEGIN_TOKEN_HERE, INSIDE_FIELD },
		         { BEGIN_TOKEN_HERE, INSIDE_FIELD },
		         { NO_OP, AFTER_EOF },
		         { START_OR, BEFORE_WORD },
		         { END_OR, BEFORE_WORD },
		         { BEGIN_TOKEN_HERE, INSIDE_FIELD },
		         { BEGIN_TOKEN_HERE, INSIDE_FIELD },
		         { BEGIN_TOKEN_HERE, INSIDE_FIELD },
		         { BEGIN_TOKEN_HERE, INSIDE_FIELD } },
	 //AFTER_COLON
		 { { ADD_WORD, BEFORE_WORD },
		     { BEGIN_TOKEN_NEXT, INSIDE_PHRASE },
		     { MARK_CONSTRAINT, AFTER_TWO_COLONS },
		     { BEGIN_TOKEN_HERE, INSIDE_WORD },
		     { BEGIN_TOKEN_HERE, INSIDE_WORD },
		     { ADD_WORD, AFTER_EOF },
		     { BEGIN_TOKEN_HERE, INSIDE_WORD },
		     { SPEC_ADD_WORD_FALL, INSIDE_WORD },
		     { BEGIN_TOKEN_HERE, INSIDE_WORD },
		     { BEGIN_TOKEN_HERE, INSIDE_WORD },
		     { BEGIN_TOKEN_HERE, INSIDE_WORD },
		     { BEGIN_TOKEN_HERE, INSIDE_WORD } },
  //AFTER_TWO_COLONS
		 { { ADD_WORD, BEFORE_WORD },
		     { BEGIN_TOKEN_NEXT, INSIDE_PHRASE },
		     { BEGIN_TOKEN_HERE, INSIDE_WORD },
		     { BEGIN_TOKEN_HERE, INSIDE_WORD },
		     { BEGIN_TOKEN_HERE, INSIDE_WORD },
		     { ADD_WORD, AFTER_EOF },
		     { BEGIN_TOKEN_HERE, INSIDE_WORD },
		     { SPEC_ADD_WORD_FALL, INSIDE_WORD },
		     { BEGIN_TOKEN_HERE, INSIDE_WORD },
		     { BEGIN_TOKEN_HERE, INSIDE_WORD },
		     { START_OPAQUE, INSIDE_OPAQUE },
		     { BEGIN_TOKEN_HERE, INSIDE_WORD } },
  //AFTER_MATCH_TYPE
		 { { RESET_TERM, BEFORE_WORD },
		     { BEGIN_TOKEN_NEXT, INSIDE_PHRASE },
		     { BEGIN_TOKEN_HERE, INSIDE_WORD },
		     { SET_APPEARANCE, AFTER_APPEARANCE },
		     { BEGIN_TOKEN_HERE, INSIDE_FIELD },
		     { NO_OP, AFTER_EOF },
		     { START_OR, BEFORE_WORD },
		     { END_OR, BEFORE_WORD },
		     { BEGIN_TOKEN_HERE, INSIDE_FIELD },
		     { BEGIN_TOKEN_HERE, INSIDE_FIELD },
		     { BEGIN_TOKEN_HERE, INSIDE_FIELD },
		     { BEGIN_TOKEN_HERE, INSIDE_FIELD } }
						};


    /** Table to map characters to enumerated symbols represented by the first field in nextStateAction. */
    private static int[] dic;

    /** Table to map characters to values for each symbol. */
    private static int[] values;
    
    /** Table to map attribute names to attribute ids. */
    private static Hashtable attributes;
	    
    static String CONSTRAINT = new String("CONSTRAINT$");
    static String RANGE_CONSTRAINT = new String("RANGE_CONSTRAINT$");
    static String CATEGORY_CONSTRAINT = new String("CATEGORY_CONSTRAINT$");

	    
	    static {
	        dic = new int[256];
	        values = new int[256];
	        // every character defaults to the OTHER symbol
	        for (int i = 0; i < 256; i++) {
	            dic[i] = OTHER;
	            values[i] = OTHER;
	        }
	        
	        // Appearance modifiers

	        dic['+'] = APPEARANCE_MODIFIER;
	        values['+'] = -2;

	        dic['-'] = APPEARANCE_MODIFIER;
	        values['-'] = -3;

	        dic['^'] = APPEARANCE_MODIFIER;
	        values['^'] = -4;

	        // '=' is match type symbol
	        dic['='] = MATCH_TYPE;
	        values['='] = -1;

		    // '~' is match type symbol
		    dic['~'] = MATCH_TYPE;
		    values['~'] = -5;

		    // '*' is the asterisk symbol
		    dic['*'] = ASTERISK;
		    values['*'] = -3;
		    
	        // Delimiters

	        dic[':'] = COLON;
	        dic['\"'] = QUOTE;
	        dic[' '] = SPACE;
	        // Needed because '\t' is not a Unicode space separator, so Character.isSpaceChar alone
	        // would leave it inside a word.
	        dic['\t'] = SPACE;

	        // Parentheses

	        dic['('] = OPEN_PARENTHESIS;
	        dic[')'] = CLOSE_PARENTHESIS;
	        
	        // Quotes

        dic['\''] = SINGLE_QUOTE;
        dic['\\'] = BACKSLASH;
        
        attributes = new Hashtable(4);
		attributes.put("language", new Integer(-1));
		attributes.put("source", new Integer(-2));
		attributes.put("doctype", new Integer(-3));
	    }
	    
	    /**
	     * Parse the given string using the underlying state-machine, raising callbacks to the given parser as it 
	     * reaches the end of tokens.
	     * 
	     * @param q query text as a character array 
	     * @param queryFactory QueryFactory to instantiate query terms
	     * @param callBack parser callback
	     * @throws SiapiException
	     */
	    public static void parse(char[] q, QueryFactory queryFactory, QueryParserCallbacks callBack) throws SiapiException {
	        int state = BEFORE_WORD;   // current parser state
	        int action = NO_OP;         // action currently being executed
	        int charClass;               // symbol class of the current symbol
	        int tokenStart = 0;         // start of a candidate token.
		    // -2 can never equal pos - 1. The value is not cleared between terms; an older
		    // position lies before the current token, so it cannot match the current word's last
		    // character either.
		    int asteriskPositionInToken = -2; // position of the last '*' found
	        int pos = 0;                // position in the query string
	        int length = q.length;      // length of input query string
	        boolean resetTerm = false; // true when the current term ended and its modifiers must be reset
	        boolean startOR = false; // true when document is in the middle of an OR term
	        boolean newWord; // false when the word is an OR separator inside an OR clause

	        // length + 1 marks "no field": every tokenStart is at most length, so field_start <
	        // tokenStart fails and field_start >= field_end holds until SET_FIELD records a name.
	        // field_end is left stale on reset; the marker alone decides.
	        int field_start = length+1, field_end = 0; // Position of the latest field name.
	        // -1 means no modifier was given, which constraintAppearanceNormalizer relies on; it
	        // differs from the -4 that '^' produces.
	        int appearanceModifier = -1; // current appearance value of parsed term
		    // -4 means no match-type prefix; only then does addWord look for a trailing '*' or
		    // '~'.
		    int currentMatchType = -4;  // current matchType of parsed term
		    boolean isConstraint = false;
	        
	        // Every row sends EOF to AFTER_EOF and no EOF action overrides the state, so the loop
	        // ends after one step with pos == length, which adds a pending word, phrase or opaque
	        // term.
	        while (state != AFTER_EOF) {
		        if (pos < length) {
	                // Unicode space separators are caught before the table is consulted; '\n' and
	                // '\r' are not mapped, so they stay part of a word.
	                if (Character.isSpaceChar(q[pos])) {
		                charClass = SPACE;
	                } else {
		                // characters outside the table use the "OTHER" charClass
	                    char aChar = q[pos];
		                // Characters at or above 256 would overrun the tables, so they are read as
		                // OTHER and become word text.
		                charClass = (aChar < 256) ? dic[aChar] : OTHER;
	                }
		        } else {
		                charClass = EOF;
		        }
//		      perform action associated with the state/symbol-class pair
		        action = nextStateAction[state][charClass][0];

//		      identify next state
		        state = nextStateAction[state][charClass][1];

		        switch (action) {
	                case NO_OP:
	                    break;
	                case SET_APPEARANCE:
	                    appearanceModifier = values[q[pos]];
	                    break;
		        	case BEGIN_TOKEN_NEXT:
		        	    // The opening quote is left out of the phrase, and the closing quote's
		        	    // position is its end.
		        	    tokenStart = pos+1;
		        	    break;
	                case BEGIN_TOKEN_HERE:
	                    tokenStart = pos;
	                    break;
	                case ADD_PHRASE:
	                    // An empty "" adds nothing but still ends the term. Phrases ignore
	                    // isConstraint, so cat::"x" is added as the phrase x in field cat.
	                    if (pos > tokenStart) {
	                        String fieldName = null;
	                        if (field_start < tokenStart) {
	                            fieldName = new String(q, field_start, field_end - field_start);
	                        }
	                        callBack.addPhrase(appearanceModifier, currentMatchType, fieldName, q, tokenStart, pos - tokenStart);
	                    }
	                    resetTerm = true;
	                    break;
	                case ADD_WORD:
	                    // Same separator rule as the basic grammar, but only for a token without a
	                    // field: in "(a OR b)" the OR is dropped, while "f:OR" is added as a word.
	                    newWord = true;

	     //                                 Special condition for "OR"
	                    if (startOR &&  field_start >= field_end && 
                    	     ((tokenStart == pos - 1 && q[tokenStart] == '|') ||
	                         (tokenStart == pos - 2 && q[tokenStart] == 'O' &&
	                         q[tokenStart + 1] == 'R'))) {
	                        newWord = false;
	                    }

	                    if (newWord) {
	                        addWord(appearanceModifier, currentMatchType, asteriskPositionInToken, isConstraint, q, field_start, field_end, tokenStart, pos, callBack, queryFactory);
	                    }
	     //                                 Token found -> need to reset result
	                    resetTerm = true;
	                    break;
		    case ADD_OPAQUE:
			// An empty opaque term '' adds nothing but still resets the term.
			if (pos > tokenStart) 
			    parseOpaqueTerm(appearanceModifier, field_start, field_end - field_start, q, tokenStart, pos - tokenStart, callBack);
			resetTerm = true;
			break;
	                case SET_FIELD:
	                    // The field name is the text before a token's first colon. Later colons
	                    // arrive in INSIDE_WORD and stay literal, so "a:b:c" is field a with word
	                    // b:c.
	                    field_start = tokenStart;
	                    field_end = pos;
	                    break;
	                case RESET_TERM:
	     //                                 Token found -> need to reset result
	                    resetTerm = true;
	                    break;
	                case START_OR:
	                    if (!startOR) {
	                        // The modifier before the '(' applies to the OR term; the reset below
	                        // keeps it off the words inside.
	                        callBack.startOrTerm(appearanceModifier);
	                        startOR = true;
	                        resetTerm = true;
	                    } else {
	                        // A nested '(' starts a word whose first character is the '(' instead
	                        // of opening a second OR term.
	                        tokenStart = pos;
	                        state = INSIDE_FIELD;
	                    }
	                    break;
		    case START_OPAQUE:
			// Only a field starting with '@', outside an OR term, opens an opaque term, and its
			// opening apostrophe is skipped. Otherwise the apostrophe starts an ordinary
			// constraint value.
			if (!startOR && '@' == q[field_start])
			    tokenStart = pos+1;
			else {
			    tokenStart = pos;
			    state = INSIDE_WORD;
			}
			break;
	                case END_OR:
	                    if (startOR) {
	                        callBack.endOrTerm();
	                        startOR = false;
	                        resetTerm = true;
	                    } else {
	                        // A ')' outside an OR term starts a word with the ')' as its first
	                        // character.
	                        tokenStart = pos;
	                        state = INSIDE_FIELD;
	                    }
	                    break;
				case SET_MATCH_TYPE:
					// Only '=' and '~' reach here, giving -1 and -5. Order matters: "=+foo" sets
					// match type and then appearance, but "+=foo" gives the word =foo, because
					// AFTER_APPEARANCE treats '=' as word text.
					currentMatchType = values[q[pos]];
		                    break;
				case MARK_ASTERISK:
					// Only a '*' after a token's first character is marked; a leading '*' enters
					// through BEGIN_TOKEN_HERE, so a lone "*" stays a literal word.
					asteriskPositionInToken = pos;
					break;
				// Reached on ')' inside a word or right after one or two colons. In an OR term the
				// word is added without the ')' and the term is closed. Outside one the ')'
				// becomes word text: SPEC_ADD_WORD keeps the current token, and SPEC_ADD_WORD_FALL
				// restarts it at the ')' so it becomes the field's value.
				case SPEC_ADD_WORD_FALL:
	                case SPEC_ADD_WORD:
	                      if (startOR) {
	                        addWord(appearanceModifier, currentMatchType, asteriskPositionInToken, isConstraint, q, field_start, field_end, tokenStart, pos, callBack, queryFactory);
	                        callBack.endOrTerm();
	                        startOR = false;
	                        state = BEFORE_WORD;
	                        resetTerm = true;
	                      } else {
		                      if (SPEC_ADD_WORD_FALL == action) {
		                          tokenStart = pos;
		                      }
	                      }
	                      break;
		           case MARK_CONSTRAINT:
		                isConstraint = true;
		                // The constraint value starts after the second colon.
		                tokenStart = pos+1;
		                break;
	        	    default:
	                    break;
	        	}

	            // Runs whenever an action set resetTerm, clearing every per-term setting; a
	            // modifier or match type followed directly by a space is dropped this way.
	            if (resetTerm) {
		            currentMatchType = -4;
	                appearanceModifier = -1;
		            field_start = length + 1;  
		            isConstraint = false;
	                resetTerm = false;
		        }
//	          move to next character in string
	            pos++;
	    }
	    // An OR term still open at the end of input is closed here, so startOrTerm and endOrTerm
	    // calls always pair up.
	    if (startOR) {
	        callBack.endOrTerm();
	        startOR = false;
	    }
	    }
	    
	    /**
	     * Add the word between tokenStart and pos, or parse it as a constraint value.
	     */
	    static void addWord(int appearanceModifier,
	    		            int currentMatchType,  
	    		            int asteriskPositionInToken, 
	    		            boolean isConstraint,
	                            char[] q, 
	                            int field_start,
	                            int field_end,
	                            int tokenStart,
	                            int pos,
	    		            QueryParserCallbacks callBack,
	    		            QueryFactory queryFactory) throws SiapiException {
		            // ignore empty constraint values
		            if (isConstraint) {
                        // An empty value such as "cat::" adds nothing.
                        if (tokenStart == pos)
                            return;
                        parseConstraint(appearanceModifier, currentMatchType, q, field_start, field_end, tokenStart, pos, callBack, queryFactory);
		            } else {
			        // Without a match-type prefix a trailing marker is stripped and sets the type:
			        // "run*" becomes run with -3 and "run~" becomes run with -2. The length test
			        // keeps a one-character "~" as the word itself.
			        if (currentMatchType == -4) {
				        // a trailing '*' or '~' sets the match type
				        if (asteriskPositionInToken == pos - 1) {
					        currentMatchType = -3;
					        pos--;
				        } else if ( (q[pos-1] == '~') && (pos - 1 > tokenStart) ) {
					        currentMatchType = -2;
					        pos--;
				        }
		            }
                                
                                // The field applies only when it was recorded before this token. A
                                // colon with nothing after it passes the field's own start as
                                // tokenStart, so "ab: " is added as the plain word ab: with no
                                // field.
                                String fieldName = field_start < tokenStart 
					   ? new String(q, field_start, field_end - field_start): null;
		            callBack.addWord(appearanceModifier, currentMatchType, fieldName, q, tokenStart, pos - tokenStart);
		        }
	    }

	/**
	 * Dispatches on the field name's first character: '$' names an attribute, '#' a numeric field,
	 * anything else a category. For '$' and '#' that character is not part of the name passed on.
	 */
	private static void parseConstraint(int appearance, int match, char[] q, int fieldStart, int fieldEnd, int valueStart, int valueEnd, QueryParserCallbacks callBack,
			QueryFactory queryFactory) throws SiapiException {
		char c = q[fieldStart];
		if ('$' == c && fieldStart+1 < valueStart) {
			String fieldName = new String(q, fieldStart + 1, fieldEnd - fieldStart - 1);
			// Only language, source and doctype are in the table, matched case-sensitively; any
			// other $ name adds nothing. The value is lowercased.
			Integer attrib = (Integer) attributes.get(fieldName);
			if (null != attrib) {
				int normalizedAppearance = constraintAppearanceNormalizer(appearance);
				callBack.addConstraint(queryFactory.createAttributeConstraint(attrib.intValue(), 
						new String(q, valueStart, valueEnd - valueStart).toLowerCase(), normalizedAppearance));
			}
		} else if ('#' == c && fieldStart+1 < valueStart) {
			String fieldName = new String(q, fieldStart + 1, fieldEnd - fieldStart - 1);
			// "#f::=5" is an equality; anything else is read as a range. The value is never empty
			// here because addWord returns first. A number that does not parse adds nothing and
			// raises no error.
			if (q[valueStart] == '=') {
				parseEqualityConstraint(fieldName, appearance, q, valueStart+1, valueEnd, callBack, queryFactory);
			} else {
				parseComplexRange(fieldName, appearance, q, valueStart, valueEnd, callBack, queryFactory);
			}
		} else {
			// The full field name is the category; the flag is false only for a term prefixed by
			// '='.
			callBack.addConstraint(queryFactory.createCategoryConstraint(new String(q, fieldStart, fieldEnd - fieldStart), 
					new String(q, valueStart, valueEnd - valueStart),
					match != -1, constraintAppearanceNormalizer(appearance)));
		}
	}

	/**
	 * Maps -1, the appearance of a term with no modifier, to -2, the value of '+'; every other
	 * value passes through.
	 */
	private static int constraintAppearanceNormalizer(int appearance) {
		boolean NOT = -1 == appearance;
		int normalizedAppearance = (NOT) ? -2 : appearance; 
		return normalizedAppearance;
	}

	/**
	 * Add a constraint requiring the field to equal the number between start and pos.
	 * 
	 * @return false if the value is not a number
	 */
	private static boolean parseEqualityConstraint(String fieldName, int appearance, 
			char[] q, int start, int pos, QueryParserCallbacks callBack, QueryFactory queryFactory) throws SiapiException {
		double value;
		try {
			// Double.parseDouble rules apply, so forms such as 1e3 or -0.5 are accepted.
			value = Double.parseDouble(new String(q, start, pos - start));
		} catch (Exception e) {
			return false;
		}
		callBack.addConstraint(queryFactory.createRangeConstraint(fieldName, value, constraintAppearanceNormalizer(appearance)));
		return true;
	}
	    
	/**
	 * Reads <10, <=10, >5 or >=5, optionally followed by the opposite bound: "<10>2" is 2 to 10
	 * with both ends excluded, and ">=5<10" is 5 included to 10 excluded. An open side stays
	 * infinite and counts as included. Returns false and adds nothing for fewer than two
	 * characters, a first character other than '<' or '>', or a bound that does not parse, such as
	 * the empty second bound in "<10>".
	 */
	private static boolean parseComplexRange(String fieldName, int appearance, char[] q, int start, int pos, QueryParserCallbacks callBack, QueryFactory queryFactory) throws SiapiException {
            boolean endIncluded, beginIncluded;
            double begin, end;

            if ((pos - start < 2) || (q[start] != '<' && q[start] != '>')) {
                return false;
            }

            begin = Double.NEGATIVE_INFINITY;
            end = Double.POSITIVE_INFINITY;
            beginIncluded = true;
            endIncluded = true;
            if (q[start] == '<') {
                endIncluded = false;
            	if (q[start+1] == '=') {
            		endIncluded = true;
                    // Skipping the '=' makes start + 1 the first character of the number.
                    start++;
            	}
                int tokenEnd = start + 1;
                for (; tokenEnd < pos; tokenEnd++) {
	            	if (q[tokenEnd] == '>') {
	            		break;
	            	}
	            }
	            String str = new String(q, start + 1, tokenEnd - start - 1);
                try {
                    end = Double.parseDouble(str);
                } catch (Exception e) {
                    return false;
                }
                if (tokenEnd < pos) {
                	beginIncluded = false;
                	if (tokenEnd+1 < pos && q[tokenEnd+1] == '=') {
                		beginIncluded = true;
                		tokenEnd++;
                	}
	                try {
	                    begin = Double.parseDouble(new String(q, tokenEnd + 1, pos - tokenEnd - 1));
	                } catch (Exception e) {
	                    return false;
	                }
                }
            } else {
            	beginIncluded = false;
	            if (q[start+1] == '=') {
	            	beginIncluded = true;
                    start++;
	            }
                int tokenEnd = start + 1;
                for (; tokenEnd < pos; tokenEnd++) {
	            	if (q[tokenEnd] == '<') {
	            		break;
	            	}
	            }
	            String str = new String(q, start + 1, tokenEnd - start - 1);
                try {
                    begin = Double.parseDouble(str);
                } catch (Exception e) {
                    return false;
                }
                if (tokenEnd < pos) {
                	endIncluded = false;
                	if (tokenEnd+1 < pos && q[tokenEnd+1] == '=') {
                		endIncluded = true;
                		tokenEnd++;
                	}
	                try {
	                    end = Double.parseDouble(new String(q, tokenEnd + 1, pos - tokenEnd - 1));
	                } catch (Exception e) {
	                    return false;
	                }
                }
            }
            
            callBack.addConstraint(queryFactory.createRangeConstraint(fieldName, begin, beginIncluded, end, endIncluded, constraintAppearanceNormalizer(appearance)));
            return true;
    }
        
	    private static void parseOpaqueTerm(int appearance, int field_start, int field_length, char[] q, int position, int termLength, QueryParserCallbacks callBack) throws SiapiException {
			// The name drops the field's leading '@'.
			String name = new String(q, field_start+1, field_length-1);
			// Inside the term an apostrophe is reached only through a backslash, so each one is
			// preceded by one, which the copy below removes. For it\'s (5 chars, one apostrophe)
			// the result is it's (4 chars); a backslash not before an apostrophe is kept.
			int setApost = 0;
			for (int i = 0; i < termLength; i++) 
				if (q[position+i] == '\'')
					setApost++;
			if (0 == setApost)
				callBack.addOpaqueTerm(appearance, name, q, position, termLength);
			else {
				// copy backwards, dropping the character in front of each apostrophe
				char[] q1 = new char[termLength - setApost];
				int pos = termLength - setApost;
				// Copying from the end lets the extra i-- skip the character just before each
				// apostrophe.
				for (int i = position+termLength-1; i >= position; i--) {
					q1[--pos] = q[i];
					if (q[i] == '\'') 
						i--;
				}
				callBack.addOpaqueTerm(appearance, name, q1, 0, termLength - setApost);
				
			}
		}
	     
	protected static String copyright() {    
	        return  "/**************************************************************************/\n" +
	        		"/*  Licensed Materials - Property of Acme                                 */\n" +
	        		"/*  (c) Copyright Acme Corporation 2003,2004.                             */\n" +
	        		"/*  All rights reserved.                                                  */\n" +
	        		"/*                                                                        */\n" + 
					"/* US Government Users Restricted Rights - Use, duplication or            */\n" + 
					"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" + 
					"/* Acme Corporation.                                                      */\n" +
					"/**************************************************************************/";
	    }
	
}
