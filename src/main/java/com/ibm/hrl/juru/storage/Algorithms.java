/*
 * Holds one shared instance of each build algorithm implementation, created when the class is
 * initialised and returned by its getter. None of the six implementations keeps instance fields,
 * so every caller can use the same object, with per-call state held in locals.
 */
package com.ibm.hrl.juru.storage;

class Algorithms {

    /**
     * The private constructor stops instances; the class only serves its static getters.
     */
    private Algorithms() {
    }

    private static AlgorithmGroup grouper = new AlgorithmGroupImpl();
    public static AlgorithmGroup getAlgorithmGroup() {
	return grouper;
    }

    private static AlgorithmInvert inverter = new AlgorithmInvertImpl();
    public static AlgorithmInvert getAlgorithmInvert() {
	return inverter;
    }

    /**
     * AlgorithmBuildImpl.build looks up the other five algorithms through these getters on each
     * call rather than holding them.
     */
    private static AlgorithmBuild builder = new AlgorithmBuildImpl();
    public static AlgorithmBuild getAlgorithmBuild() {
	return builder;
    }

    private static AlgorithmCountUnique counter = new AlgorithmCountUniqueImpl();
    public static AlgorithmCountUnique getAlgorithmCountUnique() {
	return counter;
    }

    private static AlgorithmRetrievePostingIDs retriever = new AlgorithmRetrievePostingIDsImpl();
    public static AlgorithmRetrievePostingIDs getAlgorithmRetrievePostingIDs() {
	return retriever;
    }

    private static AlgorithmExtractNewWords extractor = new AlgorithmExtractNewWordsImpl();
    public static AlgorithmExtractNewWords getAlgorithmExtractNewWords() {
	return extractor;
    }

    protected static String copyright() {
	return
	    "/**************************************************************************/\n" +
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
