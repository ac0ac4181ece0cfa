/*
 * Runs each ChannelHandler job once, the way a caller would, and prints a numbered line per job so
 * the console shows what each path produces. The jobs share no handler. The geocoder steps share
 * one api, though, so the third geocoder call finds its identifier already taken.
 */
package example;

import analytics.EventStats;

import android.widget.Button;
import android.widget.TextView;

import app.bridge.ChannelHandler;
import app.bridge.TraceUtil;

import collect.FixedList;

import destinations.Destination;

import engine.FrameCounters;
import engine.PlayerCore;

import extractor.SeiReader;

import geocoder.GeocoderApi;

import geocoding.NewInstanceRequest;
import geocoding.PigeonError;
import geocoding.ReferenceRemoval;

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
import org.robolectric.shadows.ShadowTrace;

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

/**
 * Plays a caller's part for each job; run with mvn -q test -Dtest=Example.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        final var button = new Button(RuntimeEnvironment.getApplication());
        // Prints true, since a Button is a TextView.
        System.out.println("1 button matches TextView: "
                + new ChannelHandler(0, new Class<?>[]{TextView.class}).matches(button));

        final var group = new TrackGroup();
        group.length = 3;
        // Three tracks give three items, and the last one has index 2 and support 0.
        final var items = new ChannelHandler(0, new SelectionParameters()).buildFromItems(1, group, new int[]{4, 3, 0});
        final var last = (TrackItem) items.get(2);
        System.out.println("2 track items: " + items.size() + ", last index " + last.index + " support " + last.support);

        final var reader = new SeiReader();
        reader.outputs.add(cues -> System.out.println("3 SEI caption at " + ((EncodedCues) cues).startTime
                + ": " + new String(((EncodedCues) cues).data)));
        final var sei = new ParsableBytes();
        // 5,1 skips one byte, 4,2 carries "hi", and the lone 0x80 stops reading, so one caption at
        // time 33 is printed.
        sei.data = new byte[]{5, 1, 0, 4, 2, 'h', 'i', (byte) 0x80};
        sei.limit = sei.data.length;
        new ChannelHandler(0, reader).run(33, sei);

        final var core = new PlayerCore();
        core.state = new PlaybackState();
        core.state.metadata = new Metadata();
        final PlayerListener listener = new PlayerListener() {
            @Override
            public void onMetadata(Metadata metadata) {
                System.out.println("4 listener told the core's metadata: " + (metadata == core.state.metadata));
            }
        };
        // Prints true, since code 12 hands the listener core.state.metadata.
        new ChannelHandler(12, core).applyTo(listener);

        final var stats = new EventStats();
        final var frames = new FrameCounters();
        frames.droppedFrames = 3;
        new ChannelHandler(26, frames).applyTo(stats);
        // Applying twice adds the dropped count twice, so the line reports 6, along with load kind
        // 2.
        new ChannelHandler(26, frames).applyTo(stats);
        final var load = new LoadEvent();
        load.kind = 2;
        new ChannelHandler(null, null, load, null, false).applyTo(stats);
        System.out.println("5 stats: dropped " + stats.droppedFrames + ", load kind " + stats.loadKind);

        final var host = new NavigationHost();
        final var entry = new MenuEntry();
        final var target = new Destination();
        host.menu.items.put(entry, target);
        host.selectionCallback = destination -> System.out.println("6 callback got the entry's destination: "
                + (destination == target));
        // Releasing the entry gives its destination to the callback, which prints true.
        new ChannelHandler(0, host).onReleased(entry);

        final var api = new GeocoderApi();
        // Registers identifier 1 and prints a reply of [null].
        new ChannelHandler(19, api).handleMessage(List.of(1L), reply -> System.out.println("7 geocoder reply: " + reply));
        // Registers identifier 2 with four coordinates, and the reply is [null] again.
        new ChannelHandler(0, api).handleMessage(List.of(2L, 51.4, -0.2, 51.6, 0.1),
                reply -> System.out.println("8 bounds reply: " + reply));
        // Identifier 2 is now taken, so this reply is an error list whose item 1 is the message
        // that names 2.
        new ChannelHandler(19, api).handleMessage(List.of(2L),
                reply -> System.out.println("7 identifier in use: " + reply.get(1)));

        final var collector = new CueCollector(cues -> System.out.println("9 cues emitted, "
                + ((EncodedCues) cues).data.length + " bytes"));
        // startTime is unset, so the cue is emitted: 8 + 4 + 2 + 5 = 19 bytes.
        new ChannelHandler(5, collector).accept(new TimedCues(List.of("Hello"), 0, 2000));
        final var builder = FixedList.builder();
        new ChannelHandler(0, builder).accept(new TimedCues(List.of("Bye"), 2000, 1000));
        // The collector keeps the one cue it was given, so collected prints 1.
        System.out.println("9 cues collected: " + collector.entries.size() + ", listed: " + builder.build().size());

        final var removal = new ReferenceRemoval();
        removal.identifier = 1;
        // A null reply logs the failure together with identifier 1, and that message is printed
        // here.
        new ChannelHandler(16, removal).handleReply(null);
        System.out.println("10 logged: " + ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").get(0).msg);

        final var request = new NewInstanceRequest();
        request.callback = outcome -> System.out.println("11 new instance failed: "
                + ((PigeonError) ((Failure) ((Outcome) outcome).value).exception).code);
        // A three-item reply is a failure, and its code, busy, is printed.
        new ChannelHandler(20, request).handleReply(List.of("busy", "Try later", ""));

        final KeyEventResponse response = handled -> System.out.println("12 key event handled: " + handled);
        // Prints true from the handled field, after passing through both handler layers.
        new ChannelHandler(0, new ChannelHandler(0, response)).handleReply(new JSONObject("{\"handled\":true}"));

        // 150 characters exceed the limit, so the section name is shortened as TraceUtilTest
        // shows.
        TraceUtil.beginTrace("x".repeat(150));
        System.out.println("13 trace section: " + ShadowTrace.getCurrentSections().peekLast().length() + " characters");
    }
}
