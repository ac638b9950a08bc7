package com.obbetra.toolbox.sys;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * This class implements an efficient random-access byte stream that stores all data in memory with the capability to
 * grow beyond the size of a byte array. It is especially efficient when data of unknown length is written sequentially
 * 
 * There is no synchronization of the internal position; all callers that access the same stream share the same
 * position pointer.
 * 
 */
public class MemoryStream implements Stream
{
    /**
     * Largest size of memory that can be allocated
     */
    private static final long MAX_MEMORY_SIZE = 0x80000000L; // 2GB

    private static final int DEFAULT_BLOCK_SIZE = 8192;

    private MemoryStream(long capacity, int blockSize)
    {
        this.blockSize = blockSize;
        this.list = new LinkedList<byte[]>();
        setMinCapacity(capacity);
    }

    private MemoryStream(long capacity)
    {
        this(capacity, DEFAULT_BLOCK_SIZE);
    }

    /**
     * Create a new stream
     */
    public MemoryStream()
    {
        this(0L);
    }

    private MemoryStream(byte[] buffer, int offset, int count, int blockSize)
    {
        this(count, blockSize);
        this.write(buffer, offset, count);
    }

    /**
     * Initialize a stream with an existing byte range
     *
     * @param buffer a reference to a buffer that contains the stream data
     * @param offset The zero-relative index of the first byte to add to the stream.
     * @param count The number of bytes to include in the stream starting from <i>offset</i>.
     */
    public MemoryStream(byte[] buffer, int offset, int count)
    {
        this(buffer, offset, count, DEFAULT_BLOCK_SIZE);
    }

    /**
     * Initialize a stream with an existing byte array
     * 
     * @param buffer a reference to a byte array
     */
    public MemoryStream(byte[] buffer)
    {
        this(buffer, 0, buffer.length);
    }

    private MemoryStream(Stream stream, int blockSize) throws IOException
    {
        // Preallocates blocks for the source length, then copies from the source's current
        // position, so the new stream's length is only the bytes actually read.
        this(stream.getLength(), blockSize);

        byte[] buffer = new byte[blockSize];
        int count;
        while ((count = stream.read(buffer, 0, blockSize)) > 0)
        {
            this.write(buffer, 0, count);
        }
    }

    public MemoryStream(Stream stream) throws IOException
    {
        this(stream, DEFAULT_BLOCK_SIZE);
    }

    /**
     * Create a new stream with the contents of an existing stream
     * 
     * @param stream an existing stream instance
     * @throws IOException if an error occurs
     */
    public MemoryStream(InputStream stream) throws IOException
    {
        initialize(stream, DEFAULT_BLOCK_SIZE);
    }

    private void initialize(InputStream stream, int blockSize) throws IOException
    {
        this.blockSize = blockSize;
        this.list = new LinkedList<byte[]>();
        byte[] buffer = new byte[blockSize];
        int count;
        // Only stops on a read of 0 or -1; all data is appended starting at position 0.
        while ((count = stream.read(buffer)) > 0)
        {
            this.write(buffer, 0, count);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getLength()
    {
        return this.length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean seek(long position)
    {
        // Any value is accepted, including negative ones or ones past the end; the check happens
        // in read and write.
        this.position = position;
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long tell()
    {
        return this.position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        if (buffer == null)
        {
            throw new NullPointerException("'buffer'");
        }
        if (offset < 0 || (offset + count) > buffer.length)
        {
            throw new IndexOutOfBoundsException();
        }

        // Reading exactly at the end returns -1; a position beyond the length skips the loop and
        // returns 0.
        if (this.position == this.length)
        {
            return -1;
        }

        // Blocks are fixed-size, so the block holding the position is position / blockSize; with
        // blockSize 8192, position 20000 starts in block 2 at offset 20000 % 8192 = 3616. A position
        // past the last block starts after it.
        ListIterator<byte[]> iter = list.listIterator((int)Math.min(this.position / this.blockSize, list.size()));

        int bufferIndex = offset;

        while ((count > 0) && iter.hasNext() && (this.position < this.length))
        {
            int blockIndex = (int)(this.position % this.blockSize);
            // Each copy stops at the end of the current block, at the end of the data or when
            // count is used up, whichever comes first, so a read never returns bytes past the
            // logical length.
            int length = Math.min(count, Math.min(this.blockSize - blockIndex, (int)(this.length - this.position)));
            System.arraycopy(iter.next(), blockIndex, buffer, bufferIndex, length);
            bufferIndex += length;
            count -= length;
            this.position += length;
        }

        return bufferIndex - offset;
    }

    /**
     * Read stream data into a byte array
     * 
     * @param buffer a reference to a byte array
     * @return the number of bytes written to the buffer, or -1 at the end of the stream
     */
    public int read(byte[] buffer)
    {
        return read(buffer, 0, buffer.length);
    }

    /**
     * Convert the stream to a byte array
     * 
     * @return A reference to a byte array containing the stream data
     */
    public byte[] toByteArray()
    {
        // A single Java array cannot hold a stream of this size, so the caller gets an error
        // instead of a truncated cast.
        if (this.length > MAX_MEMORY_SIZE)
        {
            throw new OutOfMemoryError("Cannot allocate more than 2GB of memory.");
        }

        byte[] bytes = new byte[(int)this.length];

        ListIterator<byte[]> iter = this.list.listIterator(0);
        int index = 0;

        while (iter.hasNext())
        {
            // The last block is usually only partly used, so only the bytes up to the logical
            // length are copied out of it.
            int length = Math.min(this.blockSize, (int)(this.length - index));
            System.arraycopy(iter.next(), 0, bytes, index, length);
            index += length;
        }

        return bytes;
    }

    /**
     * Write all data of an input stream into this stream at the current position
     * 
     * @param inStream an existing input stream
     * @return the number of bytes written to this stream
     * @throws IOException if an error occurs
     */
    public int transferFrom(InputStream inStream) throws IOException
    {
        if (inStream == null)
        {
            throw new NullPointerException("'inStream'");
        }

        byte[] buffer = new byte[this.blockSize];
        int total = 0;

        int length;
        // Writes at the current position and advances it, so repeated calls append one after
        // another.
        while ((length = inStream.read(buffer)) > 0)
        {
            this.write(buffer, 0, length);
            total += length;
        }

        return total;
    }

    /**
     * Transfer data from the current position of this stream to another stream
     * 
     * @param outStream an existing stream instance
     * @return the number of bytes transferred
     * @throws IOException if an error occurs
     */
    public long transferTo(OutputStream outStream) throws IOException
    {
        if (outStream == null)
        {
            throw new NullPointerException("'outStream'");
        }

        byte[] buffer = new byte[this.blockSize];
        long total = 0;

        int length;
        // Reads from the current position, which is left at the end of the stream once the
        // transfer is done.
        while ((length = read(buffer)) > 0)
        {
            outStream.write(buffer, 0, length);
            total += length;
        }

        return total;
    }

    /**
     * Write byte data into the stream
     * 
     * @param buffer a reference to a byte array
     * @param offset The zero-relative index of the first byte to write to the stream.
     * @param count The number of bytes to write to the stream starting from offset.
     */
    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        if (buffer == null)
        {
            throw new NullPointerException("'buffer'");
        }
        if (offset < 0 || (offset + count) > buffer.length)
        {
            throw new IndexOutOfBoundsException();
        }

        // Blocks are allocated and the length extended before copying, so the iterator below
        // always finds a block for every byte written; a write past the end leaves the gap filled
        // with zero bytes.
        setMinLength(this.position + count);
        ListIterator<byte[]> iter = list.listIterator((int)(this.position / this.blockSize));

        int bufferIndex = offset;

        while ((count > 0) && iter.hasNext())
        {
            int blockIndex = (int)(this.position % this.blockSize);
            int length = Math.min(count, this.blockSize - blockIndex);
            System.arraycopy(buffer, bufferIndex, iter.next(), blockIndex, length);
            bufferIndex += length;
            count -= length;
            this.position += length;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException
    {
        // do nothing
    }

    private boolean setMinLength(long length)
    {
        if (length < 0)
        {
            return false;
        }

        if (!setMinCapacity(length))
        {
            return false;
        }

        // The length only grows; overwriting bytes before the end leaves it unchanged.
        if (this.length < length)
        {
            this.length = length;
        }

        return true;
    }

    private boolean setMinCapacity(long capacity)
    {
        if (capacity < 0)
        {
            return false;
        }

        // Rounds up to whole blocks: a capacity of 8193 with blockSize 8192 gives (8193 + 8191) /
        // 8192 = 2 blocks, and a capacity of 0 gives none.
        int minBlockNumber = (int)((capacity + this.blockSize - 1) / this.blockSize);
        return setMinBlockNumber(minBlockNumber);
    }

    private boolean setMinBlockNumber(int minBlockNumber)
    {
        if (minBlockNumber < 0)
        {
            return false;
        }

        int needed = minBlockNumber - this.list.size();
        // Only ever appends blocks; existing blocks and their data are never removed or
        // reallocated, which is what keeps sequential writes of unknown length cheap.
        while (needed-- > 0)
            this.list.addLast(new byte[this.blockSize]);

        return true;
    }

    private LinkedList<byte[]> list = null;
    private long length = 0;
    private long position = 0;
    /**
     * Fixed once the stream is created; every block in the list has exactly this many bytes.
     */
    int blockSize;
}
