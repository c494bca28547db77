package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Big-endian reader for the game's data files. A read past the end or a broken stream throws a
 * RuntimeException, so the callers read field after field without handling IO errors.
 */
public final class DataReader {
    private DataInputStream input;

    public DataReader(InputStream stream) {
        // Closing this reader also closes the stream it wraps.
        input = new DataInputStream(stream);
    }

    public final boolean readBoolean() {
        try {
            // Each read moves the stream on, so fields must be read in file order.
            return input.readBoolean();
        } catch (IOException error) {
            // Only the text of the IOException is kept, not the exception itself.
            throw new RuntimeException(error.toString());
        }
    }

    public final byte readByte() {
        try {
            // Bytes are signed, from -128 to 127.
            return input.readByte();
        } catch (IOException error) {
            throw new RuntimeException(error.toString());
        }
    }

    public final short readShort() {
        try {
            return input.readShort();
        } catch (IOException error) {
            throw new RuntimeException(error.toString());
        }
    }

    public final int readInt() {
        try {
            return input.readInt();
        } catch (IOException error) {
            throw new RuntimeException(error.toString());
        }
    }

    /**
     * Strings are stored as modified UTF-8 with a two-byte length.
     */
    public final String readString() {
        try {
            return input.readUTF();
        } catch (IOException error) {
            throw new RuntimeException(error.toString());
        }
    }

    public final void read(byte[] buffer) {
        try {
            // The buffer is filled completely, or the call throws at end of stream.
            input.readFully(buffer);
        } catch (IOException error) {
            throw new RuntimeException(error.toString());
        }
    }

    public final void close() {
        try {
            input.close();
        } catch (IOException error) {
            throw new RuntimeException(error.toString());
        }
    }
}
