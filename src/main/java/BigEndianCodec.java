/** Reads and packs big-endian 32-bit integers */
class BigEndianCodec {
    /**
     * Java bytes are signed, so each value is lifted from -128..-1 to 128..255 before shifting;
     * offset + 3 must lie inside data.
     */
    int byte0; // 2^24
    int byte1; // 2^16
    int byte2; // 2^8
    int byte3; // 2^0
    
    /** Reads four bytes starting at offset as one big-endian int */
    public int readInt(byte[] data, int offset) {
        byte0 = data[offset + 0];
        byte1 = data[offset + 1];
        byte2 = data[offset + 2];
        byte3 = data[offset + 3];
        if (byte0 < 0) {
            byte0 += 256;
        }
        if (byte1 < 0) {
            byte1 += 256;
        }
        if (byte2 < 0) {
            byte2 += 256;
        }
        if (byte3 < 0) {
            byte3 += 256;
        }
        byte0 = byte0 << 24;
        byte1 = byte1 << 16;
        byte2 = byte2 << 8;
        // Bytes 1, 2, 3, 4 give 16777216 + 131072 + 768 + 4 = 16909060.
        return byte0 + byte1 + byte2 + byte3;
    } // readInt() method

    /** Packs four byte values, most significant first, into one int */
    public int packInt(int value0, int value1, int value2, int value3) {
        // Inputs are taken as -128..255; a wider value spills into the neighbouring byte.
        if (value0 < 0) {
            value0 += 256;
        }
        if (value1 < 0) {
            value1 += 256;
        }
        if (value2 < 0) {
            value2 += 256;
        }
        if (value3 < 0) {
            value3 += 256;
        }
        // A top byte of 128 or more gives a negative int: packInt(-1, 0, 0, 1) returns -16777215.
        return (value0 << 24) + (value1 << 16) + (value2 << 8) + value3;
    }
} // BigEndianCodec class
