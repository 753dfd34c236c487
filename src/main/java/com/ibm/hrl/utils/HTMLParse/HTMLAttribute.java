package com.ibm.hrl.utils.HTMLParse;

import java.util.Vector;

/**
 * A function class for parsing a HTML tag's attributes
 * The state machinery is turned on before reaching the attributes and continues until
 * an ending tag is reached or the input text is over.
 * An attribute consists of a name and an assignment that may or may not be followed by a value.
 * The value may be un-quoted, or quoted single or double
 * 
 * A state machine processes the attributes and determines the current state using the current character.
 * Upon exiting a state, an action is performed if so required.
 * This approach is stateless at the level of this class.
 */
public class HTMLAttribute
{
    // Character Types class
    // So far I only need to differentiate between characters that are:
    // - Weird special characters that can't be placed in a named attribute or a value
    // - Equal sign (because it marks the assignment of value to name)
    // - Whitespace - because it ends a value without quotes, or a name
    // - Quotes around values that may contain spaces and weird characters anyway
    // - Ending tag, since an attribute needs a value to place between <>. When one is not found it's wrong to attempt to find one
    static int typeDic[] = new int[256];
    /**
     * These codes are column indices into states and actions. The unquoted value scan in GETVAL
     * relies on SYMBOL and EQUAL being below 2, so renumbering them breaks both.
     */
    private static final int SYMBOL=0;
    private static final int EQUAL=1;
    private static final int SPACE=2;
    private static final int QUOTE=3;
    private static final int ENDTAG=4;

    /**
     * The initialization creates the look up table that will match characters to their types
     */
    static
    {
        // Only the first 256 characters get a table entry, and parseAttributes treats every
        // character above 255 as SYMBOL. The loop variable is a char, which can reach 256 without
        // wrapping.
        for (char a=0;a<256;a++)
        {
            if (Character.isWhitespace(a))
                typeDic[a]=SPACE;
            else
                typeDic[a]=SYMBOL;
        }
        // These run after the whitespace loop, so they override the default SYMBOL type.
        typeDic['=']=EQUAL;
        typeDic['>']=ENDTAG;
        typeDic['\"']=QUOTE;
        typeDic['\'']=QUOTE;
    }
        
    // States class
    private static final int BNAME=0;
    /**
     * State codes are row indices. ENDATTR has no row, and the loop stops before it would be used
     * as an index.
     */
    private static final int INNAME=1;
    private static final int BEQ=2;
    private static final int BVAL=3;
    private static final int ENDATTR=4;
    
    // Define machine
    private static int states[][] = {{INNAME   ,BNAME    ,BNAME    ,BNAME    ,ENDATTR},
                                     {INNAME   ,BVAL     ,BEQ      ,BNAME    ,ENDATTR},
                                     {INNAME   ,BVAL     ,BEQ      ,BNAME    ,ENDATTR},
                                     {BNAME    ,BNAME    ,BVAL     ,BNAME    ,ENDATTR}};


    // Actions class
    private static final int NOP=0;
    private static final int SKIPQUOTE=1;
    private static final int STARTNAME=2;
    private static final int ENDNAME=3;
    private static final int GETVAL=4;
    private static final int RETURN=5;
    
    // Only add actions if there are certain things to be done
    private static int actions[][] = {{STARTNAME,NOP       ,NOP       ,SKIPQUOTE ,RETURN},
                                      {NOP,      ENDNAME   ,ENDNAME   ,SKIPQUOTE ,RETURN},
                                      {STARTNAME,NOP       ,NOP       ,SKIPQUOTE ,RETURN},
                                      {GETVAL  ,NOP        ,NOP       ,GETVAL    ,RETURN}};
        
    /**
     * Iterates over the HTML and adds the <name,value> pairs found to attrs.
     * Stops when an ending tag is found, or the function is at the very end of the text
     * @param htmlChars the input text as a character array
     * @param htmlString the original text - must be identical to the array
     * @param i the index to start parsing from
     * @param attrs receives the names and values found, alternately
     * @return The index at which parsing stopped
     */
    static int parseAttributes(char[] htmlChars, StringBuffer htmlString, int i, Vector attrs)
    {
        // Example: for ` href="a.html" id=b>` attrs receives "href", "a.html", "id", "b", and the
        // returned index is just past the '>'. A name with no value, such as a bare flag or one
        // followed directly by another name, is never added.
        int state=BNAME;
        
        // The index in attrs at which the next pair is placed
        int attrIndex=0;

        // The start, end of the current being parsed element
        int attrStart=-1;
        int valStart=-1;
        int attrEnd=-1;
        int valEnd=-1;

        // Iterate over the HTML and get every attribute pair we find
        while ((i < htmlChars.length) && (state != ENDATTR))
        {
            // Get the parameters of the current element
            char currChar=htmlChars[i];
            int type;
            if (currChar < 256)
                type = typeDic[currChar];
            else
                type = SYMBOL;
                
            // Advance to the next state and get the action to do
            int nextState = states[state][type];
            // RETURN has no case, because the ENDATTR state it pairs with ends the loop.
            switch (actions[state][type])
            {
                case SKIPQUOTE:
                    // Quoted text outside a value is skipped. i stops on the closing quote, and
                    // the step at the end of the loop moves past it.
                    char endQuote = htmlChars[i++];
                    while ((i < htmlChars.length) && (htmlChars[i] != endQuote))
                        i++;
                    break;
                    
                case STARTNAME:
                    attrStart = i;
                    break;

                case ENDNAME:
                    attrEnd = i;
                    break;

                // A quoted value leaves i on the closing quote, which the loop step then skips. An
                // unquoted value ends at whitespace, a quote or '>', and i is pulled back so the
                // state machine reads that character again, letting a '>' end parsing.
                case GETVAL:
                {
                    // Get an attribute's value
                    if (type == QUOTE)
                    {
                        // Skip to end closing quota
                        char openquote = htmlChars[i++];
                        
                        // Beginning of the value
                        valStart = i;
                        
                        // Get until the next quote sign
                        while ((i < htmlChars.length) && (htmlChars[i] != openquote))
                            i++;
                            
                        // The end of the value
                        valEnd = i;
                    }
                    else
                    {
                        // Beginning of the value
                        valStart = i;
                        
                        // Get until the next whitespace
                        while ((i < htmlChars.length) && ((htmlChars[i] > 255) || (typeDic[htmlChars[i]] < 2)))
                            i++;

                        // The end of the value
                        valEnd = i;

                        // We advanced and we had to push it back because of the test
                        if (i < htmlChars.length)
                            i--;
                    }
                    
                    // A pair is added only if its value ended before the end of input, so an
                    // unclosed quoted value or an unquoted value running to the end is dropped.
                    // Pairs are inserted from index 0 on, ahead of anything attrs already held.
                    if (i < htmlChars.length)
                    {
                        // Put the pair <name,value> into attrs
                        attrs.add(attrIndex++,new String(htmlChars, attrStart, attrEnd-attrStart));
                        // The value is cut from htmlString with the same offsets, so it must hold
                        // the same text as htmlChars.
                        attrs.add(attrIndex++,new String(htmlString.substring(valStart, valEnd)));
                    }
                    
                } // end case GETVAL block
                break;
            }
            state = nextState;
            i++;
        }
        // The result is just past the ending '>', or at or one past the input length when the text
        // ends first, as an unclosed quote leaves it.
        return (i);
    }
    protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/"; }
}
