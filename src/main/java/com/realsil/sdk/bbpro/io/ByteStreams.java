/*
 * Reads an InputStream to its end into one byte array. It fills a queue of ever larger buffers,
 * then concatenates them. toByteArray starts readChunks with an empty queue and a length of zero.
 * readChunks fills buffers until read returns -1, then passes the queue and the byte count to
 * joinChunks. A shared OutputStream that discards its input is kept alongside.
 */
package com.realsil.sdk.bbpro.io;

import com.realsil.sdk.bbpro.base.Preconditions;
import com.realsil.sdk.bbpro.math.IntMath;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

public final class ByteStreams {

    public static byte[] toByteArray(InputStream in) throws IOException {
        Preconditions.checkNotNull(in);
        return readChunks(in, new ArrayDeque<>(20), 0);
    }

    public static byte[] joinChunks(Queue<byte[]> chunks, int totalLength) {
        if (chunks.isEmpty()) {
            return new byte[0];
        }
        byte[] tempBuffer = chunks.remove();
        // A single chunk of exactly the right size is returned without copying, as when the input
        // exactly fills the first buffer.
        if (tempBuffer.length == totalLength) {
            return tempBuffer;
        }
        int remainLength = totalLength - tempBuffer.length;
        tempBuffer = Arrays.copyOf(tempBuffer, totalLength);
        // offset starts at the first chunk's length. Later chunks fill the rest, the last one only
        // partly, and any chunks past totalLength are left unread.
        int offset = totalLength - remainLength;
        while (remainLength > 0) {
            byte byteArray[] = chunks.remove();
            int toCopy = Math.min(remainLength, byteArray.length);
            System.arraycopy(byteArray, 0, tempBuffer, offset, toCopy);
            offset += toCopy;
            remainLength -= toCopy;
        }
        return tempBuffer;
    }

    public static byte[] readChunks(InputStream in, Queue<byte[]> chunks, int totalLength) throws IOException {
        // With totalLength 0, highestOneBit gives 0, so the first buffer holds 128 bytes. Buffer
        // sizes then run 128, 512, 2048, 8192, 16384 and keep doubling.
        int chunkSize = Math.min(8192, Math.max(128, Integer.highestOneBit(totalLength) * 2));
        // 2147483639 caps the total. The last buffer is shrunk so that the sum never passes it.
        while (totalLength < 2147483639) {
            int bufferSize = Math.min(chunkSize, 2147483639 - totalLength);
            byte byteArray[] = new byte[bufferSize];
            chunks.add(byteArray);
            int chunkOffset = 0;
            while (chunkOffset < bufferSize) {
                int result = in.read(byteArray, chunkOffset, bufferSize - chunkOffset);
                if (result == -1) {
                    return joinChunks(chunks, totalLength);
                }
                chunkOffset += result;
                totalLength += result;
            }
            // Grow quickly while chunks are small, then more slowly.
            chunkSize = IntMath.saturatedMultiply(chunkSize, chunkSize < 4096 ? 4 : 2);
        }
        // At the cap, any further byte means the data cannot fit in one array.
        if (in.read() != -1) {
            throw new OutOfMemoryError("input is too large to fit in a byte array");
        }
        return joinChunks(chunks, 2147483639);
    }

    public static final OutputStream nullOutputStream = new OutputStream() {
        @Override
        public void write(byte[] bytes) {
            Preconditions.checkNotNull(bytes);
        }

        @Override
        public void write(byte[] bytes, int off, int len) {
            Preconditions.checkNotNull(bytes);
            // Nothing is written. The arguments only pass through Preconditions checks, with the
            // range given as off to off + len.
            Preconditions.checkPositionIndexes(off, len + off, bytes.length);
        }

        @Override
        public void write(int b) {
        }

        @Override
        public String toString() {
            return "ByteStreams.nullOutputStream()";
        }
    };
}
