/*
 * Maps old document ids to new ids after some documents were dropped: each old id is shifted by
 * startDocId and lowered by the number of deleted ids below it, and deleted ids map to
 * REMOVED_DOC_ID. Deleted ids are recorded first through notifyDeleted, then getNewID keeps a
 * cursor into them between calls, so ascending queries scan the list only once.
 */
package com.ibm.hrl.juru.storage.docstorage;

class DocIDMapperImpl implements DocIDMapper{
    private int startDocId;
    /**
     * Deleted old ids in the order notifyDeleted received them, with room for deletedDocs entries;
     * null when deletedDocs is zero or less.
     */
    private int[] deleted;

    // pos is the next index of the deleted array to be checked
    private int pos;

    // number of entries of the deleted array filled by notifyDeleted
    private int count;

    DocIDMapperImpl(int startDocId, int deletedDocs) {
        this.startDocId = startDocId;
        this.deleted = (deletedDocs > 0 ? new int[deletedDocs] : null);
        this.pos = 0;
    }


    /**
     * Ids must arrive in ascending order, and at most deletedDocs of them, for the scan in
     * getNewID to count correctly.
     */
    void notifyDeleted(int docId) {
        deleted[pos++] = docId;
        count = pos;
    }


    public int getNewID(int oldID){
        if (oldID == DocStorage.REMOVED_DOC_ID){
            return DocStorage.REMOVED_DOC_ID;
        }

        if (deleted == null) return oldID + startDocId;


        // Example with startDocId 10 and deleted {3,5}: old id 4 passes 3 and stops at 5, giving
        // 4+10-1 = 13; old id 5 matches and is removed; a later old id 2 resets the cursor and
        // maps to 12.
        if (this.pos > 0 && oldID <= deleted[this.pos - 1])
            pos = 0;

        while(pos < count && oldID > deleted[pos])
            pos++;

        if (pos < count && oldID == deleted[pos]) return DocStorage.REMOVED_DOC_ID;
        return oldID + startDocId - pos;
    }


    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Nordvale                             */\n/*  (c) Copyright Nordvale Systems 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Nordvale Systems.                                                      */\n/**************************************************************************/";
    }

    public int getPreviousDocID() {
        return startDocId;
    }
}
