/*
 * Records one token: its text, its char and word offsets, its sentence number and length, a status
 * code, a token type, an open flag and a weight. Equality and hashing use only the text, so two
 * tokens with the same word at different positions are equal and fall into the same hash bucket.
 * The 64-bit value from HashFunction is cached on first use and folded to an int, and setWord
 * clears the cache so the next hashCode call recomputes it.
 */
package com.ibm.hrl.juru.profiling;

import com.ibm.hrl.utils.HashFunction;

import java.io.Serializable;

public class AutoWord
        implements Serializable
    {
        /**
         * A fixed serialVersionUID keeps older serialized instances readable after compatible
         * edits to the class.
         */
        static final long serialVersionUID = 1L;

        public String word;

        public int charOffset;

        public int wordOffset;


        public int sentNum;

        public int length;
        
        /**
         * Status 0 makes isPureAlpha true; status 1 is the only value that makes startsWithAlpha
         * false.
         */
        private int status;

        private int tokenType = 0;


        private boolean open;


        private float weight = 0.0f;
        /**
         * Starts false so the first hashCode call computes the hash; hashCode holds the full
         * 64-bit value, not the folded int.
         */
        private boolean hashCodeCalculated = false;
        private long hashCode;


        /**
         * Defaults: zero offsets, zero length, null word, status 0 (so the token counts as pure
         * alpha), open true, weight 0.
         */
        public AutoWord() {
            charOffset = wordOffset = sentNum = length = 0;
            word = null;
            status = 0;
            open = true;
            tokenType = 0;
        }


        /**
         * weight stays 0.0 and tokenType stays 0 from their field initializers.
         */
        public AutoWord(String word, int charOffset, int wordOffset, int sentNum, int length, int status, boolean open) {
            this.charOffset = charOffset;
            this.wordOffset = wordOffset;
            this.sentNum = sentNum;
            this.length = length;
            this.word = word;
            this.status = status;
            this.open = open;
        }

        public AutoWord(String word, int charOffset, int wordOffset, int sentNum, int length, int status, boolean open, float weight) {
            this.charOffset = charOffset;
            this.wordOffset = wordOffset;
            this.sentNum = sentNum;
            this.length = length;
            this.word = word;
            this.status = status;
            this.open = open;
            this.weight = weight;
        }

        public AutoWord(String word, int charOffset, int wordOffset, int sentNum, int length, int status, boolean open, float weight, int tokenType) {
            this.charOffset = charOffset;
            this.wordOffset = wordOffset;
            this.sentNum = sentNum;
            this.length = length;
            this.word = word;
            this.status = status;
            this.open = open;
            this.weight = weight;
            this.tokenType = tokenType;
        }

        public int getCharOffset() {
            return charOffset;
        }


        public int getWordOffset() {
            return wordOffset;
        }


        public int getSentNum() {
            return sentNum;
        }


        public int getLength(){
            return length;
        }


        public String getWord() {
            return word;
        }


        /**
         * Clearing the flag makes the next hashCode call hash the new text rather than return the
         * old cached value.
         */
        public void setWord(String word) {
            this.word = word;
            hashCodeCalculated = false;
        }

        public int getWordStatus(){
            return status;
        }

        public int getTokenType() {
            return tokenType;
        }

        public void setTokenType(int tokenType) {
            this.tokenType = tokenType;
        }


        public boolean getOpen() {
            return open;
        }
        
        public void setOpen(boolean open){
            this.open = open;
        }
        
        /**
         * True only for status 0.
         */
        public final boolean isPureAlpha(){
            return (status == 0);
        }
        
        /**
         * True for every status except 1.
         */
        public final boolean startsWithAlpha(){
            return (status != 1);
        }
        
        public final void setWeight(float weight){
            this.weight = weight;
        }
        
        public final float getWeight(){
            return weight;
        }

        public void setSentNum(int sentNum) {
            this.sentNum = sentNum;
        }

        public void setWordOffset(int wordOffset) {
            this.wordOffset = wordOffset;
        }

        public int hashCode(){
            if(!hashCodeCalculated){
                hashCode = HashFunction.calculate(word);
                hashCodeCalculated = true;
            }

            // The int cast keeps the low 32 bits of the XOR, so the result is the low half of the
            // hash XOR its high half; e.g. 0x0000000500000003 gives 3 ^ 5 = 6.
            return (int)((hashCode & 0xffffffff) ^ ((hashCode & 0xffffffff00000000L) >> 32));
        }

        public boolean equals(Object obj){
            if (obj instanceof AutoWord) {
                AutoWord that = (AutoWord)obj;
                // Two null words are equal. Offsets, weight, status and type are ignored, which
                // matches hashCode using only the word.
                return (word == null) ? (that.getWord() == null) : word.equals(that.getWord());
            }
            return false;
        }

        protected static String copyright() {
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
