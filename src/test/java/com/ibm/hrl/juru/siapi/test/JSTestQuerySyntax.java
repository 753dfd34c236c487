/*
 * Tests query-string syntax against one stemmed English index built from a table of quotations.
 * setUp asks the framework to build the index, then opens a Searchable on it; that call also sets
 * the inherited factory field that every test uses to parse query strings. Each test parses
 * several query strings and asserts only the number of available results, so each expected count
 * depends on the document table together with the stemmer and the run, jog synonym list of the
 * index language. Changing a row can therefore break tests that never name it.
 */
package com.ibm.hrl.juru.siapi.test;

import com.ibm.siapi.search.Searchable;

public class JSTestQuerySyntax extends JSTestFramework {
    protected static String INDEX_DIR;
    /**
     * Reopened in every setUp, so each test method searches through its own Searchable.
     */
    Searchable searchable;
    
    /**
     * @param name
     * @throws Exception
     */
    public JSTestQuerySyntax(String name) throws Exception {
        super(name);
    }

    /**
     * common quotations
     */
    String[][] docs = { 
            {"Douglas Adams", "Life is wasted on the living.", "LifeQuotes"},
            {"Richard Bach", "Here is the test to find whether your mission on Earth is finished: if you're alive, it isn't.", "LifeQuotes"},
            {"Buddha", "A dog is not considered a good dog because he is a good barker. A man is not considered a good man because he is a good talker.", "LifeQuotes"},
            {"Buffha2", "Believe nothing, no matter where you read it, or who said it, no matter if I have said it, unless it agrees with your own reason and your own common sense."},
            {"Confucius", "By three methods we may learn wisdom: First, by reflection, which is noblest; Second, by imitation, which is easiest; and third by experience, which is the bitterest.", "Wisdom"},
            {"Bertrand Russell", "To conquer fear is the beginning of wisdom.", "Wisdom", "author", "russell"},
            {"Pablo Picasso", "Computers are useless. They can only give you answers."},
            {"Socrates", "I know nothing except the fact of my ignorance.", null, "author", "socrates"},
            {"George Bernard Shaw", "Find enough clever things to say, and you're a Prime Minister; write them down and you're a Shakespeare."},
            {"Anon", "Happiness is a choice that requires effort at times.", "Happiness", null, null, "doctype", "text/text"},
            {"Scottish Proverb", "Be happy while you're living, for you're a long time dead.", "Happiness", null, null, "doctype", "text/text"},
            {"Robert Anthony", "Most people would rather be certain they're miserable, than risk being happy.", "Happiness", "date", "1/1/1980"},
            {"Aristotle", "...happiness is the highest good, being a realization and perfect practice of virtue, which some can attain, while others have little or none of it...", "Happiness"},
            {"H. Jackson Brown, Jr.", "People take different roads seeking fulfillment and happiness. Just because they're not on your road doesn't mean they've gotten lost.", "Happiness", "date", "1/1/1990"},
            {"Allan K. Chalmers", "The grand essentials of happiness are: something to do, something to love, and something to hope for.", "Happiness"},
            {"Benjamin Disraeli", "Action may not always bring happiness; but there is no happiness without action.", "Happiness"},
            {"Ben Franklin", "The Constitution only gives people the right to pursue happiness. You have to catch it yourself.", "Happiness", "date", "1/1/1999"},
            {"Johann von Goethe", "He is happiest, be he king or peasant, who finds peace in his home.", "Happiness"},
            {"Burton Hills", "Happiness is not a destination. It is a method of life.", "Happiness"},
            {"Helen Keller", "When one door of happiness closes, another opens; but often we look so long at the closed door that we do not see the one which has opened for us.", "Happiness"},
            {"Henry Miller", "I have no money, no resources, no hopes. I am the happiest man alive.", "Happiness"},
            {"Cynthia Nelms", "Nobody really cares if you're miserable, so you might as well be happy.", "Happiness"},
            {"William Makepeace Thackeray", "Good humor is one of the best articles of dress one can wear in society.", "Happiness"},
            {"Mark Twain", "The best way to cheer yourself up is to try to cheer somebody else up.", "Happiness"},
            {"Oscar Wilde", "Some cause happiness wherever they go; others whenever they go.", "Happiness"},
            {"Anon2", "Money talks...but all mine ever says is good-bye.", "Money"},
            {"Norman O. Brown", "All currency is neurotic currency.", "Money"},
            {"Norman O. Brown2", "In its famous paradox, the equation of money and excrement, psychoanalysis becomes the first science to state what common sense and the poets have long known -- that the essence of money is in its absolute worthlessness.", "Money"},
            {"Paul Erdman", "The entire essence of America is the hope to first make money -- then make money with money -- then make lots of money with lots of money.", "Money"},
            {"J. Paul Getty", "Money is like manure. You have to spread it around or it smells.", "Money"},
            {"Mike Gill", "Money, the root of all evil...but the cure for all sadness.", "Money"},
            {"Robert A. Heinlein", "There ain't no such thing as a free lunch.", "Money"},
            {"Rupert Murdoch", "The buck stops with the guy who signs the checks.", "Money"},
            {"Ayn Rand", "Money is the barometer of a society's virtue.", "Money"},
            {"Ayn Rand2", "So you think that money is the root of all evil. Have you ever asked what is the root of all money?", "Money"},
            {"Robert W. Sarnoff", "Finance is the art of passing currency from hand to hand until it finally disappears.", "Money"},
            {"Neil Simon", "Sudden money is going from zero to two hundred dollars a week. The rest doesn't count.", "Money"},
            {"Roger Starr", "Money is the most egalitarian force in society. It confers power on whoever holds it.", "Money"},
            {"Igor Stravinski", "Money may kindle, but it cannot by itself, and for very long, burn.", "Money"},
            {"Dana", "Maintaining my brain takes most of my computing resources.", "Brain"},
            {"Dana2", "The brain taken out of the body is just a grey metter!", "Brain"},
            {"Dana3", "I take my brain to be the second important organ I have.", "Brain"},
            {"Move", "Run Forest, Run!.", "Move"},
            {"Move2", "Jog while you can and walk later.", "Move"},
            {"PricedDoc7", "The pricetopay for this doc is exactly seven", "new", "price", "7"}
    };

    /*
     * @see BasicTest#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        
        // The static set of created indexes is shared across the JVM, so only the first setUp
        // builds QuerySyntax as a single, unforced index; later setUp calls find its key and skip
        // rebuilding. Editing docs therefore has no effect until that set no longer holds the key.
        createTestIndex(docs, "QuerySyntax", false);
    
        // Must run before any test body, because it assigns the factory field the tests call
        // createQuery on; without it factory stays null.
        searchable = getASearchable("QuerySyntax");
    }

    /**
     * @see BasicTest#tearDown()
     */
    protected void tearDown() throws Exception {
        // The index is not destroyed here, so it and its entry in the shared set outlive each
        // test.
        super.tearDown();
    }
    
    public void testWordTerm() throws Exception{
        // When setDescription returns true the method returns before any search runs.
        if (setDescription("Basic", "Test word term.")) {
            return;
        }
        
        assertEquals(1, searchable.search(factory.createQuery("run")).getAvailableNumberOfResults());

        // Two matches fit Move and Move2, which the run, jog synonym list of the index language
        // links.
        assertEquals(2, searchable.search(factory.createQuery("~jog")).getAvailableNumberOfResults());

        assertEquals(2, searchable.search(factory.createQuery("ru*")).getAvailableNumberOfResults());
    }


    public void testMustTermMustNotTerm() throws Exception{
        if (setDescription("Basic", "Test must term and must not term.")) {
            return;
        }
        
        // Worked count: certain or people occurs in Robert Anthony (both words), H. Jackson Brown
        // and Ben Franklin, giving 3; requiring both leaves only Robert Anthony.
        assertEquals(3, searchable.search(factory.createQuery("certain people")).getAvailableNumberOfResults());

        assertEquals(1, searchable.search(factory.createQuery("+certain +people")).getAvailableNumberOfResults());

        // Excluding right removes Ben Franklin from the people matches, leaving 2.
        assertEquals(2, searchable.search(factory.createQuery("people -right")).getAvailableNumberOfResults());

    }


    public void testPhrase() throws Exception{
        if (setDescription("Basic", "Test phrase term.")) {
            return;
        }
        
        // Only Dana has brain directly followed by takes.
        assertEquals(1, searchable.search(factory.createQuery("\"brain takes\"")).getAvailableNumberOfResults());

        // Brain occurs in the three Dana rows; the fourth match, H. Jackson Brown, has no brain
        // but has take, so this count relies on stemming takes to take.
        assertEquals(4, searchable.search(factory.createQuery("brain takes")).getAvailableNumberOfResults());

    }


    public void testFieldSearch() throws Exception{
        if (setDescription("Basic", "Test field term.")) {
            return;
        }
        
        // Buffha2 also contains nothing but has no author field, so the required author:socrates
        // leaves only Socrates.
        assertEquals(1, searchable.search(factory.createQuery("nothing +author:socrates")).getAvailableNumberOfResults());

        // Only Bertrand Russell and Socrates carry an author field, so the alternation matches
        // exactly those 2.
        assertEquals(2, searchable.search(factory.createQuery("(author:russell | author:socrates)")).getAvailableNumberOfResults());

        assertEquals(1, searchable.search(factory.createQuery("author:rus*")).getAvailableNumberOfResults());

    }


    public void testRangeConstraint() throws Exception{
        if (setDescription("Basic", "Test range constraint term.")) {
            return;
        }
        
        // PricedDoc7 is the only row with a price field, holding 7; the first range is expected to
        // exclude it and the second to include it, which fits reading the numbers as bounds below
        // 6 and above 4, then below 16 and above 1.
        assertEquals(0, searchable.search(factory.createQuery("pricetopay #price::<6>4")).getAvailableNumberOfResults());

        assertEquals(1, searchable.search(factory.createQuery("pricetopay #price::<16>1")).getAvailableNumberOfResults());
    }


    public void testCategoryConstraint() throws Exception{
        if (setDescription("Basic", "Test category constraint term.")) {
            return;
        }
        
        // Life appears in Douglas Adams and Burton Hills; Richard Bach and Henry Miller only have
        // alive and are not counted.
        assertEquals(2, searchable.search(factory.createQuery("life")).getAvailableNumberOfResults());

        // Of the two life matches only Douglas Adams is in LifeQuotes, so the category constraint
        // narrows 2 to 1.
        assertEquals(1, searchable.search(factory.createQuery("life cat::LifeQuotes")).getAvailableNumberOfResults());
    }


    /**
     * Being static, this hides the framework's method of the same name rather than overriding it;
     * it returns fixed banner text and takes part in no test.
     */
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
}
