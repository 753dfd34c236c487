package com.ibm.siapi.text;

import com.ibm.siapi.index.EditableDocument;

/*
 * ParsedDocument is the interface representing a
 * document parsed completely to fields of simple text, numbers,
 * dates, times, ranges, URL's... and other BLOB representations
 * of data within specific fields.
 * <p>
 * This is an intermediate representation within a linguistic server which provides a level of
 * abstraction between proprietary representations of documents and as would be available
 * in a text document within a file system, or a complex XML document in a content management system or
 * content aware database.
 * The following operation would use an application supplied implementation
 * of a ParsedDocument (ie. an instance of a EditableDocument),
 * in "impl=new(MyParsedDocumentImpl;MyParser)" as parameter "doc"
 * The following code would "set" the content from the raw document
 * into that document:<p>
 * parser.parse(rawDocument doc)
 * <pre>
 *{
 * //MyParsedDocument myDoc=(MyParsedDocument) doc
 * doc.setId("id/filename/path/etc");
 * doc.setFormat(Text);
 * doc.setNextDataItem(new DataItem(Text,new DataItemInfo(FDocTitle,null),DataItemInfo.ContentEncodingPlainText,null
 *      .setContent("Example document abstraction"));
 * }
 *</pre>
 * The details of common types of parser implementations are supported through
 * extension of the ParsedDocument interface, by implementing
 * classes or by implementation via properties.
*/
public interface ParsedDocument extends EditableDocument
{
}
