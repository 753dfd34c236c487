package com.ibm.hrl.juru.storage;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import com.ibm.hrl.juru.storage.utils.VirtualAppendRandomAccessFile;
import com.ibm.hrl.juru.test.BasicTest;

/**
 * A posting header written to its file and read back.
 */
public class PostingHeaderTest extends BasicTest {

    public PostingHeaderTest(String name) {
        super(name);
    }

    public void testEmptyInlineHeaderReadsBack() throws Exception {
        File file = new File(getIndexesDir(), "headers");
        file.getParentFile().mkdirs();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.writeLong(8); // the file's length, kept in its first 8 bytes
        out.close();
        VirtualAppendRandomAccessFile headers = new VirtualAppendRandomAccessFile(file,
                VirtualAppendRandomAccessFile.OPEN_MODE_WRITABLE, 0);
        try {
            // a new header has posting size 0, which is stored inline
            new PostingHeader().write(1, headers);
            PostingHeader read = new PostingHeader();
            read.read(1, headers);
            assertEquals(0, read.getFirstDocID());
            assertEquals(0, read.getTotalOcc());
        } finally {
            headers.close();
        }
    }
}
