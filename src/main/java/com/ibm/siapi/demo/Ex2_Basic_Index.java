package com.ibm.siapi.demo;

import com.ibm.siapi.common.ApplicationInfo;
import com.ibm.siapi.index.Index;
import com.ibm.siapi.index.IndexFactory;
import com.ibm.siapi.index.IndexService;
import com.ibm.siapi.index.RawDocument;
import com.ibm.siapi.index.SiapiIndexImpl;

import java.io.File;
import java.util.Properties;

/**
 *  Building an index is reasonably straight forward. 
 *  <br>
 *  This example deals just with Indexing features.<br>
 *  For a description of adding a RawDocument with fields and categories, see the 
 *  {@link Ex5_Typical_Populate_Index}
 */
public class Ex2_Basic_Index
{
	/**
	 * Not instantiated.
	 */
	private Ex2_Basic_Index()
	{
	}

	/**
	 * Arguments: pairs of document ID and content.
	 */
	public static void main(String[] args) throws Exception
	{
		String[] ids = new String[args.length / 2];
		String[] contents = new String[args.length / 2];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = args[2 * i];
			contents[i] = args[2 * i + 1];
		}
		new Ex2_Basic_Index().indexExample(ids, contents);
	}

	
	/**
	 * Builds an index for a collection of documents
	 * 
	 * @param docsIDs An array of document IDs. docsIDs[i] matches docsContent[i] for i=0, 1...
	 * @param docsContent An array of document contents to associate with IDs from docsIDs[]
	 * @throws Exception In case of error
	 */
	void indexExample( String[] docsIDs, String[] docsContent ) throws Exception
	{
		IndexFactory factory = SiapiIndexImpl.createIndexFactory("com.ibm.hrl.juru.siapi.index.JSIndexFactory");
		
		ApplicationInfo appinfo = factory.createApplicationInfo("test");
		appinfo.setPassword("testPassword");
		
		IndexService indexService = factory.getIndexService(new Properties());
		
		// On Unix-like systems this is /tmp/myCollection. It is the same ID that Ex3_Basic_Admin
		// creates and the other examples use.
		String collectionID = File.separator + "tmp" + File.separator + "myCollection";
		Index index = indexService.getIndex(appinfo, collectionID);
		
		// The loop is bounded by docsContent, so docsIDs needs at least as many entries, or the
		// lookup throws ArrayIndexOutOfBoundsException.
		for( int i = 0; i < docsContent.length; i++ )
		{
			RawDocument rdoc = factory.createDocument(docsIDs[i], docsContent[i], "plain", "My Docs");
			index.addDocument(rdoc);
		}
		
		// build() is called once, after every document has been added, rather than once per
		// document.
		index.build();
	}
	
}
