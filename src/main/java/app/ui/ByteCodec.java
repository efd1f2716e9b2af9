/*
 * Masks and unmasks single bytes or count bytes starting at offset.
 */
package app.ui;

public interface ByteCodec {
    byte maskByte(byte b);
    byte unmaskByte(byte b);
    void maskBlock(byte[] data, int offset, int count);
    void unmaskBlock(byte[] data, int offset, int count);
}
