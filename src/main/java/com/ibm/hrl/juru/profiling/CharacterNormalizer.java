/*
 * Maps variant chars to plain forms in two passes. juruNormalize rewrites in place, sending
 * 0x80..0x9f through ansi and the blocks at 0x2000, 0x3000 and 0xff00 through genpunc, ideograph
 * and fw. If ICU loads and passes a trial run, the shared IcuNormalizer then applies NFC, which
 * may return a different array. Otherwise the in-place result is returned.
 */
package com.ibm.hrl.juru.profiling;

import com.ibm.icu.text.Normalizer;

public class CharacterNormalizer {

   /**
    * juru-based fullwidth to halfwith normalizer
    */
   static char[] fw, genpunc, ideograph;
   static {
      // Each table starts as identity for its 256-char block; fw then maps 0xff01..0xff5e to
      // 0x21..0x7e, so 0xff21 at index 33 becomes 32 + 33 = 65, 'A'.
      fw = new char[256];
      for (int i = 0; i < 256; i++) {
         fw[i] = (char) (0xff00 + i);
      }
      for (int i = 1; i < 95; i++) {
         fw[i] = (char) (32 + i);
      }
      genpunc = new char[256];
      for (int i = 0; i < 256; i++) {
         genpunc[i] = (char) (0x2000 + i);
      }
      // Slots 0x00..0x0a become a space, 0x10..0x15 a dash, 0x18..0x1b an apostrophe and
      // 0x1c..0x1f a double quote.
      genpunc[0x0] = ' '; // General Punctuation Codes - 2000
      genpunc[0x1] = ' ';
      genpunc[0x2] = ' ';
      genpunc[0x3] = ' ';
      genpunc[0x4] = ' ';
      genpunc[0x5] = ' ';
      genpunc[0x6] = ' ';
      genpunc[0x7] = ' ';
      genpunc[0x8] = ' ';
      genpunc[0x9] = ' ';
      genpunc[0xa] = ' ';
      genpunc[0x10] = '-';
      genpunc[0x11] = '-';
      genpunc[0x12] = '-';
      genpunc[0x13] = '-';
      genpunc[0x14] = '-';
      genpunc[0x15] = '-';
      genpunc[0x18] = '\'';
      genpunc[0x19] = '\'';
      genpunc[0x1a] = '\'';
      genpunc[0x1b] = '\'';
      genpunc[0x1c] = '\"';
      genpunc[0x1d] = '\"';
      genpunc[0x1e] = '\"';
      genpunc[0x1f] = '\"';

      ideograph = new char[256];
      for (int i = 0; i < 256; i++) {
         ideograph[i] = (char) (0x3000 + i);
      }
      ideograph[0] = ' ';
      ideograph[1] = ',';
      ideograph[2] = '.';
      ideograph[3] = '\"';
      ideograph[29] = '\"';
      ideograph[30] = '\"';

   }

   /**
    * Maps the 0x80..0x9f range through the ansi table, and the general punctuation (0x2000..),
    * CJK symbols (0x3000..) and fullwidth forms (0xff00..) through their lookup tables, in place.
    */
   private static void juruNormalize(char[] src, int start, int end) {
      // ch keeps the char read before any change, so an ansi result such as 0x20ac for 0x80 is not
      // run again through genpunc in the same pass.
      int ch = 0;
      for (int i = start; i < end; i++) {
         ch = (int) src[i];
         // Latin1 Supplement: 80-9f
         if (ch >= 0x80 && ch <= 0x9f) {
            src[i] = ansi[ch];
         }

         // General Punctuation
         int subarray = ch & 0xff00;
         if (subarray == 0x2000) {
            src[i] = genpunc[ch & 0xff];
         } // CJK
         else if (subarray == 0x3000) {
            src[i] = ideograph[ch & 0xff];
         } // Fullwidth Halfwidth forms
         else if (subarray == 0xff00) {
            src[i] = fw[ch & 0xff];
         }
      }
   }

   // ///////////////////////////////////////////////////
   // try to load a reference to the ICU normalizer.
   // if some class is not found, can't normalize and just return the argument.
   private static class IcuNormalizer {

      // we synchronize on a private object.
      private final Object guard = new Object();

      // reused between normalize calls
      private char[] tempBuffer = new char[128];

      public IcuNormalizer() throws ClassNotFoundException {
         Class.forName(CLASS_NAME);
         // a trial normalization; any failure means ICU is not usable.
         try {
        	// A letter followed by a combining mark that NFC joins, so the trial passes quickCheck
        	// and exercises the buffer fill and the shorter-result copy.
        	testArr = normalize(testArr, 0, testArr.length);
         }
         catch (Throwable ohOh) {
            throw new ClassNotFoundException();
         }
      }

      /**
       * Already-NFC text comes back unchanged; otherwise the result is either src changed in place
       * or a new array, so callers must use the return value.
       */
      public char[] normalize(char[] src, int start, int end) {
         if (Normalizer.quickCheck(src, start, end, Normalizer.NFC, 0) == Normalizer.YES) {
            return src;
         }

         // The single shared instance reuses tempBuffer, so the fill and copies happen under
         // guard.
         synchronized (guard) {
            int dstLen = -1;
            // ICU throws IndexOutOfBoundsException when tempBuffer is too small; the buffer
            // doubles (128, 256, 512) until the range fits and never shrinks.
            while (dstLen == -1) {
               try {
                  dstLen = Normalizer.normalize(src, start, end, tempBuffer, 0, tempBuffer.length,
                     Normalizer.NFC, 0);
               }
               catch (IndexOutOfBoundsException retry) {
                  enlargeTempBuffer();
               }
            }

            // if the original length is identical to the normalized one
            // just overwrite the original buffer.
            if (dstLen == (end - start)) {
               System.arraycopy(tempBuffer, 0, src, start, dstLen);
               return src;
            }
            // For src of length 2 with start 0, end 2 and dstLen 1, the result has length 1.
            int headLen = start;
            int tailLen = src.length - end;
            int totalLen = headLen + dstLen + tailLen;
            char[] result = new char[totalLen];

            System.arraycopy(src, 0, result, 0, headLen);
            System.arraycopy(tempBuffer, 0, result, headLen, dstLen);
            System.arraycopy(src, src.length - tailLen, result, result.length - tailLen, tailLen);

            return result;
         }
      }

      private void enlargeTempBuffer() {
         tempBuffer = new char[2 * tempBuffer.length];
      }

      private static String CLASS_NAME = "com.ibm.icu.text.Normalizer";

      private char[] testArr = new char[] { 'D', '\u0307' } ;
   }

   // ////////////////////////////////////////////////////////

   static private IcuNormalizer icu;

   /**
    * The juru pass always runs first and changes src in place, even when ICU then returns a new
    * array.
    */
   public static char[] normalize(char[] src, int start, int end) {
      juruNormalize(src, start, end);
      if (icu == null) {
         return src;
      }
      else {
         return icu.normalize(src, start, end);
      }
   }

   public static char[] normalize(char[] src) {
      return normalize(src, 0, src.length);
   }

  

   public static void main(String[] args) {
      char[] result = CharacterNormalizer.normalize(new char[] { });
      for (int i = 0; i < result.length; i++) {
         System.out.println(result[i]);
      }
   }

   protected static String copyright() {
      return "/**************************************************************************/\n" +
	    "/*  Licensed Materials - Property of Acme Works                           */\n" +
        "/*  (c) Copyright Acme Works 2003,2004.                                   */\n" +
        "/*  All rights reserved.                                                  */\n" +
        "/*                                                                        */\n" +
        "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
        "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
        "/* Acme Works.                                                            */\n" +
        "/**************************************************************************/";
   }


   static {
      // Runs before ansi is assigned below, so nothing in the trial may call juruNormalize; any
      // failure leaves icu null.
      icu = null;

      try {
         icu = new IcuNormalizer();
      }
      catch (ClassNotFoundException ohOh) {
         // ICU unavailable; fall back to juru's own normalization only.
      }
   }

   /**
    * Slots not set below keep their own value, so 0x81 stays 0x81, while 0x91 and 0x92 become an
    * apostrophe.
    */
   static char ansi[] = new char[160];
   static {
      for (int i = 0; i < 160; i++)
         ansi[i] = (char) i;

      ansi[0x80] = 0x20AC;
      ansi[0x82] = 0x0027;
      ansi[0x83] = 0x0192;
      ansi[0x84] = 0x0022;
      ansi[0x85] = 0x002E;
      ansi[0x86] = 0x2020;
      ansi[0x87] = 0x2021;
      ansi[0x88] = 0x02C6;
      ansi[0x89] = 0x2030;
      ansi[0x8A] = 0x0160;
      ansi[0x8B] = 0x2039;
      ansi[0x8C] = 0x0152;
      ansi[0x8e] = 0x017D;
      ansi[0x91] = ansi[0x92] = '\'';
      ansi[0x93] = ansi[0x94] = '"';
      ansi[0x95] = 0x2022;
      ansi[0x96] = ansi[0x97] = '_';
      ansi[0x98] = 0x02dc;
      ansi[0x99] = 0x2122;
      ansi[0x9a] = 0x0161;
      ansi[0x9b] = 0x203A;
      ansi[0x9c] = 0x0153;
      ansi[0x9e] = 0x017E;
      ansi[0x9f] = 0x0178;

   }

}
