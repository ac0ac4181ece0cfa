/*
 * Splits a buffer of SEI messages and hands each user-data payload to every consumer as a timed
 * EncodedCues. consume drives the loop and calls readCoded twice per message, first for the type
 * and then for the size. Each read advances the position shared through the ParsableBytes, so the
 * order of the two reads matters.
 */
package captions;

import java.util.Arrays;
import java.util.List;

import subtitle.EncodedCues;

import util.Consumer;
import util.ParsableBytes;

public final class SeiUtil {
    /**
     * Reads SEI messages from position to limit and hands each user-data payload to every output;
     * other messages are skipped. A message needs at least two bytes, so a last lone byte is the
     * trailing 0x80 and ends the reading.
     */
    public static void consume(long time, ParsableBytes bytes, List<Consumer> outputs) {
        while (bytes.limit - bytes.position > 1) {
            final var type = readCoded(bytes);
            final var size = readCoded(bytes);
            final var start = bytes.position;
            // Jumps past the payload before the type check, so a skipped message still leaves
            // position at the next header.
            bytes.position += size;
            // Type 4, user data, is the one that carries captions.
            if (type != 4) continue;
            // Arrays.copyOfRange copies, so the payload no longer depends on later changes to
            // data.
            final var payload = Arrays.copyOfRange(bytes.data, start, bytes.position);
            // Every output gets its own EncodedCues, but all of them share the one payload array.
            for (final var output : outputs) output.accept(new EncodedCues(time, payload));
        }
    }

    // Each 0xFF byte adds 255, the first other byte adds its value and ends the number.
    private static int readCoded(ParsableBytes bytes) {
        var value = 0;
        int b;
        do {
            // The mask turns the signed Java byte into 0 to 255; without it 0xFF would read as -1
            // and end the loop.
            b = bytes.data[bytes.position++] & 0xFF;
            // Example: bytes 0xFF then 0x05 give 255, then 260, and the loop stops after the 0x05.
            value += b;
        } while (b == 0xFF);
        return value;
    }
}
