package com.ibm.siapi;

import com.ibm.siapi.common.NameValuePair;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
   This class should be used in all SIAPI-specific error situations. The exception  is marked
   withtwo severity levels and several error types, to differentiate between  errors. In addition,
   it allows adding an embedded exception, and any number of NameValuePair's for additional information.
*/
public class SiapiException extends Exception {
	
		/////////////////////////
		// severity levels
    /** severity level */
    public static final int SEVERITY_ERROR = 1;
    /** severity level */
    public static final int SEVERITY_FATAL_ERROR = 2;
    /** this array maps Severity codes to their descriptions */
    private final static String[] severityName =
    { "Error",
    "Fatal error"
    };
    
    	//////////////////
    	//error types
    /** error type */
    public static final int TYPE_UNKNOWN_ERROR = 1;
    /** error type */
    public static final int TYPE_DOC_EXIST_ERROR = 2;
    /** error type */
    public static final int TYPE_DOC_NOT_FOUND_ERROR = 3;
    /** error type */
    public static final int TYPE_SEARCH_ENGINE_STATE_ERROR = 4;
    /** error type. when a method is called with a wrong argument value, this exception
		will be thrown. If the argument has a NULL value necessary for this method,
		this exception will be thrown too. */
    public static final int TYPE_ILLEGAL_VALUE_ERROR = 5;
    /** error type */
    public static final int TYPE_IO_ERROR = 6;
    /** error type */
    public static final int TYPE_IMPL_FACTORY_ERROR = 7;
    /** error type */
    public static final int TYPE_UNSUPPORTED_OPERATION = 8;
    /** error type */
    public static final int TYPE_INDEX_DOES_NOT_EXIST = 9;
    /** error type */
    public static final int TYPE_TOO_MANY_VALUES = 10;
    /** error type */
    public static final int TYPE_TOO_FEW_VALUES = 11;
    /** error type */
    public static final int TYPE_ILLEGAL_RESULTS_RANGE = 12;
    /** error type.  */
    public static final int TYPE_INDEX_CORRUPTED = 13;
    /** error type */
    public static final int TYPE_UKNOWN_ENCODING = 14;
    /** error type */
    public static final int TYPE_QUERY_SYNTAX_ERROR = 15;

    /** this array maps Type codes to their descriptions. When there is a parameter, in the text it is marked as %1, %2 ...  */
    private final static String[] typeName =
    {
    "internal error: %1",
    "document %1 already exists",
    "document %1 does not exist",
    "search engine state error: %1",
    "illegal value error: %1",
    "IO error",
    "factory imlementation error",
		"unsupported operation",
		"collection %1 does not exist",
		"too many values for an argument: %1",
		"too few values for an argument: %1",
		"the specified result range is illegal: %1",
		"collection %1 has a corrupted index",
		"data unavailable because encoding %1 is unknown",
		"query syntax error: %1"
    };
    
    
    /** severity level */
    private int severity;
    /** error type */
    private int type;
    /** embedded exception */
    private Throwable embeddedError;
    /** the ArrayList is build of NameValuePair elements. They are saved here
	to enable access to additional information about the error. */
    private ArrayList arguments;


		/** constructs a SiapiException.
				@param severity the severity level, should be SEVERITY_ERROR or SEVERITY_FATAL_ERROR
				@param type the type of the error
		*/
    public SiapiException(int severity, int type) {
        // Creates the exception with no embedded exception and no arguments.
        this(severity, type, null);
    }

		/** constructs a SiapiException.
				@param severity the severity level, should be SEVERITY_ERROR or SEVERITY_FATAL_ERROR
				@param type the type of the error
				@param error the embedded exception
		*/
    public SiapiException(int severity, int type, Throwable error) {
        // Creates the exception with no arguments.
        this(severity, type, error, null);
    }

		/** constructs a SiapiException.
				@param severity the severity level, should be SEVERITY_ERROR or SEVERITY_FATAL_ERROR
				@param type the type of the error
				@param error the embedded exception
				@param nvp NameValuePair containing additional information about the error. Can be null.
		*/
    public SiapiException(int severity, int type, Throwable error, NameValuePair nvp) {
        this.severity = severity;
        this.type = type;
        this.embeddedError = error;
        // The list is always created, so addArgument and getMessage never meet a null list. A null
        // nvp just leaves the list empty.
        arguments = new ArrayList();
        if (nvp != null) {
            arguments.add(nvp);
        }
    }

    /** severity level access */
    public int getSeverity() {
        return severity;
    }

    /** severity level access */
    public String getSeverityDescription() {
        return getSeverityName(severity);
    }
    
    /** severity level access */
    private static String getSeverityName(int sevNum) {
        // Codes are 1-based, so SEVERITY_ERROR (1) reads element 0. Any value outside 1..2 throws
        // ArrayIndexOutOfBoundsException here, and so does getMessage.
        return severityName[sevNum-1];
    }

    /** error type access */
    public int getType() {
        return type;
    }

    /** error type access */
    public String getTypeDescription() {
        return getTypeName(type);
    }
    
    /** error type access */
    private static String getTypeName(int typeNum) {
        // Same 1-based lookup for types. The order of typeName must match the TYPE_ constants
        // 1..15, and any other value throws ArrayIndexOutOfBoundsException.
        return typeName[typeNum-1];
    }
    
    /** exception stack trace access  */
    public void printStackTrace() {
        // The embedded error is never handed to Exception as its cause, so super's trace leaves it
        // out. It is printed afterwards, under its own heading.
        super.printStackTrace(System.err);
        if (embeddedError != null) {
            System.err.println("Embedded exception:");
            embeddedError.printStackTrace();
        }
    }

    /** exception stack trace access  */
    public void printStackTrace(PrintStream s) {
        super.printStackTrace(s);
        if (embeddedError != null) {
            s.println("Embedded exception:");
            embeddedError.printStackTrace(s);
        }
    }

    /** exception stack trace access  */
    public void printStackTrace(PrintWriter s) {
        super.printStackTrace(s);
        if (embeddedError != null) {
            s.println("Embedded exception:");
            embeddedError.printStackTrace(s);
        }
    }

		/** this method allows to add an argument to the exception. The more arguments are added,
				the more will be printed than the message text, and the more it will be possible
				to take the information from the exception object.
				@param nvp the name-value pair to add.
		*/
    public void addArgument(NameValuePair nvp) {
        arguments.add(nvp);
    }

		/** gets the arguments of this exception.
				@return ArrayList of NameValuePair's
		*/
    public ArrayList getArguments() {
        // Returns the live list, not a copy, so changes made by the caller show up in later
        // getMessage output.
        return arguments;
    }

    public String getMessage() {
        // The %1 markers in the type text are not replaced. The arguments are listed on separate
        // lines instead, e.g. "Error: illegal value error: %1\n%1: categoryMode = 3".
        StringBuffer sb = new StringBuffer();
        sb.append(getSeverityDescription());
        sb.append(": ");
        sb.append(getTypeDescription());

        int narguments = arguments.size();
        for(int i = 0; i < narguments; i++) {
            NameValuePair arg = (NameValuePair) arguments.get(i);
            sb.append('\n');
            sb.append('%');
            // The label number is the argument's 1-based position, which ties the first argument
            // to the %1 marker in the type text.
            sb.append(i + 1);
            sb.append(": ");
            sb.append(arg.getName());
            sb.append(" = ");
            sb.append(arg.getValue());
        }
        return sb.toString();
    }

		/** just a simple test.
		*/
    public static void main(String[] args) {
        // Builds an illegal-value error with one argument and an embedded exception, then prints
        // the message and both stack traces.
        SiapiException e = new SiapiException(SiapiException.SEVERITY_ERROR, TYPE_ILLEGAL_VALUE_ERROR, new Exception("this is an embedded exception"));

        e.addArgument(new NameValuePair() {

            public String getName() {
                return "categoryMode";
            }

            public String getValue() {
                return "3";
            }

        });
        System.out.println (e);
        System.out.println ();
        e.printStackTrace ();
    }

    public String getLocalizedMessage() {
        return super.getLocalizedMessage();
    }
    
}
