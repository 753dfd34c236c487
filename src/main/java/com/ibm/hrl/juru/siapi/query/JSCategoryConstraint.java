/*
 * Represents a category constraint term: a taxonomy ID, a category ID and a flag for whether
 * descendant categories also match, under one appearance modifier. Only the modifier is checked,
 * by the superclass constructor. Both IDs are stored as given, including null or empty values. All
 * three fields are set once in the constructor and read through getters.
 */
package com.ibm.hrl.juru.siapi.query;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.query.CategoryConstraint;

public class JSCategoryConstraint extends JSQueryTerm implements
        CategoryConstraint {
    private static final long serialVersionUID = 7137904492527004605L;

    private String            taxonomyID       = null;

    private String            categoryID       = null;

    /**
     * Starts false, but the constructor always overwrites it with the caller's flag.
     */
    private boolean           matchDescendantCategories = false;

    public JSCategoryConstraint(
            String taxonomyID,
            String categoryID,
            boolean matchDescendantCategories,
            int appearanceModifier ) throws SiapiException {
        // The superclass call must come first in Java, and it throws on a bad modifier before any
        // ID is stored.
        super(appearanceModifier);

        this.taxonomyID = taxonomyID;
        this.categoryID = categoryID;
        this.matchDescendantCategories = matchDescendantCategories;
    }

    public String getTaxonomyID() {

        return taxonomyID;

    }

    public String getCategoryID() {

        return categoryID;

    }

    /**
     * Returns the stored flag; this class does no taxonomy lookup to resolve descendants itself.
     */
    public boolean matchDescendantCategories() {

        return this.matchDescendantCategories;

    }

    protected static String copyright() {

        String pc1 = "/**************************************************************************/";

        String pc2 = "/*  Licensed Materials - Property of Acme Labs                            */";

        String pc3 = "/*  (c) Copyright Acme Labs 2003,2004.                                    */";

        String pc4 = "/*  All rights reserved.                                                  */";

        String pc6 = "/*                                                                        */";

        String pc7 = "/* US Government Users Restricted Rights - Use, duplication or            */";

        String pc8 = "/* disclosure restricted by GSA ADP Schedule Contract with                */";

        String pc9 = "/* Acme Labs.                                                             */";

        String pc10 = "/**************************************************************************/";
        return pc1 + "\n" + pc2 + "\n" + pc3 + "\n" + pc4 + "\n" + pc6 + "\n"
                + pc7 + "\n" + pc8 + "\n" + pc9 + "\n" + pc10;
    }
}
