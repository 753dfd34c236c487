package com.ibm.hrl.juru.siapi.test;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.IndexCreationParams;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Language;
import com.ibm.hrl.juru.LanguageInterface.LanguageDescriptor;
import com.ibm.hrl.juru.LanguageInterface.StemmedLanguageDescriptor;
import com.ibm.hrl.juru.LanguageParam;
import com.ibm.hrl.juru.StemmedLanguage;
import com.ibm.hrl.juru.StringDocument;
import com.ibm.hrl.juru.indexRefCache.CachedIndexFactory;
import com.ibm.hrl.juru.profiling.Synonyms;
import com.ibm.hrl.juru.test.BasicTest;
import com.ibm.siapi.common.ApplicationInfo;
import com.ibm.siapi.query.QueryFactory;
import com.ibm.siapi.query.SiapiQueryImpl;
import com.ibm.siapi.search.SearchFactory;
import com.ibm.siapi.search.SearchService;
import com.ibm.siapi.search.Searchable;
import com.ibm.siapi.search.SiapiSearchImpl;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Base for tests that search a Juru index through SIAPI. Index files live under
 * getTestingDirectory(), and names are kept in a static set, so each name is built once per JVM
 * unless a caller asks for a rebuild.
 */
public abstract class JSTestFramework extends BasicTest{
    SearchFactory factory;
    QueryFactory qFactory;
    
    /**
     * This set is shared by every test instance in the JVM and is keyed by name and kind (single or
     * double). A later call with the same name and kind but different documents is skipped unless
     * force is set.
     */
    private static Set testIndexesCreated = new HashSet();
    
    String workingDirectory = getIndexesDir() + File.separator + "siapi_tests";
    final static String indexPath = "index";
    
    /**
     * @param name
     * @throws Exception
     */
    public JSTestFramework(String name) throws Exception {
        super(name);
        
        qFactory = SiapiQueryImpl
                .createQueryFactory("com.ibm.hrl.juru.siapi.query.JSQueryFactory");
    }

    /**
     * create a test index if it's not already existing.<br>
     * the index name will be the defaulf one: 'siapi'
     * 
     * @param documentData string array contains all the information needed to create a StringDocument.<br>
     * the first string is the document id.<br>
     * the second string is the document content.<br>
     * the third is the document category.<br>
     * the forth is the document field name.<br>
     * the fifth is the document field content.<br>
     * the sixth and seventh are joined into an extra category (sixth@@seventh).<br>
     * 
     * @param force if true, the index will be created as a double index
     * 
     * @throws Exception 
     */
    public void createTestIndex(String[][] documentData, boolean force) throws Exception{
        // "siapi" is also the name that getASearchable() with no argument opens.
        createTestIndex(documentData, "siapi", force);
    }
    
    /**
     * create a test index if it's not already existing.<br>
     * 
     * @param documentData string array contains all the information needed to create a StringDocument.<br>
     * the first string is the document id.<br>
     * the second string is the document content.<br>
     * the third is the document category.<br>
     * the forth is the document field name.<br>
     * the fifth is the document field content.<br>
     * the sixth and seventh are joined into an extra category (sixth@@seventh).<br>
     * 
     * @param indexName name of required index
     * @param force if true, the index will be created as a double index
     * 
     * @throws Exception 
     */
    public void createTestIndex(String[][] documentData, String indexName, boolean force) throws Exception{
        createTestIndex(documentData, indexName, false, force);
    }
    
    /**
     * create a test index if it's not already existing.<br>
     * 
     * @param documentData string array contains all the information needed to create a StringDocument.<br>
     * the first string is the document id.<br>
     * the second string is the document content.<br>
     * the third is the document category.<br>
     * the forth is the document field name.<br>
     * the fifth is the document field content.<br>
     * the sixth and seventh are joined into an extra category (sixth@@seventh).<br>
     * 
     * @param indexName name of required index
     * @param force if true, the index will be created even if it already exist
     * @param doubleIndex if true, the index will be created as a double index.
     * 
     * @throws Exception 
     */
    public void createTestIndex(String[][] documentData, String indexName, boolean force, boolean doubleIndex) throws Exception{
        if(testIndexCreated(indexName, doubleIndex) && !force){
            return;
        }
        
        LanguageDescriptor languageDescriptor = 
            new StemmedLanguageDescriptor("STEMMED: ENGLISH");
        languageDescriptor.setUseInternalStopWords(true);
        languageDescriptor.setUseInternalAbbrevDic(true);
        languageDescriptor.extractOriginalWords();

        LanguageParam lp = new LanguageParam(languageDescriptor);
        Language language = new StemmedLanguage(lp);
        Synonyms syn = new Synonyms();
        syn.setSynonymList("run, jog");
        language.setSynonyms(syn);            

        createTestIndex(documentData, indexName, force, createStemmedLanguage(), doubleIndex);
    }
    
    /**
     * create a test index if it's not already existing.<br>
     * 
     * @param documents the document that will be added to the created index. 
     * @param indexName name of required index
     * @param force if true, the index will be created as a double index.
     * @throws Exception
     */
    public void createTestIndex(StringDocument[] documents, String indexName, boolean force) throws Exception{
        createTestIndex(documents, indexName, false, createStemmedLanguage(), force);
    }
    
    /**
     * create a test index that is not already existing.
     * 
     * @param documentData string array contains all the information needed to create a StringDocument.<br>
     * the first string is the document id.<br>
     * the second string is the document content.<br>
     * the third is the document category.<br>
     * the forth is the document field name.<br>
     * the fifth is the document field content.<br>
     * the sixth and seventh are joined into an extra category (sixth@@seventh).<br>
     * 
     * @param indexName name of required index
     * @param force if true, the index will be created even if it already exist
     * @param doubleIndex if true, the index will be created as a double index.
     * @param language language that the index will use.
     * @throws Exception
     *  
     */
    public void createTestIndex(String[][] documentData, String indexName, boolean force, 
            Language language, boolean doubleIndex) 
            throws Exception{
        createTestIndex(createDocuments(documentData), indexName, force, language, doubleIndex);
    }

    /**
     * create a test index that is not already existing.
     * 
     * @param documents the documents that the test index will contain.
     * @param indexName name of required index
     * @param force if true, the index will be created even if it already exist
     * @param doubleIndex if true, the index will be created as a double index.
     * @param language language that the index will use.
     * 
     */
    public void createTestIndex(StringDocument[] documents, String indexName, boolean force, 
            Language language, boolean doubleIndex) 
            throws Exception{
        // Only the static name set decides this; whether the index files still exist on disk is
        // not checked.
        if(testIndexCreated(indexName, doubleIndex) && !force){
            return;
        }
        
        // The index path is the testing directory plus "index" and the name with no separator,
        // e.g. "indexQuerySyntax". destroyIndex and getASearchable build the same path and must
        // stay in step.
        File indexFile = new File(getTestingDirectory(), indexPath + indexName);
        //delete the files of this index left from an earlier build, of either kind.
        deleteFiles(indexFile.getPath());
        updateIndexDestroyed(indexName, !doubleIndex);
        //make sure the testing dir is ready to use.
        File workingDir = new File(getTestingDirectory());
        if (!workingDir.isDirectory()) {
            workingDir.mkdirs();
        }
        
        System.out.println(
                "----------> create test index (" + (doubleIndex ? "Double" : "Single") + 
                "): " + indexFile.getAbsolutePath());
        IndexCreationParams indexParams = new IndexCreationParams(indexFile, language);
        Index juruIndex = null;

        if(doubleIndex){
            juruIndex = CachedIndexFactory.getSingleInstance().createDoubleIndex(indexParams);
        }
        else{
            juruIndex = CachedIndexFactory.getSingleInstance().createIndex(indexParams);
        }
        
        // The name is recorded before any document is added. If addDocument or build throws, later
        // calls without force still skip this name.
        updateIndexCreated(indexName, doubleIndex);
        
        assertNotNull(juruIndex);
        
        // A null array gives an empty index that is closed without build().
        if(documents == null){
            //test index can be empty if the test doesn't need documents.
            juruIndex.close();
            return;
        }
        
        //use our documents to create the index.
        for(int i = 0;i < documents.length;i++){
            juruIndex.addDocument(documents[i]);
        }

        // build() runs once, after all documents are added, and before close().
        juruIndex.build();
        juruIndex.close();
    }
    
    /**
     * create a String document array from given document data.
     * 
     * @param documentData information used to create String document 
     * @return array would contain number of String documents that reflect the given document data.
     * @throws InstantiationException 
     */
    private StringDocument[] createDocuments(String[][] documentData) throws InstantiationException{
        // Null data maps to null documents, which createTestIndex turns into an empty index.
        if(documentData == null){
            return null;
        }
        
        StringDocument[] documents = new StringDocument[documentData.length];

        for(int i = 0;i < documentData.length;i++){
            // Entries 0 and 1 are read unconditionally, so each row needs at least two entries.
            // Entry 0 is passed as both of the first two constructor arguments.
            StringDocument doc = new StringDocument(documentData[i][0], documentData[i][0], documentData[i][1]);
            
            // Optional entries are checked by length and null, so a row can stop early or hold
            // null to skip one part. For example, {id, text, null, "author", "socrates"} gets a
            // field but no category.
            if((documentData[i].length > 2) && (documentData[i][2] != null)){
                //add category to document. 
                doc.addCategories(new String[] {documentData[i][2]});
            }
            
            // A non-null field name at entry 3 requires a content entry at 4; otherwise the row
            // throws ArrayIndexOutOfBoundsException.
            if((documentData[i].length > 3) && (documentData[i][3] != null)){
                //add field to document. 
                doc.addField(documentData[i][3], documentData[i][4], true);
            }
            
            // Likewise, entry 5 requires entry 6. For example, "doctype" and "text/text" become
            // the category "doctype@@text/text".
            if((documentData[i].length > 5) && (documentData[i][5] != null)){
                //add category to document. 
                doc.addCategories(new String[] {documentData[i][5] + "@@" + documentData[i][6]});
            }
            // Dates rise by 1,000,000 ms per row in array order: row 0 gets 10,000,000 ms after
            // the epoch, row 2 gets 12,000,000. The sum is int arithmetic and stays positive only
            // through row 2137.
            doc.setDate(new Date(10000000 + i*1000000));
            documents[i]= doc;
        }
        
        return documents;
    }
    
    /**
     * destroy an existing index.<br>
     * the index files will be removed from disk.
     * 
     * @param indexName name of index that need to be destroyed
     * 
     * @throws Exception 
     */
    public void destroyIndex(String indexName) throws Exception{
        // Names not in the set, including indexes left on disk by another JVM, are not touched.
        boolean doubleIndex = testIndexCreated(indexName, true);
        if(!doubleIndex && !testIndexCreated(indexName, false)){
            return;
        }
        
        File indexFile = new File(getTestingDirectory(), indexPath + indexName);
        System.out.println("----------> destroy test index: " + indexFile);
        if(doubleIndex){
            CachedIndexFactory.getSingleInstance().destroyDoubleIndex(indexFile);
        }
        else{
            CachedIndexFactory.getSingleInstance().destroyIndex(indexFile);
        }
        
        // The name is removed only after the factory call, so if destroyIndex throws, the name
        // stays recorded.
        updateIndexDestroyed(indexName, doubleIndex);
    }
    
    /**
     * create the language that we need. 
     * @return stemmed English language with the synonyms "run, jog"
     * 
     * @throws JuruException 
     */
    private Language createStemmedLanguage() throws JuruException{
        // Every index built through this gets stemmed English with internal stop words and the
        // abbreviation dictionary, plus "run" and "jog" as synonyms; the query tests count on that
        // synonym pair.
        LanguageDescriptor languageDescriptor = 
            new StemmedLanguageDescriptor("STEMMED: ENGLISH");
        languageDescriptor.setUseInternalStopWords(true);
        languageDescriptor.setUseInternalAbbrevDic(true);
        languageDescriptor.extractOriginalWords();

        LanguageParam lp = new LanguageParam(languageDescriptor);
        Language language = new StemmedLanguage(lp);
        Synonyms syn = new Synonyms();
        syn.setSynonymList("run, jog");
        language.setSynonyms(syn);
        return language;
    }
    
    private void updateIndexDestroyed(String indexName, boolean doubleIndex){
        testIndexesCreated.remove(indexKey(indexName, doubleIndex));
    }
    
    private void updateIndexCreated(String indexName, boolean doubleIndex){
        testIndexesCreated.add(indexKey(indexName, doubleIndex));
    }
    
    private boolean testIndexCreated(String indexName, boolean doubleIndex){
        return testIndexesCreated.contains(indexKey(indexName, doubleIndex));
    }
    
    private static String indexKey(String indexName, boolean doubleIndex){
        return indexName + (doubleIndex ? " (double)" : " (single)");
    }
    
    /**
     * get a Searchable instance of the default test index.
     * this index name is "siapi"
     * 
     * @return Searchable instance.
     * @throws Exception
     */
    public Searchable getASearchable() throws Exception{
        return getASearchable("siapi");
    }
    
    /**
     * get a Searchable instance of the test index with given name.
     * the index must be already created.
     *
     * @param indexName
     * @return Searchable instance.
     * @throws Exception
     */
    public Searchable getASearchable(String indexName) throws Exception{
        // This also sets the factory field. Tests call factory.createQuery, so this must run
        // before any query is built. A new factory is made on every call.
        factory = SiapiSearchImpl.createSearchFactory("com.ibm.hrl.juru.siapi.search.JSSearchFactory");
        Properties properties = new Properties();
        SearchService service = factory.getSearchService(properties);

        ApplicationInfo application = factory.createApplicationInfo("test");
        application.setPassword("testPassword");
        // This is the same path createTestIndex builds, so the index must already exist under it.
        return service.getSearchable(application, getTestingDirectory() + File.separator + indexPath + indexName);
    }
    
    /**
     * get the path of the working directory.<br>
     * the work files that are created and used by test framework will be found under this directory.
     * 
     * @return path (string) of working directory.
     */
    public String getTestingDirectory(){
        return workingDirectory;
    }

    /**
     * delete all the file/directory under the given path.
     * 
     * @param path path of the requested directory
     * @return true, if all contend deleted sucessfuly.
     * @throws Exception 
     */
    public static boolean deleteFiles(String path) throws Exception{
        // Deletes depth-first and removes the given path itself too. It returns false for a
        // missing path and stops at the first failure, leaving the rest in place.
        File dirFile = new File(path);
        
        if(!dirFile.exists()){
            return false;
        }
        
        if(!dirFile.isDirectory()){
            return dirFile.delete();
        }
        
        //iterate over all file/directory under the path and delete them all.
        String[] subFiles = dirFile.list();
        for (int i = 0; i < subFiles.length; i++) {
            if(!deleteFiles
                    (path + File.separator + subFiles[i])){
                return false;
            }
        }
        
        //all sub directories are deleted. delete the requested directory
        if(!dirFile.delete()){
            return false;
        }  
        
        return true;
    }
    
    /**
     * assert that two strings that contain a list of words, has the same words.<br>
     * for example "to be or not to be" matches  "be to or be not to"<br>
     * both strings should not be null.
     * 
     * @param expected
     * @param actual
     */
    protected void assertStringMatchWithNoOrder(String expected, String actual){
        assertNotNull(expected);
        assertNotNull(actual);
        
        //use this sets to make sure that expected string has the same words as actual string.
        TreeSet expectedSet = new TreeSet();
        TreeSet actualSet = new TreeSet();
        
        // "\\s" matches one whitespace character, so two spaces in a row yield an empty word that
        // lands in the set.
        String[] expectedWords = expected.split("\\s");
        String[] actualWords = actual.split("\\s");
        
        // Sets drop order and repeats, so "to be or not to be" and "be not or to" compare equal.
        for (int i = 0; i < expectedWords.length; i++) {
            expectedSet.add(expectedWords[i]);
        }

        for (int i = 0; i < actualWords.length; i++) {
            actualSet.add(actualWords[i]);
        }
        
        assertEquals(expectedSet, actualSet);
        assertEquals(expectedSet.size(), actualSet.size());
    }

    protected void setUp() throws Exception {
        skipCleanWorkDir();
        super.setUp();
    }

    protected static String copyright() {   return          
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

    /**
     * These hold the same class names as the literals in the constructor and getASearchable. Those
     * use their own copies, so a change must be made in every place.
     */
    protected static final String SEARCH_IMPL = "com.ibm.hrl.juru.siapi.search.JSSearchFactory";
    protected static final String QUERY_IMPL  = "com.ibm.hrl.juru.siapi.query.JSQueryFactory";
}
