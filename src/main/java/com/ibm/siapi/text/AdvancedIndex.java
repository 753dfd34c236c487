package com.ibm.siapi.text;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.index.Index;

/*
 * AdvancedIndex is an interface defining an index supporting
 * text based add/update operations.
 * <p>
 * All operations which work with raw documents first invoke
 * a <code>DocumentProcessor</code> operation, which converts the raw
 * document (<code>RawDocument</code>) to an indexable document (<code>IndexableDocument</code>).
 * Then, the indexable document representation is passed to basic
 * index operations which do not depend on the type of linguistic support
 * for text indexes (<code>BaseIndex</code> operations)
 * 
 * <p>
 * Example / typical usage scenario:
 * 1. Create index: <code>TextFactory&lt;create-text-factory&gt;.createIndex&lt;create-index&gt;.createAdvancedIndex</code>
 * 2. Add one or several documents:
 *    <code>addDocument&lt;add-documents;parse-create-rawdoc;set-value;set-filetype&gt;;</code>
 *       <ul>
 *       <li><code>rawdoc=TextFactory&lt;cause-rawdoc&gt;.createIndex&lt;cause-rawdoc&gt;.createRawDocumentFromFile</code>
 *       <li>
 *       <code>DocumentProcessor&lt;parse-create-rawdoc&gt;.rawToIndexable(<code>parseddoc&lt;parse-doc;set-required-value&gt;=Parser&lt;parse-doc&gt;.parse</code>)</code>
 *       <li>
 *       <code>docs&lt;add-documents&gt;.add(<code>doc&lt;add-documents&gt;=ParsedDocument&lt;doc-from-rawdoc;set-value&gt;.setValue&lt;set-value;cause-rawdoc&gt;(...)
 *       </ul>
 * 3. Dump index to / read index from file:
 *    tfrom.index&lt;create-index&gt;.outputs(s)
 *    tfrom.index&lt;load-from-stream&gt;.dumpToFile
 */
public interface AdvancedIndex extends Index {

	/*
	 * Add a new indexable document to the index. If a document already exists
	 * in the index which was added using the user's identifier, an exception will be thrown.
	 * @param doc document to add
     * @throws SiapiException if an error occurs processing the operation
	 */
	public void addDocument(IndexableDocument doc) throws SiapiException;

	/*
	 * Add a new indexable document to the index. If a document already exists
	 * in the index which was added using the user's identifier, it will be
	 * replaced by the specified document.
	 * @param doc document to append to and store with the index
     * @throws SiapiException if an error occurs processing the operation
	 */
	public void addOrReplaceDocument(IndexableDocument doc) throws SiapiException;

	/*
	 * Append a new indexable document to another document already stored in the index
	 * which was added using the user's identifier.
	 * If the document does not already exist in the index, this method has
	 * the side effect of composing a new document entirely from the
	 * information specified in the document to append.
	 * @param doc document to append
     * @throws SiapiException if an error occurs processing the operation
	 */
	public void appendDocument(IndexableDocument doc) throws SiapiException;

}
