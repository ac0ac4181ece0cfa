/*
 * Serializes a cue group in DataOutputStream format: an 8-byte duration, a 4-byte count, then each
 * text as a 2-byte length followed by modified UTF-8. Example: duration 500 with one cue "hi"
 * gives 8 + 4 + 4 = 16 bytes.
 */
package encoding;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

public final class CueEncoder {
    /**
     * Writes the duration, the number of cues and each cue text, as DataInputStream reads them back.
     */
    public static byte[] encode(long duration, List<String> cues) {
        final var bytes = new ByteArrayOutputStream();
        try (final var out = new DataOutputStream(bytes)) {
            out.writeLong(duration);
            out.writeInt(cues.size());
            for (final var cue : cues) out.writeUTF(cue);
        } catch (IOException e) {
            // writeUTF throws an IOException when a cue encodes to more than 65535 bytes, and that
            // exception leaves this method unchecked.
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}
