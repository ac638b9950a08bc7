package com.obbetra.toolbox.sys;

import java.io.IOException;

/**
 * This interface defines the functionality of a random-access byte stream.
 * 
 * This interface is implemented by {@link com.obbetra.toolbox.sys.MemoryStream MemoryStream} for an efficient
 * in-memory implementation.
 * 
 */
public interface Stream extends AutoCloseable
{
    /**
     * Get the length of the stream.
     * 
     * @return the length of the stream in bytes
     */
    long getLength() throws IOException;

    /**
     * Move the internal position pointer.
     * 
     * @param offset the new position, in bytes from the beginning of the stream
     * @return true, if seek succeeds
     */
    boolean seek(long offset) throws IOException;

    /**
     * Return the current value of the position pointer.
     * 
     * @return The position of the pointer of the stream.
     */
    long tell() throws IOException;

    /**
     * Read bytes from the stream.
     * 
     * @param buffer Storage location for data.
     * @param offset Offset into the buffer.
     * @param count Maximum number of bytes to read.
     * @return The number of bytes read, or -1 at the end of the stream.
     */
    int read(byte[] buffer, int offset, int count) throws IOException;

    /**
     * Write bytes to the stream.
     * 
     * @param buffer Source of the data to be written.
     * @param offset Buffer offset.
     * @param count Count of bytes.
     */
    void write(byte[] buffer, int offset, int count) throws IOException;

    /**
     * Closes the stream.
     */
    @Override
    void close() throws IOException;
}
