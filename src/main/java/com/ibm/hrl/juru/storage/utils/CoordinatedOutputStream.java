/*
 * Writes bytes into a file through a RandomAccessFile, starting at a chosen offset. Before each
 * write it tells the paired CoordinatedInputStream, through push, the file offset that write will
 * reach. close truncates the file at the final write position.
 */
package com.ibm.hrl.juru.storage.utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class CoordinatedOutputStream extends OutputStream {

    private RandomAccessFile out;
    private CoordinatedInputStream inputToPush;

    public CoordinatedOutputStream(File file, CoordinatedInputStream inputToPush, long startWritePosition) throws IOException {
        // Opens the file for reading and writing and places the first write at startWritePosition.
        out = new RandomAccessFile(file, "rw");
        this.inputToPush = inputToPush;
        out.seek(startWritePosition);
    }

    public void write(int b) throws IOException {
        // push runs before the byte is written and receives the file pointer value that will
        // follow the write.
        inputToPush.push(out.getFilePointer() + 1);
        out.write(b);
    }

    public void close() throws IOException {
        // Cuts the file off at the current pointer, dropping any older bytes beyond the last
        // write.
        out.setLength(out.getFilePointer());
        out.close();
    }

    public void write(byte[] b, int off, int len) throws IOException {
        inputToPush.push(out.getFilePointer() + len);
        // OutputStream's default array write calls write(int) once per byte, so each byte also
        // pushes its own end offset after this up-front push.
        super.write(b, off, len);
    }

    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

}
