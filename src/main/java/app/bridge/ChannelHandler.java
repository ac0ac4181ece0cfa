/*
 * Adapts one object to many callback interfaces by storing a kind number and a payload, both fixed
 * at construction. Each interface method casts payload to the type it needs, so a caller must pair
 * each kind with the payload type its branch expects, or a ClassCastException follows. Methods
 * that switch on kind (applyTo, handleMessage, accept, handleReply) pick a branch by it, and the
 * rest ignore it. The message and reply paths turn failures into PigeonError values, either sent
 * back as a code, message and details list or passed to a waiting callback.
 */
package app.bridge;

import android.util.Log;
import android.view.View;

import analytics.AnalyticsCollector;
import analytics.EventStats;

import callbacks.SelectionCallback;

import captions.SeiUtil;

import collect.FixedList;
import collect.ListBuilder;
import collect.SealedList;

import collections.ListFactory;

import common.Lists;

import destinations.Destination;

import encoding.CueEncoder;

import engine.FrameCounters;
import engine.PlayerCore;
import engine.Reply;

import extractor.SeiReader;

import geocoder.GeocoderApi;
import geocoder.GeocoderInstance;

import geocoding.Bounds;
import geocoding.NewInstanceRequest;
import geocoding.PigeonCallbacks;
import geocoding.PigeonError;
import geocoding.ReferenceRemoval;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import keyevent.KeyEventResponse;

import loading.LoadEvent;

import menu.MenuEntry;

import messaging.MessageHandler;
import messaging.ReplyHandler;

import navigation.NavigationHost;

import org.json.JSONException;
import org.json.JSONObject;

import playback.Attributes;
import playback.Metadata;
import playback.PlaybackState;
import playback.PlayerListener;
import playback.SizeInfo;
import playback.TrackGroup;

import result.Failure;
import result.Outcome;

import selection.SelectionParameters;
import selection.TrackItem;
import selection.TrackItemsFactory;

import sei.SeiConsumer;

import source.SourceInfo;

import subtitle.CueCollector;
import subtitle.EncodedCues;
import subtitle.TimedCues;

import support.ReleaseListener;

import text.TextGroup;

import util.Consumer;
import util.ListenerEvent;
import util.ParsableBytes;

// One callback object for many callback types; kind selects the behaviour and payload holds its target.
public final class ChannelHandler implements
        ViewMatcher, SeiConsumer, TrackItemsFactory, Consumer,
        ReleaseListener, ListenerEvent, MessageHandler, ReplyHandler {
    /**
     * Typed differently per method and kind, for example a Class array for matches or a
     * NewInstanceRequest for reply kind 17; it is cast at every use rather than checked.
     */
    public final Object payload;
    /**
     * Read only by the four switching methods; two constructors fix it at 28 or 27 instead of
     * taking it from the caller.
     */
    public final int kind;

    /**
     * Payload must be a Class array; true when the view is an instance of at least one entry, so
     * an empty array always gives false.
     */
    @Override
    public boolean matches(View view) {
        return Arrays
                .stream((Class<?>[]) payload)
                .anyMatch(klass -> klass.isInstance(view));
    }

    /**
     * Builds one TrackItem per entry of the group, index i paired with support[i]; support needs
     * at least group.length entries or indexing throws.
     */
    @Override
    public SealedList buildFromItems(int id, TrackGroup group, int[] support) {
        SelectionParameters params = (SelectionParameters) payload;
        ListBuilder builder = FixedList.builder();
        // For a group of length 3 this adds items for indices 0, 1 and 2, each given support[0],
        // support[1] and support[2] in turn.
        for (int i = 0; i < group.length; i++) builder.add(new TrackItem(id, group, i, params, support[i]));
        return builder.build();
    }

    /**
     * payload must be an SeiReader, whose outputs go to SeiUtil.consume together with time
     * and bytes.
     */
    @Override
    public void run(long time, ParsableBytes bytes) {
        SeiUtil.consume(time, bytes, ((SeiReader) payload).outputs);
    }

    /**
     * Kinds 9 to 14 expect a PlayerListener target and kinds 25 to 27 an EventStats target; any
     * other kind, including the 28 set by one constructor, leaves the target untouched.
     */
    @Override
    public void applyTo(Object target) {
        switch (kind) {
            case 9 -> ((PlayerListener) target).onMetadata((Metadata) payload);
            case 10 -> ((PlayerListener) target).onAttributes((Attributes) payload);
            case 11 -> ((PlayerListener) target).onTextGroup((TextGroup) payload);
            // Metadata is read from the PlayerCore's state when applyTo runs, not when the handler
            // was built.
            case 12 -> ((PlayerListener) target).onMetadata(((PlayerCore) payload).state.metadata);
            case 13 -> ((PlayerListener) target).onSizeInfo((SizeInfo) payload);
            case 14 -> ((PlayerListener) target).onTextItems((List) payload);
            case 25 -> ((EventStats) target).playbackState = (PlaybackState) payload;
            case 26 -> {
                final FrameCounters counters = (FrameCounters) payload;
                final var stats = (EventStats) target;
                // Counts accumulate, so stats with 5 dropped frames and counters with 2 end at 7;
                // applying the same handler twice adds twice.
                stats.droppedFrames += counters.droppedFrames;
                stats.skippedFrames += counters.skippedFrames;
            }
            // Only the LoadEvent's kind is copied; the five-argument constructor is what sets kind
            // 27 with the event as payload.
            case 27 -> ((EventStats) target).loadKind = ((LoadEvent) payload).kind;
            default -> {
            }
        }
    }

    /**
     * Maps the released entry to its Destination through host.menu.items and reports it when a
     * selection callback is set; it returns false whether or not a callback ran.
     */
    @Override
    public boolean onReleased(MenuEntry entry) {
        final var host = (NavigationHost) payload;
        SelectionCallback callback = host.selectionCallback;
        if (callback != null) callback.onSelected((Destination) host.menu.items.get(entry));
        return false;
    }

    /**
     * The message is a list whose first element is a Long identifier; kind 19 registers a new
     * GeocoderInstance under it, and every other kind builds Bounds from elements 1 to 4 and
     * registers that.
     */
    @Override
    public void handleMessage(Object message, Reply reply) {
        switch (kind) {
            case 19 -> {
                final var api = (GeocoderApi) payload;
                final var args = (List<Object>) message;
                // These casts run before the try, so a malformed argument list throws to the
                // caller and no reply is sent.
                final long identifier = (Long) args.get(0);
                List<Object> replyList = null;
                try {
                    final var manager = api.registrar.instanceManager;
                    final var instance = new GeocoderInstance(api);
                    // ensureOpen runs before addInstance, so if it throws nothing is registered
                    // and the catch below sends an error reply.
                    manager.ensureOpen();
                    manager.addInstance(identifier, instance);
                    // Success is answered with a list built from a single null; reply.reply runs
                    // once on both the success and failure paths.
                    replyList = Lists.of(null);
                } catch (Throwable exception) {
                    // A PigeonError keeps its own code, message and details; any other throwable
                    // is reported as its simple class name, its toString, and a string with its
                    // cause and stack trace.
                    if (exception instanceof PigeonError) {
                        final var error = (PigeonError) exception;
                        replyList = ListFactory.listOf(new Object[]{error.code, error.message, error.details});
                    } else {
                        replyList = ListFactory.listOf(new String[]{exception.getClass().getSimpleName(), exception.toString(),
                                "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception)});
                    }
                }
                reply.reply(replyList);
            }
            default -> {
                final var api = (GeocoderApi) payload;
                final var args = (List<Object>) message;
                final long identifier = (Long) args.get(0);
                // Arguments follow the order lower-left latitude, lower-left longitude,
                // upper-right latitude, upper-right longitude, matching the Bounds constructor's
                // parameter order.
                final var lowerLeftLatitude = (Double) args.get(1);
                final var lowerLeftLongitude = (Double) args.get(2);
                final var upperRightLatitude = (Double) args.get(3);
                final var upperRightLongitude = (Double) args.get(4);
                List<Object> replyList = null;
                try {
                    final var manager = api.registrar.instanceManager;
                    final var bounds = new Bounds(lowerLeftLatitude, lowerLeftLongitude, upperRightLatitude, upperRightLongitude);
                    manager.ensureOpen();
                    // Same registration and error reply as kind 19, but the stored object is the
                    // Bounds value rather than a GeocoderInstance.
                    manager.addInstance(identifier, bounds);
                    replyList = Lists.of(null);
                } catch (Throwable exception) {
                    if (exception instanceof PigeonError) {
                        final var error = (PigeonError) exception;
                        replyList = ListFactory.listOf(new Object[]{error.code, error.message, error.details});
                    } else {
                        replyList = ListFactory.listOf(new String[]{exception.getClass().getSimpleName(), exception.toString(),
                                "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception)});
                    }
                }
                reply.reply(replyList);
            }
        }
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            // Encodes each TimedCues into an entry for the collector; the default branch instead
            // appends the raw TimedCues to a ListBuilder payload.
            case 5 -> {
                final var collector = (CueCollector) payload;
                final var cues = (TimedCues) value;
                final var entry = new EncodedCues(cues.startTime, CueEncoder.encode(cues.duration, cues.cues));
                // The entry is stored before the check below, so it is kept even when it is not
                // emitted.
                collector.entries.add(entry);
                final long startTime = collector.startTime;
                // Emits when the collector's start time equals this fixed value or the cues end at
                // or after it; with startTime 1000, cues ending at 900 are only stored, while cues
                // ending at 1000 are also emitted.
                if (startTime == (-9223372036854775807L)
                        || cues.endTime >= startTime)
                    collector.emit(entry);
            }
            default -> {
                ((ListBuilder) payload).add((TimedCues) value);
            }
        }
    }

    /**
     * A List reply with more than one element is read as error code, message and details; a List
     * with zero or one element falls through with nothing done here; any non-List reply, null
     * included, is treated as a failed connection.
     */
    @Override
    public void handleReply(Object reply) {
        switch (kind) {
            case 16 -> {
                final var removal = (ReferenceRemoval) payload;
                final var identifier = removal.identifier;
                if (reply instanceof List<?>) {
                    var values = (List<String>) reply;
                    if (values.size() > 1) {
                        final var code = values.get(0);
                        final var message = values.get(1);
                        final var details = values.get(2);
                        final var error = new PigeonError(code, message, details);
                        new Failure(error);
                        // Removal failures are only logged with the identifier; no callback is
                        // completed for kind 16.
                        Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
                        return;
                    }
                } else {
                    final var error = new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.PigeonInternalInstanceManager.removeStrongReference'.", "");
                    new Failure(error);
                    Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
                    return;
                }
            }
            case 17 -> {
                final var request = (NewInstanceRequest) payload;
                final var callback = request.callback;
                if (reply instanceof List<?>) {
                    var values = (List<String>) reply;
                    if (values.size() > 1) {
                        final var code = values.get(0);
                        final var message = values.get(1);
                        final var details = values.get(2);
                        final var error = new PigeonError(code, message, details);
                        // The waiting callback is completed with a failed Outcome labelled with
                        // the type name; kinds 18, 20, 21 and 23 repeat this with their own name
                        // and channel.
                        PigeonCallbacks.complete("Address", callback,
                                Outcome.of(new Failure(error)));
                        return;
                    }
                } else {
                    final var error = new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.Address.pigeon_newInstance'.", "");
                    PigeonCallbacks.complete("Address", callback,
                            Outcome.of(new Failure(error)));
                }
            }
            // Same handling as kind 17, labelled "Build".
            case 18 -> {
                final var request = (NewInstanceRequest) payload;
                final var callback = request.callback;
                if (reply instanceof List<?>) {
                    var values = (List<String>) reply;
                    if (values.size() > 1) {
                        final var code = values.get(0);
                        final var message = values.get(1);
                        final var details = values.get(2);
                        final var error = new PigeonError(code, message, details);
                        PigeonCallbacks.complete("Build", callback,
                                Outcome.of(new Failure(error)));
                        return;
                    }
                } else {
                    final var error = new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.Build.pigeon_newInstance'.", "");
                    PigeonCallbacks.complete("Build", callback,
                            Outcome.of(new Failure(error)));
                }
            }
            // Same handling as kind 17, labelled "Geocoder".
            case 20 -> {
                final var request = (NewInstanceRequest) payload;
                final var callback = request.callback;
                if (reply instanceof List<?>) {
                    var values = (List<String>) reply;
                    if (values.size() > 1) {
                        final var code = values.get(0);
                        final var message = values.get(1);
                        final var details = values.get(2);
                        final var error = new PigeonError(code, message, details);
                        PigeonCallbacks.complete("Geocoder", callback,
                                Outcome.of(new Failure(error)));
                        return;
                    }
                } else {
                    final var error = new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.Geocoder.pigeon_newInstance'.", "");
                    PigeonCallbacks.complete("Geocoder", callback,
                            Outcome.of(new Failure(error)));
                }
            }
            // Same handling as kind 17, labelled "GeographicBounds".
            case 21 -> {
                final var request = (NewInstanceRequest) payload;
                final var callback = request.callback;
                if (reply instanceof List<?>) {
                    var values = (List<String>) reply;
                    if (values.size() > 1) {
                        final var code = values.get(0);
                        final var message = values.get(1);
                        final var details = values.get(2);
                        final var error = new PigeonError(code, message, details);
                        PigeonCallbacks.complete("GeographicBounds", callback,
                                Outcome.of(new Failure(error)));
                        return;
                    }
                } else {
                    final var error = new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.GeographicBounds.pigeon_newInstance'.", "");
                    PigeonCallbacks.complete("GeographicBounds", callback,
                            Outcome.of(new Failure(error)));
                }
            }
            // Same handling as kind 17, labelled "Locale".
            case 23 -> {
                final var request = (NewInstanceRequest) payload;
                final var callback = request.callback;
                if (reply instanceof List<?>) {
                    var values = (List<String>) reply;
                    if (values.size() > 1) {
                        final var code = values.get(0);
                        final var message = values.get(1);
                        final var details = values.get(2);
                        final var error = new PigeonError(code, message, details);
                        PigeonCallbacks.complete("Locale", callback,
                                Outcome.of(new Failure(error)));
                        return;
                    }
                } else {
                    final var error = new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.Locale.pigeon_newInstance'.", "");
                    PigeonCallbacks.complete("Locale", callback,
                            Outcome.of(new Failure(error)));
                }
            }
            // Payload is another ChannelHandler whose own payload is the KeyEventResponse; the
            // reply is a JSONObject carrying a "handled" flag.
            default -> {
                final var handler = (ChannelHandler) payload;
                var handled = false;
                // A null reply or a JSON error leaves handled false, and onHandled is still called
                // once either way.
                if (reply != null) {
                    try {
                        final var json = (JSONObject) reply;
                        handled = json.getBoolean("handled");
                    } catch (JSONException e) {
                        Log.e("KeyEventChannel",
                                "Unable to unpack JSON message: " + e);
                    }
                }
                ((KeyEventResponse) handler.payload).onHandled(handled);
            }
        }
    }

    /**
     * Kind comes from the caller, and value becomes the payload that kind's branch will cast.
     */
    public ChannelHandler(AnalyticsCollector collector, Object value, int kind) {
        this.kind = kind;
        this.payload = value;
    }

    /**
     * General form: any kind with any payload, cast later by whichever method is called.
     */
    public ChannelHandler(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Fixes kind at 28, which no switch names, so applyTo does nothing for these handlers.
     */
    public ChannelHandler(AnalyticsCollector collector, Object value, long time) {
        this.kind = 28;
        this.payload = value;
    }

    /**
     * Sets kind 27 with the LoadEvent as payload, so applyTo later copies the event's kind into
     * EventStats.loadKind.
     */
    public ChannelHandler(AnalyticsCollector collector, SourceInfo source,
                          LoadEvent event, IOException io, boolean canceled) {
        this.kind = 27;
        this.payload = event;
    }
}
