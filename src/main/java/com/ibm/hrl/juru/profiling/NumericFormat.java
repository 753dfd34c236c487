/*
 * Recognizes numeric tokens and rewrites them in one normalized spelling through static helpers.
 * isNumber checks the token's shape character by character, and format strips a leading plus sign,
 * unifies the exponent marker, parses the rest with one of two shared formatters chosen by a
 * trailing percent sign, and returns the parsed Number's toString. Both formatters are built once
 * in a static initializer and shared by all callers, so each parse locks the formatter it uses. A
 * table from currency symbols to names is also filled at class load.
 */
package com.ibm.hrl.juru.profiling;

import com.ibm.hrl.juru.IntegerHashMap;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/***
 * Static class for formatting numbers.
 */
public class NumericFormat {

	/**
	 * Uses the default locale, so which characters count as grouping and decimal separators during
	 * parsing follows that locale.
	 */
	static DecimalFormat df;
	
	static NumberFormat pf;
	
	static {
		df = new DecimalFormat();
		
		df.setDecimalSeparatorAlwaysShown(true);
		// Grouping must stay on for parsing to read past separators; without it parsing stops at
		// the first comma, and 12,345 would come back as 12.
		df.setGroupingUsed(true);
		
		// Parsing with the percent instance divides by one hundred, so 22% comes back from format
		// as 0.22.
		pf = NumberFormat.getPercentInstance();
	}
	
	/***
	 * Alphabetic representation of currency characters.
	 */
	static IntegerHashMap currencyChar = null;
	
	static{
		currencyChar = new IntegerHashMap(50);
		currencyChar.put((int)'$', "dollar");
		currencyChar.put((int)'¢', "cent");
	    currencyChar.put((int)'£', "pound");
	    currencyChar.put((int)'¤', "currency");
	    currencyChar.put((int)'¥', "yen");
	    currencyChar.put((int)'৲', "bengali_rupee_mark");
	    currencyChar.put((int)'৳', "bengali_rupee_sign");
	    currencyChar.put((int)'฿', "baht");
	    currencyChar.put((int)'៛', "riel");
	    currencyChar.put((int)'﷼', "rial");
	    currencyChar.put((int)'₠', "ecu");
	    currencyChar.put((int)'₡', "colon");
	    currencyChar.put((int)'₢', "cruziero");
	    currencyChar.put((int)'₣', "franc");
	    currencyChar.put((int)'₤', "lira");
	    currencyChar.put((int)'₥', "mill");
	    currencyChar.put((int)'₦', "naira");
	    currencyChar.put((int)'₧', "peseta");
	    currencyChar.put((int)'₨', "rupee");
	    currencyChar.put((int)'₩', "won");
	    currencyChar.put((int)'₪', "shekel");
	    currencyChar.put((int)'₫', "dong");
	    currencyChar.put((int)'€', "euro");
	    currencyChar.put((int)'₭', "kip");
	    currencyChar.put((int)'₮', "tugrik");
	    currencyChar.put((int)'₯', "drachma");
	    currencyChar.put((int)'₰', "penny");
	    currencyChar.put((int)'₱', "peso");
	}
	/*
	 * numbers can be written in the following formats:
	 * 12,345,678
	 * 12,345,678.0
	 * 12,345,678.4444
	 * 12%
	 * 12.990%
	 */

	static public boolean isNumber(String str) {
		// to handle 12,345,678
		int dots = 0;
		int plus = 0;
		int minus = 0;
		
		// The first character is read without a length check, so an empty string throws
		// StringIndexOutOfBoundsException. It may be a digit, dot or sign, and a leading dot is
		// counted so that .25 passes.
		char ch = str.charAt(0);
		if(!(Character.isDigit(ch) || ch == '.' || ch == '+' || ch == '-'))
			return false;
		switch (ch){
			case '+' : plus++;break;
			case '-' : minus++;break;
			case '.' : dots++;break;// to handle .25
		}
		// Only interior characters are scanned here; the last one is checked below. A
		// one-character string skips this loop and its character is checked as both first and
		// last, so a lone dot counts two dots and is rejected.
		for (int i = 1;i < str.length()-1;i++) {
			ch = str.charAt(i);

			// An interior sign is accepted only right after an exponent letter: in 1.2e+6 the plus
			// follows 'e' and passes, while in 12-3 the minus follows '2' and the token is
			// rejected.
			if ((ch == '+' || ch == '-') && str.charAt(i-1) != 'e' && str.charAt(i-1) != 'E')
				return false;
			// Interior commas and exponent letters have no count or position check; any other
			// character, such as the slash in 1/2, rejects the token.
			if (Character.isDigit(ch) || ch == '.' || ch == '+' || ch == '-' || ch == ',' || ch == 'e' || ch == 'E')
				switch (ch){
					case '+' : plus++;break;
					case '-' : minus++;break;
					case '.' : dots++;
				}
			else
				return false;
		}
		// The last character may be a digit, a percent sign or a dot, so 76. and 22% pass while a
		// trailing comma or exponent letter fails.
		ch = str.charAt(str.length()-1);
		if (Character.isDigit(ch) || ch == '%' || ch == '.')
			switch (ch){
				case '.' : dots++;
			}
		else
			return false;
		
		// Two dots anywhere reject the token: .25.25 counts one leading and one interior dot.
		// Signs are capped at two each, enough for one leading and one exponent sign as in
		// -1.2E-6.
		if (dots >= 2 || plus >= 3 || minus >= 3 )
			return false;
			
		// at most one dot
		return true;
	}
	
	 /***
	  * The method [1] cuts '+' sign in the beginning
	  * [2] returns the input unchanged on incorrectly formed numbers ("123.00.E")
	  * @param str, number to format
	  * @return formated number
	  */
	static public String format(String str){
		// Any exception from indexing or parsing is caught below, and the input is then returned
		// exactly as given, leading plus included.
		try {
			String numb = null; 
			if (str.charAt(0)=='+'){
				numb = new String (str.substring(1));
			}else
				numb = new String (str);

			// Lowercase and uppercase exponent markers reach the parser in the same form, so
			// 1.2e-6 and 1.2E-6 are handled alike.
			numb = numb.replace('e','E');
			
			// Only the first plus is examined, and it is dropped when it directly follows the
			// exponent marker: 1.2E+6 becomes 1.2E6. The leading sign was already removed, so this
			// first plus is the exponent's.
			int eIndex = numb.indexOf('+');
			if (eIndex != -1)
				if (numb.charAt(eIndex-1)=='E'){
					numb = numb.substring(0, eIndex) + numb.substring(eIndex+1);
				}
					
			Number n = null;

			if (numb.charAt(numb.length() - 1) == '%'){
				synchronized (pf)	// since DecimalFormats are not thread safe.
				{				
					n = pf.parse(numb);
					numb = n.toString();
				}	
			}else{
			synchronized (df)	// since DecimalFormats are not thread safe.
			{				
				n = df.parse(numb);
				// An integral parse result comes back as a Long, so 12,345,678.0 and -323.0 are
				// returned as 12345678 and -323.
				numb = n.toString();
			}
			}
			return numb;
		} catch (Exception e){
			return str;
		}
	}


	/**
	 * Prints each sample token beside its formatted form, or beside itself when isNumber rejects
	 * it.
	 */
	static public void main(String[] args) {
		
		
		try {
			String t;
			
			t = "123E-10";
			System.out.println(t + "\t\t" + (isNumber(t)?format(t):t));
			
			t = "+123.0E-10";
			System.out.println(t + "\t\t" + (isNumber(t)?format(t):t));
			
			t = "123.0e-10";
			System.out.println(t + "\t\t" + (isNumber(t)?format(t):t));
			
			t = "123.0e-10";
			System.out.println(t + "\t\t" + (isNumber(t)?format(t):t));
			
			t = "323";
			System.out.println("+" + t + "\t\t" + (isNumber(t)?format(t):t));
			
			t = "-323.0";
			System.out.println(t + "\t\t" + (isNumber(t)?format(t):t));

			t = "-323.123";
			System.out.println(t + "\t\t" + (isNumber(t)?format(t):t));			

			t = "+1.2e+6";
			System.out.println(t + "\t\t" + (isNumber(t)?format(t):t));	

			t = "1.2E+6";
			System.out.println("+" + t + "\t\t" + (isNumber(t)?format(t):t));	

			t = "1.2E+1";
			System.out.println("+" + t + "\t\t" + (isNumber(t)?format(t):t));	
			
			t = "1.2E6";
			System.out.println("+" + t + "\t\t" + (isNumber(t)?format(t):t));			

			t = "1.2e-6";
			System.out.println(t + "\t\t" + (isNumber(t)?format(t):t));			

			t = "-1.2E-6";
			System.out.println(t + "\t\t" + (isNumber(t)?format(t):t));	
			
			t = "323,111,99";
			System.out.println(t + "\t\t" + (isNumber(t)?format(t):t));
			
			// A leading currency symbol fails the first-character check of isNumber, so these
			// samples print unchanged.
			t = "$323";
			System.out.println(t + "\t\t" + (isNumber(t)?format(t):t));

			t = "$323.00";
			System.out.println(t + "\t\t" + (isNumber(t)?format(t):t));

			t = "$323.50";
			System.out.println(t + "\t\t" + (isNumber(t)?format(t):t));

			t = "22%";
			System.out.println(t + "\t\t" + (isNumber(t)?format(t):t));

			t = "22.344";
			System.out.println(t + "%" + "\t\t" + (isNumber(t)?format(t):t));

			t = "1/2";
			System.out.println(t + "\t\t" + (isNumber(t)?format(t):t));

			t = ".25";
			System.out.println(t + "\t\t" + (isNumber(t)?format(t):t));

			t = ".25.25";
			System.out.println(t + "\t\t" + (isNumber(t)?format(t):t));
			
			t = "0123.01";
			System.out.println(t + "\t\t" + (isNumber(t)?format(t):t));
			
			t = "00.76";
			System.out.println(t + "\t\t" + (isNumber(t)?format(t):t));
			
			t = "76.";
			System.out.println(t + "\t\t" + (isNumber(t)?format(t):t));
			
			t = "9E-9";
			System.out.println(t + "\t\t" + (isNumber(t)?format(t):t));

		
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	protected static String copyright(){
		return "/**************************************************************************/\n"+
		       "/*  Licensed Materials - Property of Acme                                 */\n"+
		       "/*  (c) Copyright Acme Ltd 2003,2004.                                     */\n"+
		       "/*  All rights reserved.                                                  */\n"+
		       "/*                                                                        */\n"+
		       "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
		       "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
		       "/* Acme Ltd.                                                              */\n"+
		       "/**************************************************************************/";	
	}

}
