/*
 * Turns categories, folders and access-list entries into single marker-wrapped tokens that can be
 * appended to document text, and turns such tokens back into readable names. Categories become
 * ##...###, folders ++...+++ and ACL entries ^^...^^^. Inner whitespace is joined with the prefix,
 * and for folders each '/' is also replaced by '++'. encodeContent builds the indexed text from
 * the stored content, categories and folders. The static helpers encode or decode whole lists and
 * are synchronized on the class.
 */
package com.ibm.hrl.juru;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class ContentEncoder {

  /**
   * Separator for folder paths. Splitting, encoding and decoding of folders all read it, so
   * changing it changes all three.
   */
  static String hierarchyDelimeter = "/";
  /**
   * These start as empty arrays, so the getters return non-null until a setter is given null.
   */
  protected String folders[] = new String[0];
  protected String categories[] = new String[0];
  protected String ACL[] = new String[0];
  protected static final String CAT_PREFIX = "##";
  protected static final String CAT_SUFFIX = "###";
  protected static final String FOLD_PREFIX = "++";
  protected static final String FOLD_SUFFIX = "+++";
  protected static final String ACL_PREFIX = "^^";
  protected static final String ACL_SUFFIX = "^^^";


  private String _content = null;

  public ContentEncoder() {
    //empty
  }

  public ContentEncoder(String content) {
    _content = content;
  }

  public ContentEncoder(Document document, String[] cats, String[] folders)
      throws JuruException {
    _content = document.getContents();
    setCategories(cats);
    setFolders(folders);
  }

  public String[] getFolders() {
    return folders;
  }

  public void setFolders(String[] folders) {
    this.folders = folders;
  }

  public String[] getCategories() {
    return categories;
  }

  public void setCategories(String[] categories_) {
    categories = categories_;
  }

  public String[] getACL() {
    return ACL;
  }

  public void setACL(String[] acl) {
    ACL = acl;
  }



  /**
   *
   * @param category_field
   * @return String that looks like _content . category1_field category2_field category3_field ...
   */
  String encodeContent(String category_field) {
    // Categories are appended before folders, and the ACL is not included. Content "Hello", field
    // "cat:", category "Sports news" and folder "/a/b" give "Hello. cat:##Sports##news###.
    // cat:++a+++. cat:++a++b+++".
    return appendFolders(appendAllCategories(_content, getCategories(), category_field), getFolders(),
                         category_field);

  }

  /**
   * appends ". " category_field encoded_category for each category
   */
  private String appendAllCategories(String content, String[] categories,
                                     String category_field) {
    String s = content;
    // Only the first element is checked: a null or empty first category skips the whole list.
    if (null != categories && categories.length > 0 && categories[0] != null &&
        categories[0].length() > 0) {
      StringBuffer sb = new StringBuffer(content);

      for (int i = 0; i < categories.length; i++) {
        sb.append(". ");
        sb.append(category_field);
        sb.append(transformCategory(categories[i]));
      }
      s = sb.toString();

    }
    return s;
  }


  /**
   * appends ". " category_field encoded_folder for each component of each folder
   */
  private String appendFolders(String content, String[] folders,
                               String category_field) {
    String s = content;
    if (null != folders && folders.length > 0 && folders[0] != null &&
        folders[0].length() > 0) {
      StringBuffer sb = new StringBuffer(content);

      for (int i = 0; i < folders.length; i++) {
        // Each folder contributes one token per prefix of its path, shallowest first.
        String encodedFolders[] = getFolderComponents(folders[i]);
        for (int j = 0; j < encodedFolders.length; j++) {
          sb.append(". ");
          sb.append(category_field);
          sb.append(transformFolder(encodedFolders[j]));
        }

      }
      s = sb.toString();

    }
    return s;
  }




  /**
   *
   * @param category
   * @return the category wrapped in CAT_PREFIX/CAT_SUFFIX, whitespace replaced by CAT_PREFIX
   */
  static synchronized String transformCategory(String category) {
    StringBuffer sb = new StringBuffer();
    sb.append(CAT_PREFIX);
    sb.append(encode(category, CAT_PREFIX));
    sb.append(CAT_SUFFIX);
    return sb.toString();
  }

  /**
   *
   * @param folder
   * @return the folder wrapped in FOLD_PREFIX/FOLD_SUFFIX, hierarchy delimiters replaced by FOLD_PREFIX
   */
  static synchronized String transformFolder(String folder) {
    StringBuffer sb = new StringBuffer();
    sb.append(FOLD_PREFIX);
    // Whitespace inside a folder name is joined with the category prefix, not the folder one.
    // \Q...\E makes the delimiter literal in the regex. "my docs/x" gives "++my##docs++x+++".
    sb.append(
        encode(folder, CAT_PREFIX).replaceAll("\\Q" + hierarchyDelimeter +
                                              "\\E", FOLD_PREFIX));
    sb.append(FOLD_SUFFIX);
    return sb.toString();
  }

  /**
   *
   * @param user
   * @return the user wrapped in ACL_PREFIX/ACL_SUFFIX, whitespace replaced by ACL_PREFIX
   */
  static synchronized String transformACL(String user) {
    StringBuffer sb = new StringBuffer();
    sb.append(ACL_PREFIX);
    sb.append(encode(user, ACL_PREFIX));
    sb.append(ACL_SUFFIX);
    return sb.toString();
  }

  /**
   *
   * @param str1
   * @param prefix , string to use as the delimiter in the result string
   * @return string where the whitespaces are replaced with the prefix
   */
  private static synchronized String encode(String str1, String prefix) {
    String str=null;
    // StringTokenizer splits on spaces, tabs and line breaks, and a run of them counts as one gap,
    // so with prefix "##" the string "a  b" becomes "a##b".
    StringTokenizer tokenizer = new StringTokenizer(str1);
    Vector result = new Vector();

    while (tokenizer.hasMoreElements())
      result.addElement(tokenizer.nextElement());

    // A single token returns the input unchanged, surrounding whitespace included. No tokens at
    // all, from empty or blank input, gives "".
    if (1 == result.size())
      str = str1;
    else {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < result.size(); i++) {
        sb.append((String) result.elementAt(i));
        if (i+1 < result.size())
          sb.append(prefix);
      }
      str = sb.toString();
    }
    return str;
  }

  /**
   *
   * @param fieldName
   * @return string where the spaces and colons are replaced with "_"
   */
  public static synchronized String fieldNameEncode(String fieldName) {
    String str=null;
    // Spaces and colons both split, and runs of them collapse: "This Is a test:test" becomes
    // "This_Is_a_test_test". A single token is returned as given.
    StringTokenizer tokenizer = new StringTokenizer(fieldName, " :");
    Vector result = new Vector();

    while (tokenizer.hasMoreElements())
      result.addElement(tokenizer.nextElement());

    if (1 == result.size())
      str = fieldName;
    else {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < result.size(); i++) {
        sb.append((String) result.elementAt(i));
        if (i+1 < result.size())
          sb.append("_");
      }
      str = sb.toString();
    }
    return str;
  }


  /**
   *
   * @param categories, not encoded
   * @return String [] , in each element one category
   */
  public static synchronized String[] getEncodedCategories(String[] categories) {
    String[] result = null;
    // Null or empty input gives null, not an empty array.
    if (null != categories && categories.length != 0) {
      result = new String[categories.length];
      for (int i = 0; i < categories.length; i++)
        result[i] = ContentEncoder.transformCategory(categories[i]);
    }

    return result;
  }

  /**
   *
   * @param folders, not encoded
   * @return String [] , in each element one encoded folder component
   */
  public static synchronized String[] getEncodedFolders(String[] folders) {

    String[] allFolders = null;
    String[] result = null;
    if (folders == null || folders.length == 0) {
      return null;
    }
    else {
      // Paths are expanded and deduplicated first. {"/a/b", "/a/c"} yields tokens for a, a/b and
      // a/c once each, in no set order.
      allFolders = getExpandedFolders(folders);
      result=new String[allFolders.length];
      for (int i = 0; i < allFolders.length; i++) {
          result[i]=transformFolder(allFolders[i]);
      }
    }
    return result;
  }

  /**
   *
   * @param folders, not encoded, e.g. /Programs/Java/Operations
   * @return String [] , in each element one folder
   */
  public static synchronized String[] getExpandedFolders(String[] folders) {
    if (folders == null)
      return null;

    // The HashSet removes prefixes shared by several paths, and the resulting order is
    // unspecified. Unlike getEncodedFolders, an empty array gives an empty array, not null.
    Set allFolders = new HashSet();
    for (int i = 0; i < folders.length; i++) {
      String oneFolder[] = getFolderComponents(folders[i]);
      for (int j = 0; j < oneFolder.length; j++)
        allFolders.add(oneFolder[j]);
    }

    String result[] = new String[allFolders.size()];
    allFolders.toArray(result);

    return result;
  }

  /**
   *
   * @param ACL, not encoded, one entry per element
   * @return String [] , in each element one ACL
   */
  public static synchronized String[] getEncodedACL(String[] ACL) {
    String[] result = null;
    if (null != ACL && ACL.length != 0) {
      result = new String[ACL.length];
      for (int i = 0; i < ACL.length; i++)
        result[i] = transformACL(ACL[i]);
    }

    return result;
  }

  /**
   *
   * @param categories, not encoded
   * @param folders, not encoded
   * @return String [] , in each element one category or/and folder
   */
  public static synchronized String[] getEncodedCategoriesAndFolders(String[] categories,
                                                                     String[] folders) {
    String[] result = null;
    String catResult[] = getEncodedCategories(categories);
    String folResult[] = getEncodedFolders(folders);

    // Null from either side means that side had no input. Categories come first when both exist.
    if (catResult == null)
      result = folResult;
    else if (folResult == null)
      result = catResult;
    else {
      //both exist
      result = new String[catResult.length + folResult.length];
      System.arraycopy(catResult, 0, result, 0, catResult.length);
      System.arraycopy(folResult, 0, result, catResult.length, folResult.length);
    }

    return result;
  }

  /**
   *
   * @param path , not expanded not encoded folder path,
   * @return String [] : /a/b/c -> a, a/b, a/b/c
   */
  public static synchronized String[] getFolderComponents(String path) {
    // StringTokenizer ignores leading, trailing and doubled delimiters, so "/a//b/" gives a and
    // a/b, never with a leading '/'.
    StringTokenizer tokenizer = new StringTokenizer(path, hierarchyDelimeter);
    Vector v = new Vector();
    StringBuffer folderPath = new StringBuffer();
    boolean first = true;
    while (tokenizer.hasMoreElements()) {
      if (!first)
        folderPath.append(hierarchyDelimeter);
      else
        first = false;
      folderPath.append((String) tokenizer.nextElement());
      v.addElement(folderPath.toString());
    }

    String temp[] = new String[v.size()];
    v.toArray(temp);

    return temp;
  }



  protected static boolean isInternalFolder(String str) {
    return (str.startsWith(FOLD_PREFIX) && str.endsWith(FOLD_SUFFIX));
  }

  protected static boolean isInternalACL(String str) {
    return (str.startsWith(ACL_PREFIX) && str.endsWith(ACL_SUFFIX));
  }

  protected static boolean isInternalCategory(String str) {
    return (str.startsWith(CAT_PREFIX) && str.endsWith(CAT_SUFFIX));
  }

  /**
   * Tests the ACL form first, then folder, then category; anything else is returned as is. Folder
   * tokens get '/' back, so "++a++b+++" becomes "a/b", while the other two forms get spaces back.
   */
  protected static String removeInternalRepresentation(String str) {
    String result = str;
    if (isInternalACL(str))
      result = replaceAll(str.substring(ACL_PREFIX.length(),
                                        str.length() - ACL_SUFFIX.length()),
                          ACL_PREFIX, " ");
    else if (isInternalFolder(str))
      result = replaceAll(str.substring(FOLD_PREFIX.length(),
                                        str.length() - FOLD_SUFFIX.length()),
                          FOLD_PREFIX, "/");
    else if (isInternalCategory(str))
      result = replaceAll(str.substring(CAT_PREFIX.length(),
                                        str.length() - CAT_SUFFIX.length()),
                          CAT_PREFIX, " ");
    return result;
  }

/**
 * @param strOrg
 * @param target
 * @param replacement
 * @return string with all occurrences of target replaced by the replacement string
 */
 private static String replaceAll(String strOrg, String target,
                                         String replacement) {
    // Literal, non-regex replacement. It copies the text between matches and resumes the search
    // just past each match, so replacing "##" with " " turns "a##b##c" into "a b c".
    int i = -1, j = 0;
    i = strOrg.indexOf(target);
    if (i == -1)
      return strOrg;

    StringBuffer newString = new StringBuffer();
    while (i != -1) {
      newString.append(strOrg.substring(j, i));
      j = i;
      newString.append(replacement);
      j = j + target.length();
      i = strOrg.indexOf(target, j);
    }
    newString.append(strOrg.substring(j));
    return newString.toString();
 }


  /**
   * Demonstrates fieldNameEncode by printing This_Is_a_test_test.
   */
  public static void main(String[] arg) {
    String f = "This Is a test:test";
    String f2=ContentEncoder.fieldNameEncode(f);
    System.out.println("encoded field name ="+f2);
  }


  public static synchronized String[] decodeCategories(String[] categories) {
    if (categories == null || categories.length == 0)
      return null;
    else {
      String[] temp = new String[categories.length];
      for (int i = 0; i < categories.length; i++) {
        // Expects every element to be wrapped as a category. The wrapper is stripped and each "##"
        // becomes one space, so "##Sports##news###" gives "Sports news"; whitespace runs that
        // encoding collapsed come back as single spaces.
        temp[i] = categories[i].substring(CAT_PREFIX.length(), categories[i].length() - CAT_SUFFIX.length());
        temp[i] = temp[i].replaceAll(CAT_PREFIX, " ");
      }

      return temp;
    }
  }

  public static synchronized String[] decodeFolders(String[] folders) {
    if (folders == null || folders.length == 0)
      return null;
    else {
      Vector temp = new Vector();
      for (int i = 0; i < folders.length; i++) {
        String f = folders[i].substring(FOLD_PREFIX.length(), folders[i].length() - FOLD_SUFFIX.length());
        StringBuffer sb = new StringBuffer();
        // StringTokenizer treats each '+' as a separate delimiter, so any run of '+' is one
        // separator and "a++b" becomes "a/b". Whitespace that was joined with "##" is left
        // encoded.
        StringTokenizer st = new StringTokenizer(f, FOLD_PREFIX);
        while (st.hasMoreTokens()) {
          sb.append(st.nextToken());
          if (st.hasMoreTokens())
            sb.append(hierarchyDelimeter);
        }
        temp.addElement(sb.toString());
      }

      String[] result = new String[temp.size()];
      temp.toArray(result);

      return result;
    }
  }


  public static synchronized String encodeCategory(String category) {
    return transformCategory(category);
  }

  public static synchronized String[] encodeFolder(String folder) {
    Vector temp = new Vector();
    // No deduplication, unlike getEncodedFolders: one token per path prefix, shallowest first.
    // "/a/b" gives ++a+++ and ++a++b+++.
    String path[] = getFolderComponents(folder);
    for (int i = 0; i < path.length; i++)
      temp.addElement(transformFolder(path[i]));

    String[] result = new String[temp.size()];
    temp.toArray(result);
    return result;
  }
  
  protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme Works                           */\n/*  (c) Copyright Acme Works 2003,2004.                                   */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Works.                                                            */\n/**************************************************************************/"; }

}
