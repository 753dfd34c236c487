package com.ibm.hrl.utils;

import com.ibm.hrl.juru.JuruException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;

public class StrUtil {
    
    /**
     * Returns a string read uintil a null byte ('\0') is reached.
     */
    public static String readNullTerminatedString(DataInputStream in)
        throws IOException {
        
        // The buffer grows by 10 bytes whenever it is full. End of stream before a zero byte
        // throws EOFException from readByte, and the terminator is not part of the result.
        byte[] buffer = new byte[20];
        byte b;
        int i =0;
        for(i=0, b=in.readByte(); b!=0; i++, b=in.readByte()) {
            if (i == buffer.length) {
                byte[] larger = new byte[i+10];
                System.arraycopy(buffer, 0, larger, 0, i);
                buffer = larger;
            }
            buffer[i] = b;
        }

        return new String(buffer, 0, i, "Cp1252");
    }


    /**
     * Obfuscates the given string and prefixes a marker:
     * "#0@" for UTF encoded output, "#2@" when no shift avoids line break
     * characters (the string is then kept as is), "#1@" when UTF encoding fails.
     */
    public static String encode(String s)
    {
        // m is the char sum modulo 8 plus 1, so it ranges over 1..8; for "ab" (97, 98) m is 4.
        char[] buf = s.toCharArray();
        int len = buf.length;
        int m = 0;
        for (int i=0; i<len; ++i) {
            m = (m + buf[i]) % 8;
        }
        m++;

        String result = null;
        int n = 0;
        while (true) {
            char[] encU = new char[len+1];
            int k=0;
            for (int i=0; i<len; ++i) {
                // Shifts cycle through m, m+1, m+2, so "ab" with m 4 becomes "eg".
                encU[i] = (char)(buf[i] + (m+k));
                k = ((k+1) % 3);
            }
            
            // Adjacent pairs are swapped, so "eg" becomes "ge"; with an odd length the last char
            // stays in place.
            for (int i=1; i<len; i+=2) {
                char hold = encU[i];
                encU[i] = encU[i-1];
                encU[i-1] = hold;
            }
            // The trailing char stores m for decode: m 4 gives '0'+23, which is 'G', so "ab"
            // yields "geG".
            encU[len] = (char)('0'+m+19);
            
            String temp = new String(encU);
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeUTF(temp);
                dos.close();
                // The bytes, including the two-byte length prefix that writeUTF adds, are turned
                // into chars with the default charset. decode relies on getBytes with the same
                // charset to get them back.
                result = "#0@" + baos.toString();
                // The length prefix or shifted chars can yield line breaks. Attempts use the
                // computed m, then 0, 1, 2, 3 and 4; after six failures the string is kept plain
                // under "#2@". Any m decodes, because it is stored in the trailer.
                if ((result.indexOf('\n') >= 0) ||
                    (result.indexOf('\r') >= 0) ||
                    (result.indexOf('\f') >= 0)) {
                    if (n <= 4) {
                        // retry with another shift
                        if (n == 0) {
                            m = 0;
                        } else {
                            m = (m+1) % 8;
                        }
                        n++;
                        continue;
                    }
                    result = "#2@" + s;
                }
            } catch (Exception e) {
                // Reached when writeUTF fails, for example above 65535 encoded bytes; the shifted
                // text is kept without the UTF step.
                result = "#1@" + temp;
            }

            return result;
        }
    }


    /**
     * Decrypt the String of information
     */
    public static String decode(String s)
    {
        String temp;
        if (s.startsWith("#0@")) {
       

            temp = s.substring("#0@".length());
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(temp.getBytes());
                DataInputStream dis = new DataInputStream(bais);
                temp = dis.readUTF();
                dis.close();
            } catch (Exception e) {
                // not valid UTF, decode the text without the marker
            }
            
        } else if (s.startsWith("#2@")) {
            temp = s.substring("#2@".length());
            Debug.print(1, "StringDecodeEOL", temp);
            return temp;
        } else if (s.startsWith("#1@")) {
            temp = s.substring("#1@".length());
            Debug.print(1, "StringDecodeBadChar", temp);
        } else {
            // no marker, decode the string as is
            temp = s;
            Debug.print(1, "StringDecodeNoChar", temp);
        }
        char[] encU = temp.toCharArray();
        int len = encU.length;
        // The body must contain at least the trailer char; an empty body throws
        // NegativeArraySizeException.
        char[] buf = new char[len-1];
        
        // The bound len-1 leaves the trailer in place and swaps the same pairs that encode swapped
        // over the original length.
        for( int i=1; i<len-1; i+=2) {
            char hold = encU[i];
            encU[i] = encU[i-1];
            encU[i-1] = hold;
        }
        // For trailer 'G' (71), m = 71 - 19 - 48 = 4.
        int m = (encU[len-1]-19) - '0';
        int k=0;
        for (int i=0; i<len-1; ++i) {
            buf[i] = (char)(encU[i] - (m+k));
            k = (k+1) % 3;
        }

        return new String(buf);
    }

    
    /** 
     * Obfuscates the given string without adding a marker.
     */
    public static String encodeForUTF(String s)
    {
        char[] buf = s.toCharArray();
        int len = buf.length;
        int m = 0;
        for (int i=0; i<len; ++i) {
            m = (m + buf[i]) % 8;
        }
        m++;

        char[] encU = new char[len+1];
        int k=0;
        for (int i=0; i<len; ++i) {
            encU[i] = (char)(buf[i] + (m+k));
            k = ((k+1) % 3);
        }
            
        for (int i=1; i<len; i+=2) {
            char hold = encU[i];
            encU[i] = encU[i-1];
            encU[i-1] = hold;
        }
        encU[len] = (char)('0'+m+19);
            
        return new String(encU);
    }


    /**
     * Decrypt the String from UTF
     */
    public static String decodeFromUTF(String s)
    {
        char[] encU = s.toCharArray();
        
        int len = encU.length;
        char[] buf = new char[len-1];
        
        for( int i=1; i<len-1; i+=2) {
            char hold = encU[i];
            encU[i] = encU[i-1];
            encU[i-1] = hold;
        }
        int m = (encU[len-1]-19) - '0';
        int k=0;
        for (int i=0; i<len-1; ++i) {
            buf[i] = (char)(encU[i] - (m+k));
            k = (k+1) % 3;
        }

        return new String(buf);
    }
    
    
    
    private static final String UTF_OK = "#0@";
    private static final String UTF_BAD = "#1@";
    private static final String UTF_EOL = "#2@";
    
    private static final String UTF_LONG_STRING_MARKER = "#3@LSM#_@";
    /**
     * writeUTF takes at most 3 bytes per char, so 20,000 chars need at most 60,000 bytes, within
     * the 65,535-byte limit.
     */
    private static final int MAX_NUM_CHARS_FOR_UTF = 20000;
    /**
     * Writes the given string to the given DataOutput.
     * Use when writing a string using writeUTF whose length is unknown during 
     * runtime and may contain a number of UTF characters greater than 32K.
     * If a string is too long, it is broken into blocks of at most 20,000 UTF
     * characters and each block is written using writeUTF. 
     * To indicate to the reader that the string contains more than one block, 
     * the string written by writeUTF for a long string starts and ends with 
     * UTF_LONG_STRING_MARKER.
     */
    public static void safeWriteString(DataOutput out, String str) 
        throws JuruException {
        
        try {
            try {
                out.writeUTF(str);
            } catch (UTFDataFormatException exp) {
                out.writeUTF(UTF_LONG_STRING_MARKER);
                while (str != null) {
                    int end = Math.min(MAX_NUM_CHARS_FOR_UTF, str.length());
                    out.writeUTF(str.substring(0, end));
                    if (end < str.length()) {
                        str = str.substring(end);
                    } else {
                        str = null;
                    }
                }
                out.writeUTF(UTF_LONG_STRING_MARKER);
            }
        } catch (IOException exp) {
            throw new JuruException(exp.getMessage(), exp);
        }
    }
    
    /**
     * Reads a string written to a DataInput by a call to safeWriteString.
     * If a long string was written, the end of that string is identified by
     * a call to readUTF returning UTF_LONG_STRING_MARKER.
     */
    public static String safeReadString(DataInput in) throws JuruException {
        try {
            String str = in.readUTF();
            // A first block equal to the marker opens a multi-block string, and blocks are
            // appended until the closing marker.
            if (str.equals(UTF_LONG_STRING_MARKER)) {
                StringBuffer accumulator = new StringBuffer();
                boolean read = true;
                do {
                    str = in.readUTF();
                    if (str.equals(UTF_LONG_STRING_MARKER)) {
                        read = false;
                        str = null;
                    } else {
                        accumulator.append(str);
                    }
                } while (read);
                str = accumulator.toString();
            }
            
            return str;
        } catch (IOException exp) {
            throw new JuruException(exp.getMessage(), exp);
        }
    }
    
    
    /**
     * 1,000,003 chars plus the trailer give 1,000,004 chars, written as 51 blocks (50 of 20,000
     * and one of 4) between the two markers.
     */
    public static void main(String args[]) {
        char[] someChars = new char[1000003];
        for (int i=0; i< someChars.length; i++) {
            someChars[i] = 'a';
        }
        String s = new String(someChars);
        try {
            File f = new File("D:\\temp\\ttt.txt");
            DataOutputStream dout = 
                new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
            StrUtil.safeWriteString(dout, StrUtil.encodeForUTF(s));
            dout.close();
            DataInputStream din =
                new DataInputStream(new BufferedInputStream(new FileInputStream(f)));
            StrUtil.decodeFromUTF(StrUtil.safeReadString(din));
            System.out.println("lenght = " + s.length());
            
            din.close();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
    

    protected static String copyright()
    {
        return
            "/**************************************************************************/\n"+
            "/*  Licensed Materials - Property of Example Corp                         */\n"+
            "/*  (c) Copyright Example Corp 2003,2004.                                 */\n"+
            "/*  All rights reserved.                                                  */\n"+
            "/*                                                                        */\n"+
            "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
            "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
            "/* Example Corp.                                                          */\n"+
            "/**************************************************************************/";
    }
}
