// Stand-in for the dictionary library of FrostLanguage (not served by any registry):
// a dictionary or text processing failure.
package com.ibm.dltj;

public class DLTException extends Exception {
    public DLTException(String message) {
        super(message);
    }
}
