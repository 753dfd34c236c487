package com.ibm.siapi.demo;

import com.ibm.siapi.common.ApplicationInfo;
import com.ibm.siapi.index.Field;
import com.ibm.siapi.index.FieldsPolicy;
import com.ibm.siapi.index.Index;
import com.ibm.siapi.index.IndexFactory;
import com.ibm.siapi.index.IndexService;
import com.ibm.siapi.index.RawDocument;
import com.ibm.siapi.index.SiapiIndexImpl;

import java.io.File;
import java.util.Properties;

/**
 *  Demonstrating field update control:
 *  <br>	
 *  A document is sent for indexing again (e.g. because the user edited it)
 *  with an 'author' field set by the user, and a fields policy marking
 *  the 'author' field as final is created.
 *  <br>
 *  For an example of how to index a document while enabling finer control 
 *  on each step see the example of  
 *  {@link Ex7_Advanced_ContainerAttachment}
 */
public class Ex6_Sticky_User_Changes
{
	/**
	 * Not instantiated.
	 */
	private Ex6_Sticky_User_Changes()
	{
	}

	/**
	 * Arguments: document ID, content, author.
	 */
	public static void main(String[] args) throws Exception
	{
		new Ex6_Sticky_User_Changes().updateDocument(args[0], args[1], args[2]);
	}

	
	/**
	 * Adds or replaces a document with an author field set by the user
	 * @param docID The id of the document to add
	 * @param docContent The document content 
	 * @param authorAsSetByUser The 'author' field to associate with 
	 * the document
	 * @throws Exception In case of error
	 */
	void updateDocument( String docID, String docContent, String authorAsSetByUser ) throws Exception
	{
		IndexFactory factory = SiapiIndexImpl.createIndexFactory("com.ibm.hrl.juru.siapi.index.JSIndexFactory");
		
		ApplicationInfo appinfo = factory.createApplicationInfo("test");
		appinfo.setPassword("testPassword");
		
		IndexService indexService = factory.getIndexService(new Properties());
		
		// This is the same collection ID used by the other examples.
		String collectionID = File.separator + "tmp" + File.separator + "myCollection";
		Index index = indexService.getIndex(appinfo, collectionID);
		
		RawDocument rdoc = factory.createDocument(docID, docContent, "plain", "My Docs");
		
		// The author field holds the value the user supplied, not one taken from the content.
		Field f1 = factory.createField("author", authorAsSetByUser);
		rdoc.addField(f1);
		
		FieldsPolicy pol = factory.createFieldsPolicy();
		pol.setFieldFinal("author", true);
		rdoc.setFieldsPolicy(pol);
		
		// addOrReplaceDocument is used because the same docID is expected to be sent again after
		// an edit, and the new version should replace the old one.
		index.addOrReplaceDocument(rdoc);
		
		index.build();
	}
	
}
