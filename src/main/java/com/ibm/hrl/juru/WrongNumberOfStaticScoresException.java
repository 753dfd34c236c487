package com.ibm.hrl.juru;

/**
 * Indicates that index was created with one number of static scores
 * and document now to be added has different number of static scores
 */
public class WrongNumberOfStaticScoresException extends JuruException
{

	/**
	 * Part of the serialized form. Changing it breaks reading previously serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	public WrongNumberOfStaticScoresException(String message)
    {
        super(message);
    }
    
    public WrongNumberOfStaticScoresException(String message, Throwable cause)
    {
        super(message, cause);
    }
    
    public WrongNumberOfStaticScoresException(Exception cause)
    {
        super(cause);
    }
    
    /*
     * Ctor called when index was created with indexStaticScores static scores
     * but now document we are trying to add has docStaticScores scores
     */
    public WrongNumberOfStaticScoresException(int docStaticScores, int indexStaticScores)
    {
    	// Argument order is document count first, index count second. Example: (2, 3) yields
    	// "Index was created with 3 static scores but added document has 2 static scores."
    	super("Index was created with " + indexStaticScores + " static scores" +
    			" but added document has " + docStaticScores + " static scores.");
    }
    
    protected static String copyright()
    {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Enterprises 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Enterprises.                                                       */\n/**************************************************************************/";
    }

}
