package com.ibm.hrl.utils.HTMLParse;

import java.util.HashMap;

/**
 * Translates HTML character references, both named (&amp;) and decimal (&#38;), into single
 * characters.
 */
public class HTMLEntities
{
    /**
     * A name longer than this is never looked up, and its & is kept as text. The longest name in
     * the map has six characters.
     */
    static int MAX_ESC=7; // Maximal length of an entity name looked up

    /**
     * Keys are case-sensitive, so "Agrave" and "agrave" give different characters and "AMP" is not
     * recognised. Each value is a single char.
     */
    static HashMap escapes = new HashMap(150);
    static
    {
        escapes.put("quot",  new Character('\042'));      // quotation mark       quot    (34)
        escapes.put("amp",   new Character('\046'));      // ampersand            amp     (38)
        escapes.put("lt",    new Character('\074'));      // less-than sign       lt      (60)
        escapes.put("gt",    new Character('\076'));      // greater-than sign    gt      (62)
        // Mapped to an ordinary space rather than a no-break character, so later code sees it as
        // plain whitespace.
        escapes.put("nbsp",  new Character(' '));         // no-break space       nbsp
        escapes.put("iexcl", new Character('\u00A1'));    // inverted exclamation mark   iexcl   (161)
        escapes.put("cent",  new Character('\u00A2'));    // cent sign       cent    (162)
        escapes.put("pound", new Character('\u00A3'));    // pound sign       pound   (163)
        escapes.put("curren", new Character('\u00A4'));    // curren    (164) CURRENCY SIGN 
        escapes.put("yen",   new Character('\u00A5'));    // yen sign       yen     (165)
        escapes.put("brvbar", new Character('\u00A6'));    // broken bar       brvbar  (166)
        escapes.put("sect",  new Character('\u00A7'));    // section sign       sect    (167)
        escapes.put("uml",   new Character('\u00A8'));    // diaeresis       uml     (168)
        escapes.put("copy",  new Character('\u00A9'));    // copyright sign       copy    (169)
        escapes.put("ordf",  new Character('\u00AA'));    // feminine ordinal indicator   ordf    (170)
        escapes.put("laquo", new Character('\u00AB'));    // left-pointing double angle quotation mark   laquo   (171) = left pointing guillemet
        escapes.put("not",   new Character('\u00AC'));    // not sign       not     (172) = angled dash
        escapes.put("shy",   new Character('\u00AD'));    // soft hyphen       shy     (173)
        escapes.put("reg",   new Character('\u00AE'));    // registered sign       reg     (174) = registered trade mark sign
        escapes.put("macr",  new Character('\u00AF'));    // macron       macr    (175) = overline
        escapes.put("deg",   new Character('\u00B0'));    // degree sign       deg     (176)
        escapes.put("plusmn", new Character('\u00B1'));    // plus-minus sign       plusmn  (177)
        escapes.put("sup2",  new Character('\u00B2'));    // superscript two       sup2    (178) = superscript digit two = squared
        escapes.put("sup3",  new Character('\u00B3'));    // superscript three       sup3    (179) = superscript digit three = cubed
        escapes.put("acute", new Character('\u00B4'));    // acute accent       acute   (180) = spacing acute
        escapes.put("micro", new Character('\u00B5'));    // micro sign       micro   (181)
        escapes.put("para",  new Character('\u00B6'));    // pilcrow sign = paragraph sign       para    (182)
        escapes.put("middot", new Character('\u00B7'));    // middle dot = Georgian comma = Greek middle dot   middot  (183)
        escapes.put("cedil", new Character('\u00B8'));    // cedilla       cedil   (184) = spacing cedilla
        escapes.put("sup1",  new Character('\u00B9'));    // superscript one       sup1    (185) = superscript digit one
        escapes.put("ordm",  new Character('\u00BA'));    // masculine ordinal indicator   ordm    (186)
        escapes.put("raquo", new Character('\u00BB'));    // right-pointing double angle quotation mark  raquo   (187) = right pointing guillemet
        escapes.put("frac14", new Character('\u00BC'));    // vulgar fraction one quarter = fraction one quarter   frac14  (188)
        escapes.put("frac12", new Character('\u00BD'));    // vulgar fraction one half = fraction one half   frac12  (189)
        escapes.put("frac34", new Character('\u00BE'));    // vulgar fraction three quarters = fraction three quarters  frac34  (190)
        escapes.put("iquest", new Character('\u00BF'));    // inverted question mark = turned question mark   iquest  (191)

        escapes.put("Agrave", new Character('\u00C0'));    // Latin capital letter A with grave = Latin capital letter A grave   Agrave  (192)
        escapes.put("Aacute", new Character('\u00C1'));    // Latin capital letter A with acute     Aacute  (193)
        escapes.put("Acirc", new Character('\u00C2'));     // Latin capital letter A with circumflex  Acirc   (194)
        escapes.put("Atilde", new Character('\u00C3'));    // Latin capital letter A with tilde      Atilde  (195)
        escapes.put("Auml", new Character('\u00C4'));      // Latin capital letter A with diaeresis  Auml    (196)
        escapes.put("Aring", new Character('\u00C5'));     // Latin capital letter A with ring above = Latin capital letter A ring   Aring   (197)
        escapes.put("AElig", new Character('\u00C6'));     // Latin capital letter AE = Latin capital ligature AE    AElig   (198)
        escapes.put("Ccedil", new Character('\u00C7'));    // Latin capital letter C with cedilla  Ccedil  (199)
        escapes.put("Egrave", new Character('\u00C8'));    // Latin capital letter E with grave  Egrave  (200)
        escapes.put("Eacute", new Character('\u00C9'));    // Latin capital letter E with acute  Eacute  (201)
        escapes.put("Ecirc", new Character('\u00CA'));     // Latin capital letter E with circumflex  Ecirc   (202)
        escapes.put("Euml", new Character('\u00CB'));      // Latin capital letter E with diaeresis  Euml    (203)
        escapes.put("Igrave", new Character('\u00CC'));    // Latin capital letter I with grave   Igrave  (204)
        escapes.put("Iacute", new Character('\u00CD'));    // Latin capital letter I with acute   Iacute  (205)
        escapes.put("Icirc", new Character('\u00CE'));     // Latin capital letter I with circumflex  Icirc   (206)
        escapes.put("Iuml", new Character('\u00CF'));      // Latin capital letter I with diaeresis   Iuml    (207)

        escapes.put("ETH", new Character('\u00D0'));       // Latin capital letter ETH       ETH     (208)
        escapes.put("Ntilde", new Character('\u00D1'));    // Latin capital letter N with tilde   Ntilde  (209)
        escapes.put("Ograve", new Character('\u00D2'));    // Latin capital letter O with grave Ograve  (210)
        escapes.put("Oacute", new Character('\u00D3'));    // Latin capital letter O with acute Oacute  (211)
        escapes.put("Ocirc", new Character('\u00D4'));     // Latin capital letter O with circumflex  Ocirc   (212)
        escapes.put("Otilde", new Character('\u00D5'));    // Latin capital letter O with tilde   Otilde  (213)
        escapes.put("Ouml", new Character('\u00D6'));      // Latin capital letter O with diaeresis   Ouml    (214)

        escapes.put("times", new Character('\u00D7'));     // multiplication sign = multiplication times   times   (215)
        // No names map to codes 216 to 222, so such references stay in the text as written.
        escapes.put("szlig", new Character('\u00DF'));     // Latin small letter sharp s = ess-zed    szlig   (223)

        escapes.put("agrave", new Character('\u00E0'));    // Latin small letter a with grave = Latin small letter a grave   agrave  (224)
        escapes.put("aacute", new Character('\u00E1'));    // Latin small letter a with acute     aacute  (225)
        escapes.put("acirc", new Character('\u00E2'));     // Latin small letter a with circumflex  acirc   (226)
        escapes.put("atilde", new Character('\u00E3'));    // Latin small letter a with tilde       atilde  (227)
        escapes.put("auml", new Character('\u00E4'));      // Latin small letter a with diaeresis   auml    (228)
        escapes.put("aring", new Character('\u00E5'));     // Latin small letter a with ring above = Latin small letter a ring   aring   (229)
        escapes.put("aelig", new Character('\u00E6'));     // Latin small letter ae = Latin small ligature ae    aelig   (230)
        escapes.put("ccedil", new Character('\u00E7'));    // Latin small letter c with cedilla    ccedil  (231)
        escapes.put("egrave", new Character('\u00E8'));    // Latin small letter e with grave    egrave  (232)
        escapes.put("eacute", new Character('\u00E9'));    // Latin small letter e with acute    eacute  (233)
        escapes.put("ecirc", new Character('\u00EA'));     // Latin small letter e with circumflex   ecirc   (234)
        escapes.put("euml", new Character('\u00EB'));      // Latin small letter e with diaeresis   euml    (235)
        escapes.put("igrave", new Character('\u00EC'));    // Latin small letter i with grave     igrave  (236)
        escapes.put("iacute", new Character('\u00ED'));    // Latin small letter i with acute     iacute  (237)
        escapes.put("icirc", new Character('\u00EE'));     // Latin small letter i with circumflex  icirc   (238)
        escapes.put("iuml", new Character('\u00EF'));      // Latin small letter i with diaeresis     iuml    (239)

        escapes.put("eth", new Character('\u00F0'));       // Latin small letter eth        eth     (240)
        escapes.put("ntilde", new Character('\u00F1'));    // Latin small letter n with tilde   ntilde  (241)
        escapes.put("ograve", new Character('\u00F2'));    // Latin small letter o with grave   ograve  (242)
        escapes.put("oacute", new Character('\u00F3'));    // Latin small letter o with acute   oacute  (243)
        escapes.put("ocirc", new Character('\u00F4'));     // Latin small letter o with circumflex  ocirc   (244)
        escapes.put("otilde", new Character('\u00F5'));    // Latin small letter o with tilde       otilde  (245)
        escapes.put("ouml", new Character('\u00F6'));      // Latin small letter o with diaeresis   ouml    (246)
        escapes.put("divide", new Character('\u00F7'));    // division sign       divide  (247)

        escapes.put("oslash", new Character('\u00F8'));    // Latin small letter o with stroke, = Latin small letter o slash   oslash  (248)

        escapes.put("ugrave", new Character('\u00F9'));    // Latin small letter u with grave     ugrave  (249)
        escapes.put("uacute", new Character('\u00FA'));    // Latin small letter u with acute     uacute  (250)
        escapes.put("ucirc", new Character('\u00FB'));     // Latin small letter u with circumflex  ucirc   (251)
        escapes.put("uuml", new Character('\u00FC'));      // Latin small letter u with diaeresis   uuml    (252)
        escapes.put("yacute", new Character('\u00FD'));    // Latin small letter y with acute       yacute  (253)

        escapes.put("thorn", new Character('\u00FE'));     // Latin small letter thorn       thorn   (254)
        // The table stops at 255, so any name not listed here is left untranslated.
        escapes.put("yuml", new Character('\u00FF'));      // Latin small letter y with diaeresis   yuml    (255)
    }

    /**
     * replace escapes (&...;) inside the html character array with the characters they stand for
     * e.g. &amp; is replaced with &
     * If a valid escape cannot be formed from the input, the & is kept and parsing goes on after it
     * @param html character array to parse escapes from
     * @param i starting offset of the html string to translate
     * @param end offset at which translation stops
     * @param out array receiving the translated characters
     * @return the length of the resulting string
     */
    public static int replace(char[] html, int i, int end, char[] out)
    {
        // Each input character or reference yields exactly one output character. out therefore
        // needs room for end - i characters, and the result never exceeds that.
        int j=0;
        for (;i<end;)
        {
            // After a rejected reference, scanning resumes just after the &, so a reference that
            // follows is still found.
            if (html[i]=='&')
            {
                // One output slot is taken for every &, whether or not a reference is formed.
                i = replaceOneEntity(html, i, end, out, j++);
            }
            else
            {
                out[j++] = html[i++];
            }
        }
        return (j);
    }
    
    /**
     * Handles one reference whose & is at html[i]. It writes exactly one character to out[j] and
     * returns the index to resume from: after the ';' on success, or just after the & when the &
     * is kept as text. Example: "&lt;b" writes '<' and returns the index of 'b'.
     */
    public static int replaceOneEntity(char[] html, int i, int end, char[] out, int j)
    {
        // Skip the & sign
        i++;
        // start is the first character after the &, so html[start-1] is always the & itself.
        int start=i;
        
        // Numeric entity
        if ((i < end) && (html[i] == '#'))
        {
            // Get all the digits found there into a number. Stop when you reach a non-digit or the end ';'
            char x=0;
            // Digits accumulate in a char, so values wrap modulo 65536, and "&#65601;" gives the
            // same character as "&#65;". A number cut off by end without a ';' is still
            // translated, and the returned index is then end + 1, where the loop in replace also
            // stops.
            for (i++;(i<end) && (html[i] != ';');i++)
            {
                // Any non-digit before the ';', such as the x of a hexadecimal reference, rejects
                // the whole reference.
                if (Character.isDigit(html[i]))
                    x = (char)(x*10+html[i]-'0');
                else
                {
                    // Just a single & sign here sir
                    x = 0;
                    // A zero result, as from "&#;" or "&#0;", is treated like a rejected
                    // reference, and the & is kept.
                    break;
                }
            }
            
            // If a valid number was found - replace
            if (x != 0)
            {
                // Place the single character in the out string
                out[j] = x;
                
                // Except for the ;, skip the encountered entity and continue from the end of it
                i++;
            }
            else
            {
                // If no number found, the & wasn't a part of an entity
                out[j] = '&';
                
                // Go on with the next character after an &
                i = start;
            }
        }
        else
        {
            // Get the string until that ';' sign
            for (;(i - start < MAX_ESC) && (i < end) && (html[i] != ';');i++)
                ;
            // A name is looked up only when it is non-empty and ends with ';' inside the range.
            // "&;", "&amp" without a ';' and over-long names keep the & as text.
            if ((i > start) && (i < end) && (html[i]==';'))
            {
                String ents = new String(html,start,i-start);
                // Get that character's value
                Character entity = (Character)escapes.get(ents);
                // An unknown name such as "&foo;" keeps the &, and replace then copies "foo;" as
                // ordinary text.
                if (entity != null)
                {
                    // Place the single character in the out string
                    out[j] = entity.charValue();
                    
                    // Except for the ;, skip the encountered entity and continue from the end of it
                    i++;
                }
                else
                {
                    // If no entity found, the & wasn't a part of a helpful escape
                    out[j] = html[start-1];

                    // Go on with the next character after an &
                    i = start;
                }
            }
            else
            {
                // If no entity found, the & wasn't a part of an entity
                out[j] = html[start-1];

                // Go on with the next character after an &
                i = start;
            }
        }
        return i;
    }

    protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/"; }
}
