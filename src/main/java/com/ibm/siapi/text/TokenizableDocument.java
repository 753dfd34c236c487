package com.ibm.siapi.text;

import com.ibm.siapi.index.EditableDocument;

/*
 * TokenizableDocument is a point in time representation of a parsed document
 * which contains Token elements with searchable fields and other required
 * information passed to it by the Parser.parse method.
 */
public interface TokenizableDocument extends EditableDocument
{

}
