package com.ibm.hrl.juru.xmlsearch;

/** 
 * An interface containing String constants for different aspects of the XMLSEARCH package.
 * The String consts are documented in one place.
 * Those prefixed with XMLS_ are related to Properties.
 */
public interface Constants {

    /** 
     * The name of the index.
     */ 
    public static String XMLS_WORDS_INDEX = "index";

    /** 
     * The type of the index (flat/xml/double).
     */ 
    public static String XMLS_INDEX_TYPE = "indextype";
    /**
     * Interface fields are implicitly public static final, so those without final are constants
     * too. String constants are inlined into callers, so changing a value requires recompiling
     * users.
     */
    public static String XMLS_STOP_WORDS = "stopWords";
    public static String XMLS_METADATA ="metaData";
    public static String XMLS_FILTER_STOP_WORDS = "filterstopwords";
    public static String XMLS_DO_STEM = "doStem";
    public static String XMLS_EXTRACT_ORIGINAL_WORDS = "extractoriginalwords";
    public static String XMLS_USE_TAGS_FOR_LA = "usetagsforla";
    public static String DISTRIBUTED_SEARCH   = "distributed";
    public static String MULTY_THREADED_QUERY = "multy_threaded_query";

    public static String XMLS_NESTING_FLAG = "nesting";
    public static final String MODE_CO = "1";
    public static final String MODE_CAS = "2";

    public static String INDEX_BREAKING_TAGS = "index_breaking-tags";
    
    public static String XMLS_VERSION = "4.1.0";
    public static String XMLS_VERSION_DATE = "18-Jan-2004";

    
    public static final String BREAKING_TAGS = "juruxml.breakingTags";
    public static final String ROOT_SENTENCE_NO = "juruxml.root.sentenceNo";
    public static final String ROOT_XPATH = "juruxml.root.xpath";
    public static final String N_CHILDREN = "juruxml.nChildren";
    public static final String TOTAL_N_CHILDREN = "juruxml.totalNChildren";
    public static final String NESTING = "juruxml.nesting";
    public static final String FILE_OFFSET_START = "juruxml.start";
    public static final String FILE_OFFSET_END   = "juruxml.end";
    public static final String FILE_HDR   = "juruxml.hdr";

    public static final String ONE_OF_NODE = "ONE___OF_NODE";
    
    
    /** Tag stored at the document top in intermediate XML files that serve as input for the indexer
     * indicating the top node in the document.
     */
    public static String XMLS_START_ROOT = "<root>";
    /**
     * XMLS_START_ROOT and XMLS_END_ROOT are the element form of XMLS_ROOT_TAG. Keep them in step
     * with it.
     */
    public static String XMLS_END_ROOT = "</root>";
    public static String XMLS_ROOT_TAG = "root";
    /**
     * Evaluates to "/root".
     */
    public static String XMLS_ROOT = "/"+XMLS_ROOT_TAG; //only slash+root
    
    /** XML declaration of intermediate XML files. */
    public static String XMLS_HEADER = "<?xml version='1.0' encoding='ISO-8859-1' ?>";
    
    /** Suffixes marking the start and end of a span. */
    public static String START_SPAN = "._s_";
    public static String END_SPAN = "._e_";

    /** Span start and end markers of the root tag. */
    public static String START_SPAN_ROOT = XMLS_ROOT_TAG+START_SPAN;
    /**
     * START_SPAN_ROOT is "root._s_" and END_SPAN_ROOT is "root._e_".
     */
    public static String END_SPAN_ROOT = XMLS_ROOT_TAG+END_SPAN;
    
    public static String TE_PREFIX = "#te#.";
    public static String ROOT_TE = "##.root.##";

    public static String WILD_CARD = "*";

    /**
     * Evaluates to "_.#_".
     */
    public static String ANN_ID = "_."+"#_";

    public static String XMLS_RANKING_TYPE = "rankingtype";
    public static String XMLS_REMOVED_WORD = "@";

    /** Index property names */
    public static String XMLS_INDEX_PROPERTIES = "xmlProperties";
    public static String XMLS_INDEX_PROP_TYPE = "IndexType";

    /** Holds the port of the Coordinator*/
    public static String PORT = "port";
    public static String CONSTRUCT_COORDINATOR = "construct_coordinator";

    /**special prefixes and delimiters used in index building*/
    public static String RANGE_LT = "range.lt.";
    public static String RANGE_LE = "range.le.";
    public static String RANGE_GT = "range.gt.";
    public static String RANGE_GE = "range.ge.";
    public static String RANGE_DELIMITER = ":+:";             
    public static String LINKA_DELIMITER = "LINKA-$:-";             

    /** Index types */
    public static String TYPE_FLAT   = "flat";
    /**
     * The allowed values of XMLS_INDEX_TYPE, as listed in its comment.
     */
    public static String TYPE_XML    = "xml";
    public static String TYPE_DOUBLE = "double";

    /** Indexing file extensions*/
    public static String XML_FILE_TYPE = ".xml";
    /**
     * Both extensions include the leading dot.
     */
    public static String ANN_FILE_TYPE = ".ann";


    /** Expansion weight factors */
    public static double NORMAL_WEIGHT = 1;
    /**
     * All four values are 1, so choosing among them does not change a weight.
     */
    public static double DOUBLE_WEIGHT = 1;
    public static double HALF_WEIGHT   = 1;
    public static int CONTEXT_WEIGHT   = 1;

    /** Maximum number of suggested completions*/
    public static int MAX_COMPLETION_NUMBER = 10000;
}
