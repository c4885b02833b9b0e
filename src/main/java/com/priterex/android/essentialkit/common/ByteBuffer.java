package com.priterex.android.essentialkit.common;

/**
 * Bytes handed between the engine and a feature.
 */
public class ByteBuffer {
    private final byte[] bytes;

    public ByteBuffer(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
