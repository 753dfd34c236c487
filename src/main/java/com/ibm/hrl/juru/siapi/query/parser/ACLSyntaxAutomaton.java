package com.ibm.hrl.juru.siapi.query.parser;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.query.QueryFactory;

/**
 * This is a state-machine defining what symbols have to be parsed in a basic 
 * query for search.
 * 
 * It contains everything needed for parsing the syntactical aspects of the ACL query language
 * and defines the grammar: entries are delimited by spaces; an entry may start with a
 * +, - or ^ symbol; OR terms are delimited by ()s, and inside them the word OR and 
 * a single | symbol are skipped.
 */
public class ACLSyntaxAutomaton {
	/** The next character is a space. */
	protected static final int SPACE = 0;
	/** The next character is a '+', '-', or '^'. */
	protected static final int APPEARANCE_MODIFIER = 1;
	/** Any other character is next. */
	protected static final int OTHER = 2;
	/** We are at the end of the string to parse. */
	protected static final int EOF = 3;
	/** Next character is an '('. */
	protected static final int OPEN_PARENTHESIS = 4;
	/** Next character is an ')'. */
	protected static final int CLOSE_PARENTHESIS = 5;
	
	// Parser states
	/** The parser is not currently inside a word. */
	protected static final int BEFORE_WORD = 0;
	/** The parser is currently inside a word. */
	protected static final int INSIDE_WORD = 1;
	/** An appearance character was found. */
	protected static final int AFTER_APPEARANCE = 2;
	/** The parser is at the end of the string. */
	protected static final int AFTER_EOF = 3;
		
	// Actions to perform on change of state.
	/** Do nothing. */
	protected static final int NO_OP = 0;
	/** An appearance character was found, apply it. */
	protected static final int SET_APPEARANCE = 2;
	/** The current character is the first character in the currently parsed token. */
	protected static final int BEGIN_TOKEN_HERE = 3;
	/** a word has just ended - add it. */
	protected static final int ADD_WORD = 5;
	/** A term ended. */
	protected static final int RESET_TERM = 7;
	/** Start a OR term. */
	protected static final int START_OR = 8;
	/** End an OR term. */
	protected static final int END_OR = 9;
	/** Do the special actions needed after a word has ended. */
	protected static final int SPEC_ADD_WORD = 13;
	
	/** The state-machine. */
	private static int[][][] nextStateAction =  {
	  // 0 are the actions and 1 is the next-state
	  // one row per state, one entry per symbol class in the order of the symbol constants
                //BEFORE_WORD
		       { { NO_OP, BEFORE_WORD },
		         { SET_APPEARANCE, AFTER_APPEARANCE },
		         { BEGIN_TOKEN_HERE, INSIDE_WORD },
		         { NO_OP, AFTER_EOF },
		         { START_OR, BEFORE_WORD },
		         { END_OR, BEFORE_WORD } },
		    //INSIDE_WORD       
               { { ADD_WORD, BEFORE_WORD },
		         { NO_OP, INSIDE_WORD },
		         { NO_OP, INSIDE_WORD },
		         { ADD_WORD, AFTER_EOF },
		         { NO_OP, INSIDE_WORD },
		         { SPEC_ADD_WORD, BEFORE_WORD } },
		     //AFTER_APPEARANCE  
               { { RESET_TERM, BEFORE_WORD },
                 { BEGIN_TOKEN_HERE, INSIDE_WORD },
		         { BEGIN_TOKEN_HERE, INSIDE_WORD },
		         { NO_OP, AFTER_EOF },
		         { START_OR, BEFORE_WORD },
		         { END_OR, BEFORE_WORD } } 
             };


    /** Table to map characters to enumerated symbols represented by the first field in nextStateAction. */
    private static int[] dic;

    /** Table to map characters to values for each symbol. */
    private static int[] values;
    
	    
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

	        // Delimiters

	        dic[' '] = SPACE;
	        // Needed because '\t' is not a Unicode space separator, so Character.isSpaceChar alone
	        // would leave it inside a word.
	        dic['\t'] = SPACE;

	        // Parentheses

	        dic['('] = OPEN_PARENTHESIS;
	        dic[')'] = CLOSE_PARENTHESIS;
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
	        int pos = 0;                // position in the query string
	        int length = q.length;      // length of input query string
	        int appearanceModifier = -4; // current appearance value of parsed term
	        boolean resetTerm = false; // true when the current term ended and its modifiers must be reset
	        boolean startOR = false; // true when document is in the middle of an OR term
	        boolean newWord; // false when the word is an OR separator inside an OR clause
	        // Every row sends EOF to AFTER_EOF, and no EOF action changes the state, so the loop
	        // runs one extra step with pos == length; that step adds a word running to the end of
	        // the input.
	        while (state != AFTER_EOF) {
		        if (pos < length) {
	                // Unicode space separators are caught before the table is consulted; '\n' and
	                // '\r' are neither space separators nor mapped, so they stay part of a word.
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
	                    // Only '+', '-' and '^' lead here, giving -2, -3 and -4; '^' gives the
	                    // same value as the reset default.
	                    appearanceModifier = values[q[pos]];
	                    break;
	                case BEGIN_TOKEN_HERE:
	                    tokenStart = pos;
	                    break;
	                case ADD_WORD:
	                    // Inside an OR term a token that is exactly "|" or exactly "OR" is a
	                    // separator and is not added. The test is case sensitive, so "or" is
	                    // added. For "(a | b)" only a and b become constraints.
	                    newWord = true;

	     //                                 Special condition for "OR"
	                    if (startOR &&
                            ((tokenStart == pos - 1 && q[tokenStart] == '|') ||
	                         (tokenStart == pos - 2 && q[tokenStart] == 'O' &&
	                         q[tokenStart + 1] == 'R'))) {
	                        newWord = false;
	                    }

	                    if (newWord) {
	                        addWord(appearanceModifier, q, tokenStart, pos, callBack, queryFactory);
	                    }
	     //                                 Token found -> need to reset result
	                    resetTerm = true;
	                    break;
	                case RESET_TERM:
	     //                                 Token found -> need to reset result
	                    resetTerm = true;
	                    break;
	                case START_OR:
	                    // A '(' while an OR term is already open does not nest; it starts a word,
	                    // and the forced INSIDE_WORD keeps the '(' as that word's first character.
	                    if (!startOR) {
	                        // The modifier before the '(' applies to the OR term, e.g. "+(a b)"
	                        // passes -2; resetTerm then clears it so the words inside start again
	                        // from -4.
	                        callBack.startOrTerm(appearanceModifier);
	                        startOR = true;
	                        resetTerm = true;
	                    } else {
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
	                        state = INSIDE_WORD;
	                    }
	                    break;
	                case SPEC_ADD_WORD:
	                      // Reached when ')' ends a word. Inside an OR term the word is added
	                      // without the ')', so "(a b)" adds b and then closes the term.
	                      if (startOR) {
	                        addWord(appearanceModifier, q, tokenStart, pos, callBack, queryFactory);
	                        callBack.endOrTerm();
	                        startOR = false;
	                        state = BEFORE_WORD;
	                        resetTerm = true;
	                      } else {
	                        // Outside an OR term the ')' stays part of the current word.
	                        state = INSIDE_WORD;
	                      }
	                      break;
		           
	                default:
	                    break;
	        	}

	            // Runs whenever an action ended a term, so a modifier applies to one term only; a
	            // sign followed directly by a space is dropped this way.
	            if (resetTerm) {
	                appearanceModifier = -4;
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
	     * Add the token between start and end as an attribute constraint.
	     */
	    static void addWord(int appearanceModifier, char[] q, int start, int end,
	    		QueryParserCallbacks callBack, QueryFactory queryFactory) throws SiapiException {
	        // The word is q[start, end), where end is the delimiter's position or q.length at EOF;
	        // the first argument is -4 for every word.
	        callBack.addConstraint(queryFactory.createAttributeConstraint(-4, new String(q, start, end - start), appearanceModifier));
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
