/*
 * Pins how TraceUtil shortens trace section names. A 123-character name comes back as the same
 * object, while a 124-character one gains "..." after its 124 characters. beginTrace opens the
 * section under the shortened name, which ShadowTrace records as its newest entry.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class TraceUtilTest {
    @Test
    public void namesTraceSections() {
        final var name = "n".repeat(123);
        assertSame(name, TraceUtil.truncate(name));
        assertEquals("n".repeat(124) + "...", TraceUtil.truncate("n".repeat(124)));
        TraceUtil.beginTrace("n".repeat(200));
        assertEquals("n".repeat(124) + "...", ShadowTrace.getCurrentSections().peekLast());
    }
}
