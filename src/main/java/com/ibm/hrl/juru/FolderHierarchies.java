/*
 * Turns a slash-separated hierarchy path into one field id per level, each being the cumulative
 * prefix with levels joined by underscores.
 */
package com.ibm.hrl.juru;

import java.util.StringTokenizer;
import java.util.Vector;

class FolderHierarchies{
    String _content=null;

    /**
     * A shared, non-final static, so reassigning it changes the delimiter for every later
     * getComponents call.
     */
    static String hierarchyDelimeter="/";

/**
  * returns an array of field ids, one per level of the hierarchy path,
  * with the levels joined by '_', i.e. for "body/shoulder/ear":
  * {body, body_shoulder, body_shoulder_ear}
  * @param hierarchyFieldId The hierarchy string
  */

 static String[] getComponents(String hierarchyFieldId){
   // StringTokenizer skips empty tokens, so "/a//b/" gives {a, a_b}, and an empty or slash-only
   // path gives an empty array.
   StringTokenizer st=new StringTokenizer(hierarchyFieldId,hierarchyDelimeter);
   
   String el=null;
   Vector  aux=new Vector();
   StringBuffer curSbFieldId=new StringBuffer();
   boolean first = true;
   while(st.hasMoreElements()){
   
     // The underscore goes before every level except the first, so no id starts with '_'.
     if (first)
        first = false;
     else 
          curSbFieldId.append('_');
     el=(String) st.nextElement();
     curSbFieldId.append(el);
     // Stores a snapshot of the buffer at this point, so each entry holds all levels so far; "x/y"
     // gives "x" and then "x_y".
     aux.addElement(curSbFieldId.toString());
  }
  String[] fields=new String[aux.size()];
  aux.toArray(fields);
  return fields;
 }

    protected static String copyright() 
    { 
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/";
    }

}
