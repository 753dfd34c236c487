/*
 * Builds one JUnit suite that runs six SIAPI test classes in a fixed order, after first passing
 * the indexes directory to the cleanup of files left by earlier runs. Each test class is loaded by
 * name the first time it is needed and kept in a static field, so later calls to suite() reuse it.
 * main runs the suite with the text runner and then writes an HTML report of the results.
 */
package com.ibm.hrl.juru.siapi.test;

import com.ibm.hrl.juru.test.BasicTest;

import junit.framework.Test;
import junit.framework.TestResult;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Suite of all the SIAPI tests.
 */
public class AllSIAPITests extends BasicTest {
    /**
     * Caches for the loaded test classes, filled by suite() only while null. suite() declares
     * locals with the same names, which is why it refers to these fields with the AllSIAPITests
     * prefix.
     */
    static Class jsParserTestClass;
    static Class jsSearchTestClass;
    static Class jsSearchDoubleIndexTestClass;
    static Class jsConcurrentTestClass;
    static Class jsTestQuerySyntaxClass;
    static Class jsComplexQueryTestClass;

    public AllSIAPITests(String name) {
        super(name);
    }

    public static Test suite() {
        try {
            // The instance with an empty name exists only to reach getIndexesDir(). If cleanup
            // fails, the stack trace is printed and the suite is still built.
            deleteOnceAllFilesFromPreviousRuns(new AllSIAPITests("").getIndexesDir());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        TestSuite cachedIndexAllTests = new TestSuite("SIAPI tests");
        //$JUnit-BEGIN$
        Class jsParserTestClass = AllSIAPITests.jsParserTestClass == null ?
                AllSIAPITests.jsParserTestClass =
                        (loadClass("com.ibm.hrl.juru.siapi.test.JSParserTest")) :
                AllSIAPITests.jsParserTestClass;

        //add the JSParserTest tests
        addTestToSuite(jsParserTestClass, cachedIndexAllTests);
        
        // Same load-once-then-cache pattern as for the parser test. The order of the
        // addTestToSuite calls sets the order in which the classes run.
        Class jsSearchTestClass = AllSIAPITests.jsSearchTestClass == null ?
                AllSIAPITests.jsSearchTestClass =
                        (loadClass("com.ibm.hrl.juru.siapi.test.JSSearchTest")) :
                AllSIAPITests.jsSearchTestClass;

        //add the JSSearchTest tests
        addTestToSuite(jsSearchTestClass, cachedIndexAllTests);
        
        Class jsSearchDoubleIndexTestClass = AllSIAPITests.jsSearchDoubleIndexTestClass == null ?
                AllSIAPITests.jsSearchDoubleIndexTestClass =
                        (loadClass("com.ibm.hrl.juru.siapi.test.JSSearchDoubleIndexTest")) :
                AllSIAPITests.jsSearchDoubleIndexTestClass;

        //add the JSSearchDoubleIndexTest searcher tests
        addTestToSuite(jsSearchDoubleIndexTestClass, cachedIndexAllTests);
        
        Class jsConcurrentTestClass = AllSIAPITests.jsConcurrentTestClass == null ?
                AllSIAPITests.jsConcurrentTestClass =
                        (loadClass("com.ibm.hrl.juru.siapi.test.JSConcurrentTest")) :
                AllSIAPITests.jsConcurrentTestClass;
                        
        //add the JSConcurrentTest searcher tests
        addTestToSuite(jsConcurrentTestClass, cachedIndexAllTests);
        
        Class jsTestQuerySyntaxClass = AllSIAPITests.jsTestQuerySyntaxClass == null ?
                AllSIAPITests.jsTestQuerySyntaxClass =
                        (loadClass("com.ibm.hrl.juru.siapi.test.JSTestQuerySyntax")) :
                AllSIAPITests.jsTestQuerySyntaxClass;

        //add the JSTestQuerySyntax tests
        addTestToSuite(jsTestQuerySyntaxClass, cachedIndexAllTests);
        
        Class jsComplexQueryTestClass = AllSIAPITests.jsComplexQueryTestClass == null ?
                  AllSIAPITests.jsComplexQueryTestClass =
                        (loadClass("com.ibm.hrl.juru.siapi.test.JSComplexQueryTest")) :
                  AllSIAPITests.jsComplexQueryTestClass;   
                        
        //add the JSComplexQueryTest tests
        addTestToSuite(jsComplexQueryTestClass, cachedIndexAllTests);
        
        //$JUnit-END$
        return cachedIndexAllTests;
    }


    public static void main(String args[]) {
        // The cast holds because suite() always returns a TestSuite.
        TestSuite testSuite = (TestSuite) suite();
        TestResult tr = TestRunner.run(testSuite);
        // With an argument, the first one is passed on to printTestResultsInHTML. Without one, the
        // single-argument overload is used. Any further arguments are ignored.
        if (args.length > 0)
            printTestResultsInHTML(tr, testSuite, args[0]);
        else
            printTestResultsInHTML(tr, testSuite);
    }

    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme                                 */\n/*  (c) Copyright Acme Enterprise 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Enterprise.                                                       */\n/**************************************************************************/";
    }


    /**
     * Wraps the checked ClassNotFoundException in a NoClassDefFoundError carrying the same
     * message. This lets suite() load classes without a try block for each one, and a missing test
     * class stops suite construction with an Error.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
