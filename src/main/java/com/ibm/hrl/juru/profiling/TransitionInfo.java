/*
 * Holds one transition as three int fields: the state to move to and two action codes. Every
 * constructor delegates to the three-argument one, so any value not passed defaults to zero.
 */
package com.ibm.hrl.juru.profiling;

/**
 * 
 * 
 * A data structure holding information about a given transition between two states.
 */

class TransitionInfo {

    int next_state;

    int action;

    int action2;

    public TransitionInfo() {

        this(0, 0, 0);
    }

    public TransitionInfo(int next_state) {

        // The single argument is the target state, not an action: new TransitionInfo(4) gives
        // action 0, action2 0 and next_state 4.
        this(0, 0, next_state);
    }

    public TransitionInfo(int action, int next_state) {

        // The second argument is still the target state: new TransitionInfo(5, 2) gives action 5,
        // action2 0 and next_state 2.
        this(action, 0, next_state);
    }

    public TransitionInfo(int action, int action2, int next_state) {

        this.action = action;

        this.action2 = action2;

        this.next_state = next_state;
    }

    /**
     * <p>
     * This method returns the copyright notices for this class.
     * </p>
     * 
     * @return the copyright notice
     */
    protected static java.lang.String copyright() {
        // Builds a fixed multi-line notice from string pieces joined with newline characters.
        return "/**************************************************************************/\n"
                + "/*  Licensed Materials - Property of Acme                                 */\n"
                + "/*  (c) Copyright Acme Corporation 2003,2004.                             */\n"
                + "/*  All rights reserved.                                                  */\n"
                + "/*                                                                        */\n"
                + "/* US Government Users Restricted Rights - Use, duplication or            */\n"
                + "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
                + "/* Acme Corporation.                                                      */\n" + "/**************************************************************************/";
    }

}
