package com.ibm.hrl.juru.storage.docstorage;

/**
 * Maps a String to a 96bit hash key, held as a long and an int.
 */
class HashFunction96Bits {

    /**
     * Result of calculate. lsb and msb become the long and int parts of the store key.
     */
    static class HashValHolder {
        // the 64-bit part and the 32-bit part of the hash
        long lsb;
        int msb;

        HashValHolder(long mask1, int mask0) {
            this.lsb = mask1;
            this.msb = mask0;
        }
        public HashValHolder() {
            this.lsb = 0L;
            this.msb = 0;
        }

        void set(long mask1, int mask0) {
            this.lsb = mask1;
            this.msb = mask0;
        }

        public String toString() {
            return (this.msb + "-" + this.lsb);
        }

    }

    /**
     *
     * @param str_96bits
     * @return a HashValHolder with both hash words. Creates a new HashValHolder
     */
    public static HashValHolder calculate(String str_96bits) {
        HashValHolder returnHashDumpers = new HashValHolder();
        calculate(str_96bits, returnHashDumpers);
        return returnHashDumpers;
    }

    /**
     *
     * @param str_96bits
     * @param returnHashDumpers in/out parameter. Receives the value of the hash
     */
    public static void calculate(String str_96bits, HashValHolder returnHashDumpers) {
       // (0,0) marks an empty slot in the store, so it must never be returned
       long high;
       int  low;
       // Changing either hash changes every name's key, and lookups of names stored earlier would
       // then miss.
       high = HashFunction96Bits.davidHashCode(str_96bits);
       low = str_96bits.hashCode();
       
       // verify that the hashBits we return is not (0,0)
       while ((high==0L)&&(low==0)) {
            // Doubling the string (or replacing an empty one) changes both inputs. Retries use
            // intHashCode where the first try used String.hashCode.
            str_96bits = (str_96bits.length() == 0) ? " " : str_96bits + str_96bits;
            high = HashFunction96Bits.davidHashCode(str_96bits);
            low = HashFunction96Bits.intHashCode(str_96bits);
        }
        returnHashDumpers.set(high,low);
        
    }

     /**
      * Even and odd positions are mixed with different shifts. >> is arithmetic, so the sign bit
      * is folded back in.
      */
     private static long davidHashCode( String s)
        {
        long h = 0;
        int i, len = s.length();

            for (i=0; i<len; i++) {
                if ((i&1)==0)
                // first, third etc.
                    h ^= (h<<7)^ s.charAt(i) ^ (h>>3);
                else
                // second, fourth etc.
                    h ^= ~((h<<11)^ s.charAt(i) ^ (h>>5));
            }

        return h;
    }

     private static int intHashCode(String s) {
        int h = 0;
        int i, len = s.length();

                for (i=0; i<len; i++) {
                if ((i&1)==0)
                // first, third etc.
                    h ^= (h<<9)^ s.charAt(i) ^ (h>>5);
                else
                // second, fourth etc.
                    h ^= ~((h<<13)^ s.charAt(i) ^ (h>>7));
            }

        return h;
    }

    protected static String copyright() {
        return
                "/**************************************************************************/\n" +
                "/*  Licensed Materials - Property of ACME                                 */\n" +
                "/*  (c) Copyright ACME Corporation 2003,2004.                             */\n" +
                "/*  All rights reserved.                                                  */\n" +
                "/*                                                                        */\n" +
                "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
                "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
                "/* ACME Corporation.                                                      */\n" +
                "/**************************************************************************/";
    }
}
