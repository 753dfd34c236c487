package com.ibm.hrl.juru.storage;

import java.io.IOException;

/**
 * Implemented by stores whose written content can be recovered after a failure.
 */
public interface RecoverableQueue {
    /**
     * notify the queue to record all flushed content as "safe"
     */
    void markContentSafe() throws IOException;    
}
