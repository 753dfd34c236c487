package com.ibm.siapi.text;

/*
 * IndexableDocument represents a document in an abstract form
 * which can be written to an index.
 * Input to input to text based index operations such as add/append/updateDocument...
 */
public interface IndexableDocument extends TokensDocument
{
}
