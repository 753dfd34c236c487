/*
 * Represents an attribute constraint query term: an integer type code and a string value, plus the
 * appearance modifier that the superclass chain checks and stores. The constructor passes the
 * modifier up first, so a bad modifier fails before the type is tested. It then rejects any type
 * outside the four accepted codes with a SiapiException. Type and value are assigned only in the
 * constructor and are exposed through getters.
 */
package com.ibm.hrl.juru.siapi.query;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.query.AttributeConstraint;

public class JSAttributeConstraint extends JSQueryTerm implements
        AttributeConstraint {
    private static final long serialVersionUID = -3245332962367615886L;

    /**
     * The -1 default never survives a constructor that returns normally, because construction
     * either assigns the checked type or throws.
     */
    private int                      type                              = -1;

    private String                   value                             = null;

    public JSAttributeConstraint(
            int type,
            String value,
            int appearanceModifier ) throws SiapiException {
        super(appearanceModifier);
        // The type is checked before any field is assigned, so a rejected code leaves no partly
        // built object.
        if (!isValidType(type))
            throw new SiapiException(1, 5);

        this.type = type;
        // The value is stored as given, with no check for null or empty strings.
        this.value = value;
    }

    // accepted attribute type codes
    private boolean isValidType(int type) {
        // Accepts exactly -4, -3, -2 and -1; any other code, for example 0, makes the constructor
        // throw.
        return ((type == -4)
                || (type == -3)
                || (type == -1) || (type == -2));
    }

    public int getType() {
        return this.type;
    }

    public String getValue() {
        return this.value;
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
        // Joins the nine banner lines with eight newline separators, with none after the last
        // line.
        return pc1 + "\n" + pc2 + "\n" + pc3 + "\n" + pc4 + "\n" + pc6 + "\n"
                + pc7 + "\n" + pc8 + "\n" + pc9 + "\n" + pc10;
    }
}
