/*
 * Keeps a fixed set of lowercase abbreviation strings, built once when the class loads, and
 * answers membership questions about words. Lookups are exact and case-sensitive: an entry such as
 * "u.s" matches only that string, not "U.S" or "u.s.". Callers can pass a whole String or the
 * front part of a char buffer.
 */
package com.ibm.hrl.juru.profiling;

import java.util.HashSet;

public class Abbreviations 
{ 
  /**
   * Filled from abbList by the static initializer; getAbbreviations hands out this same set, so
   * any change a caller makes to it affects every later isAbbr lookup.
   */
  static HashSet abbr;
    
  /**
   * Entries are lowercase and have no trailing period, though some contain inner periods; an entry
   * listed twice is stored only once in the set.
   */
  static String[] abbList =
    {
     "mr", "mrs", "dr", "sen", "jr", "sr", "miss", "lt", "gt", 

     "jan", "feb", "mar", "apr", "jun", "jul", "aug", "sep", "oct", "nov", "dec", 

     "al", "ak", "az", "ca", "co", "ct", "fl", "il", "la", "md",
     "ma", "mi", "ms", "nj", "ny", "nc", "pa", "tx", "va", "wy", 

    "u.s", "u.n", "gov", "mass", "wash", 
    
     "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "x", "y", "z",  
     
     "a.m", "assn", "atty", "av", "ave", "b.c", "bldg", "blvd", "cc", "cf", "cir", "cm", "corp", "cs", "cu", "d.c", "dia", "dept", "dist", 
     "e.g", "ed", "eq", "eqn", "eqns", "etc", "fig", "figs", "ft", "gm", "gen", "hp", "hr", "inc", "jas", "kc", "kg", "lb", 
     "ltd", "m.p.h", "mc", "meq", "mfg", "mg", "mil", "min", "ml", "mm", "mos", "msec", "msg", "mt", "mts", "no", "nw", 
     "op", "oz", "p.m", "pl", "pp", "prop", "rd", "ref", "rte", "sec", "seq", 
     "st", "stat", "sq", "tech", "usn", "vol", "vs", "yd", "yo", "yrs", "var", "viz", "vol"
    }; 

  static 
  {
    abbr = new HashSet();
    
    for (int i = 0; i < abbList.length; i++) abbr.add(abbList[i]);
  }
  
  /**
   * Only the first len chars of ws are used, so a reused buffer longer than the word works; e.g.
   * ws = {'d','r','x'} with len 2 checks "dr" and returns true.
   */
  static boolean isAbbr(char[] ws, int len)
  { 
    String word = String.copyValueOf(ws, 0, len);
    return abbr.contains(word);
  }
  
  /**
   * Same exact, case-sensitive test as the buffer form; "Dr" returns false while "dr" returns
   * true.
   */
  public static boolean isAbbr(String word)
  { 
    return abbr.contains(word);
  }
  
  public static HashSet getAbbreviations(){
    return abbr;
  }
        
  protected static String copyright(){ 
      return "/**************************************************************************/\n" +
             "/*  Licensed Materials - Property of IBM                                  */\n" +
             "/*  (c) Copyright IBM Corporation 2003,2004.                              */\n" +
             "/*  All rights reserved.                                                  */\n" +
             "/*                                                                        */\n" +
             "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
             "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
             "/* IBM Corporation.                                                       */\n" +
             "/**************************************************************************/";}  
  
}
