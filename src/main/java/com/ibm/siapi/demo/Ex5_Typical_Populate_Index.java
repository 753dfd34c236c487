package com.ibm.siapi.demo;

import com.ibm.siapi.common.ApplicationInfo;
import com.ibm.siapi.index.Category;
import com.ibm.siapi.index.Field;
import com.ibm.siapi.index.Index;
import com.ibm.siapi.index.IndexFactory;
import com.ibm.siapi.index.IndexService;
import com.ibm.siapi.index.RawDocument;
import com.ibm.siapi.index.SiapiIndexImpl;

import java.io.File;
import java.util.Properties;

/**
 *  Building an index, one of the most commonly used examples
 *  <br>
 *  This example shows how to use the Index service to add a document with 
 *  category, and some fields. If there is already a document in the index 
 *  with the same docid, it will be replaced (see the 
 *  {@link com.ibm.siapi.index.Index#addOrReplaceDocument} method) 
 *  <br>
 *  For an example of how to add documents to SIAPI while using the Text API
 *  (that enables finer control over the flow) see the 
 *  {@link Ex7_Advanced_ContainerAttachment} example
 *  <br>
 *  For an example of how to control field updates, see the 
 *  {@link Ex6_Sticky_User_Changes} example.
 */
public class Ex5_Typical_Populate_Index
{
	/**
	 * Not instantiated.
	 */
	private Ex5_Typical_Populate_Index()
	{
	}

	public static void main(String[] args) throws Exception
	{
		new Ex5_Typical_Populate_Index().indexExample();
	}

	
	/**
	 * Builds an index <br>
	 *
	 * @throws Exception In case of error
	 */
	void indexExample() throws Exception
	{
		IndexFactory factory = SiapiIndexImpl.createIndexFactory("com.ibm.hrl.juru.siapi.index.JSIndexFactory");
		
		ApplicationInfo appinfo = factory.createApplicationInfo("test");
		appinfo.setPassword("testPassword");
		
		IndexService indexService = factory.getIndexService(new Properties());
		
		// This is the same collection ID used by the other examples, so they all share one
		// collection.
		String collectionID = File.separator + "tmp" + File.separator + "myCollection";
		Index index = indexService.getIndex(appinfo, collectionID);
		
		// The docid is fixed, so running this again replaces doc1 instead of adding a second copy.
		RawDocument rdoc = factory.createDocument("doc1", "content of document 1", "plain", "My Docs");
		Field f1 = factory.createField("source", "web");
		rdoc.addField(f1);
		Field f2 = factory.createField("subject", "Electric Dog Fence");
		// Only subject and description are marked returnable here; the source field is left with
		// whatever createField sets.
		f2.setIsReturnable(true);
		rdoc.addField(f2);
		Field f3 = factory.createField("description", "Electric dog fences are bad for your dog...");
		f3.setIsReturnable(true);
		rdoc.addField(f3);
		// The document gets an array holding a single category.
		Category[] cats = new Category[]{ factory.createCategory("cat1", "pet", 100.0) };
		rdoc.setCategories(cats);
		// index will replace if we have a document with same docid in this collection
		index.addOrReplaceDocument(rdoc);  
		
		// build() runs after addOrReplaceDocument, once the document and all its fields and
		// categories are in place.
		index.build();
	}
	
}
