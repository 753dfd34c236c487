package com.ibm.hrl.juru;

import com.ibm.hrl.juru.profiling.Context;
import com.ibm.hrl.utils.Debug;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/** 
  * This is an extended query profile that supports query expansion:
  * keywords and lexical affinities can be added to the profile,
  * and each of them is associated with a weight.
  */
public class ExpandedProfile    extends QueryProfile
{
    /**
     * Fixed so serialized profiles stay compatible across recompiles while this value is
     * unchanged.
     */
    private static final long serialVersionUID = -2358412279623197238L;

    //keywords, from the parsing and from the expansion
    private HashMap kwToWeights    = new HashMap();
    //lexical affinities, from the parsing and from the expansion
    private HashMap laToWeights    = new HashMap();
    
    // Text of the keywords and lexical affinities added by expansion
    private String expandedText = null; 
    // Number of keywords and lexical affinities added by profile expansion
    private int  numExpandedKW  = 0; 
    private int  numExpandedLA  = 0; 
    // sum of keywords's weights
    private float   kwTotalweight  = 0; 
    // sum of weights of lexical affinities
    private float    laTotalweight = 0;

    /**
      * Construct an empty profile.
      */
    public ExpandedProfile() {
        super();
    }

    /**
     * Construct a profile from a description.
     * @param    description The profile description
     * @param    analyzer    For analyzing a description
     * @param    analyze     Should it be analyzed, or treated as query keywords in parenthesis
     * @throws   JuruException  If failed in constructing
     */
    public ExpandedProfile(String      description,
                           Language     analyzer,
                           boolean      analyze) throws JuruException
    {
        // Uses the default stop-word removal of 5 percent of corpus size.
        this(description, analyzer, analyze, 5);
    }

    /**
     * Construct a profile from a description.
     * @param    description The profile description
     * @param    analyzer    For analyzing a description
     * @param    analyze     Should it be analyzed, or treated as query keywords in parenthesis
     * @param    stopWordsRemovePercent percent of corpus size when to remove stop words,
     *          set to 0 for no stop words removal.
     * @throws   JuruException  If failed in constructing
     */
    public ExpandedProfile(String      description,
                           Language     analyzer,
                           boolean      analyze,
                           int          stopWordsRemovePercent) throws JuruException
    {
        // The description is parsed into a context first, and init then fills the local weight
        // maps from it.
        init(languageParse(description, analyzer), analyze, stopWordsRemovePercent);
    }
    
    /**
     * Initialize the profile: with given input passed through the text analyzer, associated
     * with the given indexer, and analyzed or only stopwords removed.
     * Note: Note that this will override the values set by <code>languageParse</code>.
     * @param context Context passed through the analyzer
     * @param analyze Should it be analyzed, or treated as query keywords in parenthesis
     * @throws JuruException  If failed in constructing
     */
    public void init(Context context, boolean analyze) throws JuruException
    {
        // Uses the same default stop-word removal of 5 percent.
        init(context, analyze, 5);
    }
    
    /**
     * Initialize the profile: with given input passed through the text analyzer, associated
     * with the given indexer, and analyzed or only stopwords removed.
     * Note: Note that this will override the values set by <code>languageParse</code>.
     * @param context Context passed through the analyzer
     * @param analyze Should it be analyzed, or treated as query keywords in parenthesis
     * @param stopWordsRemovePercent percent of corpus size when to remove stop words,
     * set to 0 for no stop words removal.
     * @throws JuruException  If failed in constructing
     */
    public void init(Context context, boolean analyze, int stopWordsRemovePercent) throws JuruException
    {
        // The parent must be initialized first, because the loops below copy the keywords and
        // weights it produces. Entries and totals accumulate, so a second init on one profile adds
        // the parent's weights to the totals again.
        super.init (context, analyze, stopWordsRemovePercent);
        
        float prof_weight = 0;
        Keyword kw = null;
        LexicalAffinity lex = null;

        // -- update keywords list
       for (Iterator i = super.kwIterator(); i.hasNext(); )
       {
            kw = (Keyword)i.next();
            prof_weight = super.getKWWeight(kw);
            kwToWeights.put(kw,new Float(prof_weight));
            kwTotalweight += prof_weight;
        }
        
        // -- update lexical affinities list
        for (Iterator i = super.laIterator(); i.hasNext(); )
        {
            lex  = (LexicalAffinity)i.next();
            // Weights come from the parent profile, not from the local maps being filled.
            prof_weight = super.getKWWeight(lex);
            laToWeights.put(lex,new Float(prof_weight));
            laTotalweight += prof_weight;
        }
    }


    /** What is the weight of a keyword in the profile ?
      * @param   kword  Request weight of this keyword/Lexical affinity.
      * @return  The weight of the keyword,
      *          or 0.0 if not in profile's keywords.
      */
    public float getKWWeight(Keyword kword) {
        // Type 1 defers to the parent profile unless it is in the keyword map. Type 2 is looked up
        // in the lexical affinity map and any other type in the keyword map. An absent entry
        // weighs 0.
        float weight = 0.0F;

        // check type of the keyword
        if (kword.getKWType() == 1 && !kwToWeights.containsKey(kword))
            return super.getKWWeight(kword);
        
        else if (kword.getKWType() == 2) { // L
            // check if in lexical affinities' weights map
            Float f = (Float)laToWeights.get(kword);
            weight = (f == null) ? 0.0F : f.floatValue();
        }
    
        else { // K
            // check if in keywords' weights map
            Float f = (Float)kwToWeights.get(kword);
            weight = (f == null) ? 0.0F : f.floatValue();
        }
        return weight;
    }

    /** Get sum of weights of all keywords. */
    public float    getKWTotalWeight()  { return kwTotalweight; }
    
    /** Get sum of weights of the lexical affinities. */
    public  float    getLATotalWeight() { return laTotalweight; }
    
    /** Get the text of the keywords and lexical affinities added by expansion. */
    public  String  getExpandedText()   { return expandedText; }
    
    /** Get number of keywords expanded. */
    public  int     getNumExpandedKW()  { return numExpandedKW; }
    
    /** Get number of Lexical Affinities expanded. */
    public  int     getNumExpandedLA()  { return numExpandedLA; }

    /**
     * Get iterator over keywords (as opposite to lexical affinities) in the profile.
     * Remove method will work on the given list!
     * @return keywords
     */
    public Iterator kwIterator()
    {
        // Removing through this iterator changes the map but leaves kwTotalweight unchanged.
        return kwToWeights.keySet().iterator();
    }
    
    /**
     * Returns a snapshot; later additions to the profile do not appear in the array.
     */
    public Object[] getKwSet() {
        return kwToWeights.keySet().toArray();
    }
    
    /**
     * Get iterator over lexical affinities (as opposite to keywords) in the profile.
     * Remove method will work on the given list!
     * @return lexical affinities
     */
    public Iterator laIterator()
    {
        // Removing through this iterator changes the map but leaves laTotalweight unchanged.
        return laToWeights.keySet().iterator();
    }

    /** Assign a weight to an existing keyword in the profile. */
    public void assignKWWeight(Keyword keyword,float weight) throws JuruException {
        
        // The keyword must already be in the map that matches its type, because the old weight is
        // read from that map below.
        if (!laToWeights.containsKey(keyword) && !kwToWeights.containsKey(keyword)) {
            throw new JuruException(Debug.error("ProfileNonExistingKwd"));
        }

        // check type of the keyword
        if (keyword.getKWType() == 2) { // L
            // Update keywords in laList
            Float oldWeight = (Float)laToWeights.get(keyword);
            // The total moves by the difference. For example, an old weight of 0.5 replaced by 2.0
            // adds 1.5.
            laTotalweight += (weight - oldWeight.floatValue());
            laToWeights.put(keyword,new Float(weight));
        }
        else { // K
            // update keywords in kwList
            Float oldWeight = (Float)kwToWeights.get(keyword);
            kwTotalweight += (weight - oldWeight.floatValue());
            kwToWeights.put(keyword,new Float(weight));
        }
    }
    
    /** Add a new keyword to the profile; fails if the keyword already exists in the profile.
      * This function is intended for all the profiles expanded which has the capabillity of 
      * adding keywords from the expansion.
      */
    public void addNewKW(Keyword kw, Float weight) throws JuruException {

        // Duplicates are rejected across both maps, so one key never appears as both a keyword and
        // a lexical affinity.
        if (laToWeights.containsKey(kw) || kwToWeights.containsKey(kw) ) {
            throw new JuruException(Debug.error("ProfileExistingKwd"));
        }

        // check type of the keyword
        if (kw.getKWType() == 2) {  //Lexical Affinity L

            // Update lexical affinities list
            laToWeights.put(kw,weight);
            numExpandedLA++;
            laTotalweight += weight.floatValue();

            ArrayList collocates = null;

            // The two words of the affinity are tracked as plain keywords so the first word can
            // hold its list of collocates.
            Keyword first = new Keyword(((LexicalAffinity)kw).getWord());
            Keyword second = new Keyword(((LexicalAffinity)kw).getSecondWord());

            // The first time a word heads an affinity, its collocate list is created. If the word
            // has no weight, it is added to the keyword map with weight 0, so it shows up in
            // kwIterator without changing kwTotalweight.
            if ((collocates = (ArrayList)kwToCollocates.get(first)) == null) {
                collocates = new ArrayList();
                kwToCollocates.put(first,collocates);
                if (getKWWeight(first) == 0.0F)
                    kwToWeights.put(first,new Float(0));
            }
            // Each collocate is kept only once per head word.
            if (!collocates.contains(second))
                collocates.add(second);

            // add the lexical affinity added to the profile text expansion
            if (expandedText == null) expandedText = new String(kw.getWord()+"*"+((LexicalAffinity)kw).getSecondWord());
            else expandedText = new String(expandedText.concat(" "+kw.getWord()+"*"+((LexicalAffinity)kw).getSecondWord()));
       }


       else { //K
            // Update keywords list
            kwToWeights.put(kw,weight);
            // expandedText grows as a space-separated list. For example, adding affinity (cat,
            // dog) and then keyword fish gives "cat*dog fish".
            numExpandedKW++;
            kwTotalweight += weight.floatValue();

            // add the keyword to the profile text expansion
            if (expandedText == null) expandedText = new String(kw.getWord());
            else expandedText = new String(expandedText.concat(" "+kw.getWord()));
       }
    }

    /**
     * Checks if <code>keyword</code> is one of the keywords or lexical affinities in the profile.
     * @param keyword Keyword to check.
     * @return True if keyword is in the profile.
     */
    public boolean hasKeyword(Keyword keyword)
    {
        // Type 2 is checked only in the lexical affinity map. Every other type, including type 1,
        // is checked only in the keyword map.
        if (keyword.getKWType() == 2)
            return laToWeights.containsKey(keyword);
            
        return kwToWeights.containsKey(keyword);
    }

    public void print() {
        Debug.print(2,"******** printing: Profile ********");
        Debug.print(2,"Printing: keyword");
        // Prints at debug level 2. Order follows the HashMap and is not stable.
        Object[] kws = kwToWeights.keySet().toArray();
        if ( kws.length == 0) Debug.print(2,"No keywords.");
        else {
          for (int i=0;i< kws.length ;i++)
            Debug.print(2,"Keyword num "+i+" is: "+((Keyword)kws[i]).getWord()+", weight: "+((Float)kwToWeights.get(kws[i])).floatValue());


        }
        Debug.print(2,"Printing: lexical affinities");
        Object[] las = laToWeights.keySet().toArray();
        if ( las.length == 0) Debug.print(2,"No lexical affinities.");
        else {
          for (int i=0;i< las.length ;i++)
            Debug.print(2,"lexical affinity is: "+((LexicalAffinity)las[i]).getWord()+"*"+((LexicalAffinity)las[i]).getSecondWord()+", weight: "+((Float)laToWeights.get(las[i])).floatValue());
        }

    }
    
    /**
     * Same listing written to the given writer, with no flush.
     */
    public void print(PrintWriter out) {
        out.println("******** printing: Profile ********");
        out.println();
        out.println("Printing: keyword");
        Object[] kws = kwToWeights.keySet().toArray();
        if ( kws.length == 0) out.println("No keywords.");
        else {
          for (int i=0;i< kws.length ;i++)
            out.println("Keyword num "+i+" is: "+((Keyword)kws[i]).getWord()+", weight: "+((Float)kwToWeights.get(kws[i])).floatValue());
          
          
        }
        out.println();
        out.println("Printing: lexical affinities");
        Object[] las = laToWeights.keySet().toArray();
        if ( las.length == 0) out.println("No lexical affinities.");
        else {
          for (int i=0;i< las.length ;i++)
            out.println("lexical affinity is: "+((LexicalAffinity)las[i]).getWord()+"*"+((LexicalAffinity)las[i]).getSecondWord()+", weight: "+((Float)laToWeights.get(las[i])).floatValue());
        }
          
      }

    protected static String copyright() 
    { 
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/";
    }

}
