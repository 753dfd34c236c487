/*
 * Pairs two ints, index and place, and orders pairs by index alone, so sorting these elements in
 * natural order arranges them by index while each keeps its own place value.
 */
package com.ibm.hrl.utils;

public class PermuteElement implements Comparable
{
    public int index;
    public int place;

    public PermuteElement (int p1, int p2)
    {
        index = p1;
        place = p2;
    }

    public int compareTo( Object pObj )
    {
        // Negative, zero or positive as this index is below, equal to or above the other's; for
        // example 3 against 5 gives -2. Place plays no part, so elements with equal index compare
        // as equal.
        return index-( (PermuteElement)pObj ).index;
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
