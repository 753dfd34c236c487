/*
 * Folds characters with codes 192 to 255, the upper Latin-1 range, into plain ASCII letters using
 * two 256-entry tables indexed by char code. folding1 gives the first replacement char and
 * folding2 an optional second one, so a single input char can become two output chars. A zero
 * entry means no mapping, and that char is copied unchanged. fold(String) first checks whether any
 * char falls in the range and, if none does, returns the input object itself without copying.
 */
package com.ibm.hrl.juru.profiling;

public class AccentFolder
{
    /**
     * First replacement char for each code; zero means no folding. Codes 215 and 247 in the range
     * are never set, so those chars pass through.
     */
    static char folding1[] = new char[256];
    /**
     * Second replacement char, read only when folding1 is non-zero; e.g. code 198 maps to 'A' then
     * 'e', so that one char becomes "Ae".
     */
    static char folding2[] = new char[256];

    static
    {
        folding1[192] = 'A';
        folding1[193] = 'A';
        folding1[194] = 'A';
        folding1[195] = 'A';
        folding1[196] = 'A';
        folding2[196] = 'e';  
        folding1[197] = 'A';
        folding2[197] = 'a';  
        folding1[198] = 'A';
        folding2[198] = 'e';  
        folding1[199] = 'C';
        folding1[200] = 'E';
        folding1[201] = 'E';
        folding1[202] = 'E';
        folding1[203] = 'E';
        folding1[204] = 'I';
        folding1[205] = 'I';
        folding1[206] = 'I';
        folding1[207] = 'I';
        folding1[208] = 'D';
        folding2[208] = 'h'; 
        folding1[209] = 'N';
        folding1[210] = 'O';
        folding1[211] = 'O';
        folding1[212] = 'O';
        folding1[213] = 'O';
        folding1[214] = 'O';
        folding2[214] = 'e';  
        folding1[216] = 'O';
        folding2[216] = 'e';  
        folding1[217] = 'U';
        folding1[218] = 'U';
        folding1[219] = 'U';
        folding1[220] = 'U';
        folding2[220] = 'e';  
        folding1[221] = 'Y';
        folding1[222] = 'T';
        folding2[222] = 'h';  
        folding1[223] = 's';
        folding2[223] = 's';  
        folding1[224] = 'a';
        folding1[225] = 'a';
        folding1[226] = 'a';
        folding1[227] = 'a';
        folding1[228] = 'a';
        folding2[228] = 'e';  
        folding1[229] = 'a';
        folding2[229] = 'a';  
        folding1[230] = 'a';
        folding2[230] = 'e';  
        folding1[231] = 'c';
        folding1[232] = 'e';
        folding1[233] = 'e';
        folding1[234] = 'e';
        folding1[235] = 'e';
        folding1[236] = 'i';
        folding1[237] = 'i';
        folding1[238] = 'i';
        folding1[239] = 'i';
        folding1[240] = 't';
        folding2[240] = 'h';  
        folding1[241] = 'n';
        folding1[242] = 'o';
        folding1[243] = 'o';
        folding1[244] = 'o';
        folding1[245] = 'o';
        folding1[246] = 'o';
        folding2[246] = 'e';  
        folding1[248] = 'o';
        folding2[248] = 'e';  
        folding1[249] = 'u';
        folding1[250] = 'u';
        folding1[251] = 'u';
        folding1[252] = 'u';
        folding2[252] = 'e';  
        folding1[253] = 'y';
        folding1[254] = 't';
        folding2[254] = 'h';  
        folding1[255] = 'y';
    }

    /**
     * Gives true as soon as any char is in 192..255, even one with no mapping such as 215; fold
     * then returns a new string equal to the input.
     */
    protected static boolean isFoldable(char[] word)
    {
        for (int i = 0; i < word.length; i++)
        {
            char c = word[i];
            if (c >= 192 && c <= 255)
                return true;
        }
        return false;
    }

    public static String fold(String input)
    {
        char[] word = input.toCharArray();

        if (!isFoldable(word))
            return input;
        else
            return fold(word);
    }

    protected static String fold(char[] word)
    {
        // Each input char produces at most two output chars, so twice the input length always has
        // enough room.
        char[] output = new char[word.length * 2];

        int pos = 0;
        for (int i = 0; i < word.length; i++)
        {
            char c = word[i];
            // The c > 255 test must come first because the tables have only 256 entries; chars
            // below 192 have zero entries and are copied as they are. Example: input {228, 'x'}
            // gives 'a' and 'e' for 228, then 'x', so the result is "aex".
            if ((c > 255) || (folding1[c] == 0))
                output[pos++] = c;
            else
            {
                output[pos++] = folding1[c];
                if (folding2[c] != 0)
                    output[pos++] = folding2[c];
            }
        }

        // Only the first pos chars were filled, so the string is cut to that length.
        String res = new String(output, 0, pos);
        return res;
    }

    protected static String copyright()
    {
        return "/**************************************************************************/\n" +
                "/*  Licensed Materials - Property of IBM                                  */\n" +
                "/*  (c) Copyright IBM Corporation 2003,2004.                              */\n" +
                "/*  All rights reserved.                                                  */\n" +
                "/*                                                                        */\n" +
                "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
                "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
                "/* IBM Corporation.                                                       */\n" +
                "/**************************************************************************/";
    }

}
