package com.ibm.hrl.juru;

/**
 * Interface to declare the decoding of static scores from an int to the 
 * desired value.
 */
public interface StaticScoreDecoder {

    /**
     * Maps a document's raw int static score to the value used in normalization.
     */
    public double decodeStaticScore(int staticScore);
}
