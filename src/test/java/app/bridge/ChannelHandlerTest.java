/*
 * Checks, through calls and their observed effects, what ChannelHandler does for each constructor
 * code and argument kind. The cases cover view class matching, track item building, SEI caption
 * splitting, player and analytics events, menu reselection, geocoder registration replies, cue
 * collection, reply handling and key events. Each test builds a handler around plain fixture
 * objects and asserts only on what those objects receive. Robolectric supplies the Android views
 * and the ShadowLog entries that the reply tests count.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import analytics.EventStats;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import collect.FixedList;
import collect.ListBuilder;

import common.Lists;

import destinations.Destination;

import engine.FrameCounters;
import engine.PlayerCore;

import extractor.SeiReader;

import geocoder.GeocoderApi;

import geocoding.NewInstanceRequest;
import geocoding.PigeonError;
import geocoding.ReferenceRemoval;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import keyevent.KeyEventResponse;

import loading.LoadEvent;

import menu.MenuEntry;

import navigation.NavigationHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import playback.Metadata;
import playback.PlaybackState;
import playback.PlayerListener;
import playback.TrackGroup;

import result.Failure;
import result.Outcome;

import selection.SelectionParameters;
import selection.TrackItem;

import subtitle.CueCollector;
import subtitle.EncodedCues;
import subtitle.TimedCues;

import util.ParsableBytes;

@RunWith(RobolectricTestRunner.class)
public class ChannelHandlerTest {
    @Test
    public void matchesViewByClass() {
        final var button = new Button(RuntimeEnvironment.getApplication());
        // A Button is no View array, so the match has to come from the TextView entry, of which
        // Button is a subclass.
        assertTrue(new ChannelHandler(0, new Class<?>[]{View[].class, TextView.class}).matches(button));
        // An empty class array matches nothing.
        assertFalse(new ChannelHandler(0, new Class<?>[0]).matches(button));
    }

    @Test
    public void buildsOneTrackItemPerTrack() {
        final var group = new TrackGroup();
        group.length = 2;
        final var params = new SelectionParameters();
        // The group has 2 tracks while the support array holds 3 values, so the item count follows
        // group.length and the 9 is never used.
        final var items = new ChannelHandler(0, params).buildFromItems(3, group, new int[]{4, 8, 9});
        assertEquals(2, items.size());
        // Item 1 takes index 1 and support[1] = 8, and shares the call's id, group and params.
        final var second = (TrackItem) items.get(1);
        assertEquals(3, second.id);
        assertSame(group, second.group);
        assertEquals(1, second.index);
        assertSame(params, second.params);
        assertEquals(8, second.support);
    }

    /**
     * Feeds the given unsigned byte values, from position 0 to the end and at time 90, into a
     * reader with two outputs, and returns what the first output received.
     */
    private static List<Object> readSei(int... bytes) {
        final var reader = new SeiReader();
        final var first = new ArrayList<>();
        final var second = new ArrayList<>();
        reader.outputs.add(first::add);
        reader.outputs.add(second::add);
        final var sei = new ParsableBytes();
        sei.data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) sei.data[i] = (byte) bytes[i];
        sei.limit = bytes.length;
        new ChannelHandler(0, reader).run(90, sei);
        // Both outputs must see the same number of cues, which shows each message reaches every
        // output.
        assertEquals(first.size(), second.size());
        return first;
    }

    @Test
    public void readsSeiCaptionsIntoEveryOutput() {
        // A type-5 message is skipped, the type-4 one carries captions, 0x80 ends the data.
        final var cues = readSei(5, 1, 0x11, 4, 2, 0x22, 0x33, 0x80);
        // Trace: 5,1 skips 0x11; 4,2 takes 0x22 0x33; then one byte, 0x80, is left, so reading
        // stops.
        assertEquals(1, cues.size());
        assertEquals(90, ((EncodedCues) cues.get(0)).startTime);
        assertArrayEquals(new byte[]{0x22, 0x33}, ((EncodedCues) cues.get(0)).data);
    }

    @Test
    public void readsSeiTypeAndSizeOf255OrMore() {
        // Type 0xFF 0x05 is 260 and size 0xFF 0x01 is 256: the whole message is skipped.
        final var sei = new int[263];
        sei[0] = 0xFF;
        sei[1] = 5;
        sei[2] = 0xFF;
        sei[3] = 1;
        // Index 260 is the 4 header bytes plus the 256 skipped payload bytes, and the next
        // message, type 4 with size 1, starts there.
        sei[260] = 4;
        sei[261] = 1;
        sei[262] = 0x44;
        final var cues = readSei(sei);
        // Only the last message counts, because the zero bytes inside the skipped message are
        // never read as headers.
        assertEquals(1, cues.size());
        assertArrayEquals(new byte[]{0x44}, ((EncodedCues) cues.get(0)).data);
    }

    @Test
    public void tellsPlayerListener() {
        final var told = new ArrayList<>();
        // Overrides just two callbacks, so any other event the handler sends leaves told
        // unchanged.
        final PlayerListener listener = new PlayerListener() {
            @Override
            public void onMetadata(Metadata metadata) {
                told.add(metadata);
            }

            @Override
            public void onTextItems(List items) {
                told.add(items);
            }
        };
        final var metadata = new Metadata();
        new ChannelHandler(9, metadata).applyTo(listener);
        final var core = new PlayerCore();
        // The handler is built before core.state is set, yet applyTo still reports
        // core.state.metadata, so the state is read at apply time.
        final var handler = new ChannelHandler(12, core);
        core.state = new PlaybackState();
        core.state.metadata = new Metadata();
        handler.applyTo(listener);
        new ChannelHandler(14, List.of("a")).applyTo(listener);
        // Code 8 with a Metadata records nothing, so it reaches neither of the overridden
        // callbacks.
        new ChannelHandler(8, metadata).applyTo(listener);
        assertEquals(List.of(metadata, core.state.metadata, List.of("a")), told);
    }

    @Test
    public void keepsAnalyticsStats() {
        final var stats = new EventStats();
        final var state = new PlaybackState();
        // Code 25 stores the given state into stats.playbackState.
        new ChannelHandler(25, state).applyTo(stats);
        final var frames = new FrameCounters();
        frames.droppedFrames = 3;
        frames.skippedFrames = 1;
        // Code 26 adds the counters instead of replacing them: dropped 3 + 2 = 5, skipped 1 + 1 =
        // 2.
        new ChannelHandler(26, frames).applyTo(stats);
        frames.droppedFrames = 2;
        new ChannelHandler(26, frames).applyTo(stats);
        final var load = new LoadEvent();
        load.kind = 6;
        // The five-argument constructor with a LoadEvent copies its kind, 6, into loadKind.
        new ChannelHandler(null, null, load, null, false).applyTo(stats);
        assertSame(state, stats.playbackState);
        assertEquals(5, stats.droppedFrames);
        assertEquals(2, stats.skippedFrames);
        assertEquals(6, stats.loadKind);
    }

    @Test
    public void passesReselectedEntryOn() {
        final var host = new NavigationHost();
        final var entry = new MenuEntry();
        final var destination = new Destination();
        host.menu.items.put(entry, destination);
        final var handler = new ChannelHandler(0, host);
        // With no selection callback set, releasing an entry neither throws nor selects anything,
        // and returns false.
        assertFalse(handler.onReleased(entry));
        final var selected = new ArrayList<Destination>();
        host.selectionCallback = selected::add;
        // Once a callback is set, the entry's menu destination is passed on, and the result stays
        // false.
        assertFalse(handler.onReleased(entry));
        assertEquals(List.of(destination), selected);
    }

    @Test
    public void registersGeocoder() {
        final var replies = new ArrayList<List<Object>>();
        // Code 19 takes a list that holds one identifier and, on success, replies with a
        // one-element list holding null.
        new ChannelHandler(19, new GeocoderApi()).handleMessage(List.of(7L), replies::add);
        // Lists.of builds the expected reply because List.of refuses a null element.
        assertEquals(List.of(Lists.of(null)), replies);
    }

    @Test
    public void registersBounds() {
        final var replies = new ArrayList<List<Object>>();
        // Code 0 takes the identifier followed by four doubles, and replies the same way.
        new ChannelHandler(0, new GeocoderApi()).handleMessage(List.of(7L, 1.0, 2.0, 3.0, 4.0), replies::add);
        assertEquals(List.of(Lists.of(null)), replies);
    }

    @Test
    public void refusesIdentifierInUse() {
        final var api = new GeocoderApi();
        final var replies = new ArrayList<List<Object>>();
        new ChannelHandler(0, api).handleMessage(List.of(7L, 1.0, 2.0, 3.0, 4.0), replies::add);
        // Both codes register identifier 7 on the same api, so this second registration is refused
        // as already in use.
        new ChannelHandler(19, api).handleMessage(List.of(7L), replies::add);
        // An error reply is a three-item list: the exception's simple class name, its message, and
        // a details string with cause and stack trace.
        final var error = replies.get(1);
        assertEquals("IllegalArgumentException", error.get(0));
        assertTrue(((String) error.get(1)).contains("7"));
        assertTrue(((String) error.get(2)).startsWith("Cause: null, Stacktrace: java.lang.IllegalArgumentException"));
    }

    @Test
    public void shortArgsThrowWithoutReply() {
        final var replies = new ArrayList<List<Object>>();
        // Too few arguments throw straight out of handleMessage, and no error reply is sent,
        // unlike the refused identifier.
        assertThrows(IndexOutOfBoundsException.class,
                () -> new ChannelHandler(19, new GeocoderApi()).handleMessage(List.of(), replies::add));
        assertThrows(IndexOutOfBoundsException.class,
                () -> new ChannelHandler(0, new GeocoderApi()).handleMessage(List.of(7L, 1.0), replies::add));
        assertTrue(replies.isEmpty());
    }

    @Test
    public void collectsCues() throws IOException {
        final var emitted = new ArrayList<>();
        final var collector = new CueCollector(emitted::add);
        final var handler = new ChannelHandler(5, collector);
        // The collector's startTime is still unset, so this cue, which ends at 1500, is both
        // stored and emitted.
        handler.accept(new TimedCues(List.of("hi"), 1000, 500));
        // From here on a cue is emitted only if it ends at or after 5000, but every cue is still
        // stored.
        collector.startTime = 5000;
        // Ends exactly at 5000, so it is emitted.
        handler.accept(new TimedCues(List.of("late"), 4000, 1000));
        // Ends at 4999, so it is stored but not emitted, and emitted holds only the first two
        // entries.
        handler.accept(new TimedCues(List.of("early"), 3999, 1000));
        assertEquals(3, collector.entries.size());
        assertEquals(collector.entries.subList(0, 2), emitted);
        assertEquals(1000, collector.entries.get(0).startTime);
        // The stored bytes follow the CueEncoder layout: duration 500, count 1, text "hi", then
        // end of stream.
        final var in = new DataInputStream(new ByteArrayInputStream(collector.entries.get(0).data));
        assertEquals(500, in.readLong());
        assertEquals(1, in.readInt());
        assertEquals("hi", in.readUTF());
        assertEquals(-1, in.read());

        final ListBuilder builder = FixedList.builder();
        final var cues = new TimedCues(List.of("x"), 0, 1);
        // Code 6 with a ListBuilder adds the TimedCues object itself, not encoded.
        new ChannelHandler(6, builder).accept(cues);
        // SealedList equals List.of here because AbstractList compares element by element.
        assertEquals(List.of(cues), builder.build());
    }

    @Test
    public void reportsFailedReferenceRemoval() {
        final var removal = new ReferenceRemoval();
        removal.identifier = 42;
        final var handler = new ChannelHandler(16, removal);
        // An empty list and a one-element list count as success and log nothing.
        handler.handleReply(List.of());
        handler.handleReply(List.of("ok"));
        assertTrue(ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").isEmpty());
        // A three-item error list and a null reply each log once under PigeonProxyApiRegistrar.
        handler.handleReply(List.of("code", "message", "details"));
        handler.handleReply(null);
        final var logs = ShadowLog.getLogsForTag("PigeonProxyApiRegistrar");
        assertEquals(2, logs.size());
        // The second entry, from the null reply, names the removal's identifier, 42.
        assertEquals("Failed to remove Dart strong reference with identifier: 42", logs.get(1).msg);
    }

    @Test
    public void completesNewInstanceCallback() {
        final var outcomes = new ArrayList<Outcome>();
        final var request = new NewInstanceRequest();
        request.callback = value -> outcomes.add((Outcome) value);
        final var handler = new ChannelHandler(17, request);
        // A one-element reply calls no callback, so only the next two replies produce outcomes.
        handler.handleReply(List.of("ok"));
        handler.handleReply(List.of("code", "message", "details"));
        handler.handleReply("not a list");
        assertEquals(2, outcomes.size());
        // A three-item reply becomes a Failure holding a PigeonError whose code, message and
        // details follow the list order.
        final var error = (PigeonError) ((Failure) outcomes.get(0).value).exception;
        assertEquals(List.of("code", "message", "details"), List.of(error.code, error.message, error.details));
        // A reply that is not a list becomes a channel-error whose message names
        // Address.pigeon_newInstance.
        final var channel = (PigeonError) ((Failure) outcomes.get(1).value).exception;
        assertEquals("channel-error", channel.code);
        assertTrue(channel.message.contains("Address.pigeon_newInstance"));
    }

    @Test
    public void answersKeyEvent() throws Exception {
        final var answers = new ArrayList<Boolean>();
        // The outer handler wraps an inner handler that wraps the KeyEventResponse, so each reply
        // passes through both.
        final var handler = new ChannelHandler(0, new ChannelHandler(0, (KeyEventResponse) answers::add));
        // handled true gives true; a null reply and a JSON object without handled both give false.
        handler.handleReply(new JSONObject("{\"handled\":true}"));
        handler.handleReply(null);
        handler.handleReply(new JSONObject("{}"));
        assertEquals(List.of(true, false, false), answers);
        // Across the three replies, exactly one entry is logged under KeyEventChannel.
        assertEquals(1, ShadowLog.getLogsForTag("KeyEventChannel").size());
    }
}
