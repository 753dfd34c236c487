package com.ibm.hrl.juru.storage;

//This class describes an Occurrence that comes immediatly
//out of the inverter, that is it is not yet entered into the
//PostingStorage as a part of PostingElement (thus the Java
//name, which represents an intermediary phase - ChunkOccurence).
interface ChunkOccurence {
    // Legal signatures only
    public long getSignature();
    /**
     * Inversion uses the low 32 bits as the posting ID and skips zero signatures.
     */
    public void setSignature(long signature);
    // Legal DocId only
    public int getDocid();
    public void setDocid(int docid);
    // Offset from the document itself
    public int getOccPointer();
    public void setOccPointer(int occPointer);
    // The array and the length - should be accessed 
    // simultanously
    public int getOccListLength();
    /**
     * The length is set separately from the array, so set both before reading either.
     */
    public byte[] getOccListArray();
    public void setOccListArray(byte[] occuList);
    public void setOccListLength(int occuListLen);
}
