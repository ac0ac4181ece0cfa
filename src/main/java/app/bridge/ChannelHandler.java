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
import geocoding.InstanceManager;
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
     * Its type depends on kind and on which interface method runs; each method casts it without
     * checking, so a mismatch throws ClassCastException.
     */
    public final Object payload;
    /**
     * Only applyTo, handleMessage, accept and handleReply branch on kind; matches, buildFromItems,
     * run and onReleased ignore it.
     */
    public final int kind;

    /**
     * payload must be a Class<?>[]; true when the view is an instance of any listed class, false
     * for an empty array.
     */
    @Override
    public boolean matches(View views) {
        return Arrays
                .stream((Class<?>[]) payload)
                .anyMatch(klass -> klass.isInstance(views));
    }

    /**
     * Builds one TrackItem per entry of the group, index i paired with localInt[i]; localInt needs
     * at least spanSet.length entries or indexing throws.
     */
    @Override
    public SealedList buildFromItems(int id, TrackGroup spanSet, int[] localInt) {
        SelectionParameters params = (SelectionParameters) payload;
        ListBuilder ks = FixedList.builder();
        for (int i = 0; i < spanSet.length; i++) ks.add(new TrackItem(id, spanSet, i, params, localInt[i]));
        return ks.build();
    }

    /**
     * payload must be an SeiReader, whose outputs go to SeiUtil.consume together with component
     * and device.
     */
    @Override
    public void run(long component, ParsableBytes device) {
        SeiUtil.consume(component, device, ((SeiReader) payload).outputs);
    }

    /**
     * Kinds 9 to 14 forward to a PlayerListener target, 25 to 27 write into an EventStats target;
     * any other kind leaves the target untouched.
     */
    @Override
    public void applyTo(Object transform) {
        switch (kind) {
            case 9 -> ((PlayerListener) transform).onMetadata((Metadata) payload);
            case 10 -> ((PlayerListener) transform).onAttributes((Attributes) payload);
            case 11 -> ((PlayerListener) transform).onTextGroup((TextGroup) payload);
            // Reads the core's metadata when applied, not when this handler was built.
            case 12 -> ((PlayerListener) transform).onMetadata(((PlayerCore) payload).state.metadata);
            case 13 -> ((PlayerListener) transform).onSizeInfo((SizeInfo) payload);
            case 14 -> ((PlayerListener) transform).onTextItems((List) payload);
            case 25 -> ((EventStats) transform).playbackState = (PlaybackState) payload;
            case 26 -> {
                final FrameCounters scrollDelta = (FrameCounters) payload;
                final var fo = (EventStats) transform;
                // Counts accumulate rather than replace: applying 3 dropped frames and then 2
                // leaves the total 5 higher.
                fo.droppedFrames += scrollDelta.droppedFrames;
                fo.skippedFrames += scrollDelta.skippedFrames;
            }
            case 27 -> {
                final var scratchInfo = (LoadEvent) payload;
                var scrolled = (EventStats) transform;
                scrolled.loadKind = scratchInfo.kind;
            }
            default -> {
            }
        }
    }

    /**
     * Always returns false. A null selectionCallback makes this a no-op; otherwise the item mapped
     * to the released entry is passed on, cast to Destination.
     */
    @Override
    public boolean onReleased(MenuEntry mimeType) {
        final var js = (NavigationHost) payload;
        SelectionCallback overrideFocusState = js.selectionCallback;
        if (overrideFocusState != null) overrideFocusState.onSelected((Destination) js.menu.items.get(mimeType));
        return false;
    }

    /**
     * Kind 19 registers a GeocoderInstance, any other kind a Bounds, both under the identifier in
     * args 0. Once the arguments are read, exactly one reply is sent.
     */
    @Override
    public void handleMessage(Object object, Reply localFlags) {
        switch (kind) {
            case 19 -> {
                final var dispatch = (GeocoderApi) payload;
                final var args = (List<Object>) object;
                // args are read and cast outside the try, so a short or mistyped list throws to
                // the caller and no reply is sent.
                final long face = (Long) args.get(0);
                List<Object> returnMsg = null;
                try {
                    final var manager = (InstanceManager) dispatch.registrar.instanceManager;
                    final var instance = new GeocoderInstance(dispatch);
                    // ensureOpen runs first; if it throws, nothing is added and the error becomes
                    // the reply.
                    manager.ensureOpen();
                    manager.addInstance(face, instance);
                    // A success reply is a one-element list holding null.
                    returnMsg = Lists.of(null);
                } catch (Throwable e10) {
                    // A PigeonError keeps its own code, message and details; any other throwable
                    // is reported as its simple class name, its toString, and a text with cause
                    // and stack trace.
                    if (e10 instanceof PigeonError) {
                        final var error = (PigeonError) e10;
                        returnMsg = ListFactory.listOf(new Object[]{error.code, error.message, error.details});
                    } else {
                        returnMsg = ListFactory.listOf(new String[]{e10.getClass().getSimpleName(), e10.toString(),
                                "Cause: " + e10.getCause() + ", Stacktrace: " + Log.getStackTraceString(e10)});
                    }
                }
                localFlags.reply(returnMsg);
            }
            default -> {
                final var name = (GeocoderApi) payload;
                final var TEXT = (List<Object>) object;
                // Expects at least five entries: the identifier, then four Doubles passed to
                // Bounds in the order received.
                final long S1 = (Long) TEXT.get(0);
                final var vd1 = (Double) TEXT.get(1);
                final var marginArea = (Double) TEXT.get(2);
                final var S2 = (Double) TEXT.get(3);
                final var S3 = (Double) TEXT.get(4);
                List<Object> returnMsg = null;
                try {
                    final var manager = (InstanceManager) name.registrar.instanceManager;
                    final var bounds = new Bounds(vd1, marginArea, S2, S3);
                    manager.ensureOpen();
                    manager.addInstance(S1, bounds);
                    returnMsg = Lists.of(null);
                } catch (Throwable e11) {
                    if (e11 instanceof PigeonError) {
                        final var error = (PigeonError) e11;
                        returnMsg = ListFactory.listOf(new Object[]{error.code, error.message, error.details});
                    } else {
                        returnMsg = ListFactory.listOf(new String[]{e11.getClass().getSimpleName(), e11.toString(),
                                "Cause: " + e11.getCause() + ", Stacktrace: " + Log.getStackTraceString(e11)});
                    }
                }
                localFlags.reply(returnMsg);
            }
        }
    }

    @Override
    public void accept(Object endpoint) {
        // Kind 5 encodes the cues into the collector; every other kind treats payload as a
        // ListBuilder and appends the raw TimedCues.
        switch (kind) {
            case 5 -> {
                final var CaptureCueTracks = (CueCollector) payload;
                final var CommonEncryptionTracks = (TimedCues) endpoint;
                final var milliseconds = CommonEncryptionTracks.startTime;
                final var connection = CommonEncryptionTracks.cues;
                final var what = CueEncoder.encode(CommonEncryptionTracks.duration, connection);
                final var ByteStreamTracksCapture = new EncodedCues(milliseconds, what);
                // Stored before the emit check, so the entry is kept whether or not it is emitted
                // now.
                CaptureCueTracks.entries.add(ByteStreamTracksCapture);
                final long ElementaryStreamTracksCapture = CaptureCueTracks.startTime;
                // Emits at once when startTime equals -9223372036854775807L or the cues end at or
                // after startTime; startTime 5000 with endTime 4999 keeps the entry but emits
                // nothing.
                if (ElementaryStreamTracksCapture == (-9223372036854775807L)
                        || CommonEncryptionTracks.endTime >= ElementaryStreamTracksCapture)
                    CaptureCueTracks.emit(ByteStreamTracksCapture);
            }
            default -> {
                ((ListBuilder) payload).add((TimedCues) endpoint);
            }
        }
    }

    @Override
    public void handleReply(Object destination) {
        // Kinds 16 to 23 read a channel reply: a non-list, null included, means the channel was
        // unreachable, and a list of more than one element is an error given as code, message,
        // details.
        switch (kind) {
            case 16 -> {
                final var removal = (ReferenceRemoval) payload;
                final var e = removal.identifier;
                if (destination instanceof List<?>) {
                    var spMatchTag = (List<String>) destination;
                    // An error list is read as three entries, so it needs at least three; zero or
                    // one element counts as success and ends the case quietly.
                    if (spMatchTag.size() > 1) {
                        final var code = spMatchTag.get(0);
                        final var lo = spMatchTag.get(1);
                        final var temp = spMatchTag.get(2);
                        final var a = new PigeonError(code, lo, temp);
                        new Failure(a);
                        // For kind 16 the failure is only logged with the identifier; no callback
                        // is completed.
                        Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + e);
                        return;
                    }
                } else {
                    final var a = new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.PigeonInternalInstanceManager.removeStrongReference'.", "");
                    new Failure(a);
                    Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + e);
                    return;
                }
            }
            // Both error paths complete the stored callback with a Failure under the type name;
            // only that name and the channel text differ between kinds.
            case 17 -> {
                final var result = (NewInstanceRequest) payload;
                final var dataIdentifier = result.callback;
                if (destination instanceof List<?>) {
                    var values = (List<String>) destination;
                    if (values.size() > 1) {
                        final var code = values.get(0);
                        final var lo = values.get(1);
                        final var temp = values.get(2);
                        final var a = new PigeonError(code, lo, temp);
                        PigeonCallbacks.complete("Address", dataIdentifier,
                                Outcome.of(new Failure(a)));
                        return;
                    }
                } else {
                    final var a = new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.Address.pigeon_newInstance'.", "");
                    PigeonCallbacks.complete("Address", dataIdentifier,
                            Outcome.of(new Failure(a)));
                }
            }
            case 18 -> {
                final var request = (NewInstanceRequest) payload;
                final var instanceIdentifier = request.callback;
                if (destination instanceof List<?>) {
                    var values = (List<String>) destination;
                    if (values.size() > 1) {
                        final var code = values.get(0);
                        final var lo = values.get(1);
                        final var temp = values.get(2);
                        final var a = new PigeonError(code, lo, temp);
                        PigeonCallbacks.complete("Build", instanceIdentifier,
                                Outcome.of(new Failure(a)));
                        return;
                    }
                } else {
                    final var a = new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.Build.pigeon_newInstance'.", "");
                    PigeonCallbacks.complete("Build", instanceIdentifier,
                            Outcome.of(new Failure(a)));
                }
            }
            case 20 -> {
                final var request = (NewInstanceRequest) payload;
                final var instanceIdentifier = request.callback;
                if (destination instanceof List<?>) {
                    var values = (List<String>) destination;
                    if (values.size() > 1) {
                        final var code = values.get(0);
                        final var lo = values.get(1);
                        final var temp = values.get(2);
                        final var a = new PigeonError(code, lo, temp);
                        PigeonCallbacks.complete("Geocoder", instanceIdentifier,
                                Outcome.of(new Failure(a)));
                        return;
                    }
                } else {
                    final var a = new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.Geocoder.pigeon_newInstance'.", "");
                    PigeonCallbacks.complete("Geocoder", instanceIdentifier,
                            Outcome.of(new Failure(a)));
                }
            }
            case 21 -> {
                final var request = (NewInstanceRequest) payload;
                final var instanceIdentifier = request.callback;
                if (destination instanceof List<?>) {
                    var values = (List<String>) destination;
                    if (values.size() > 1) {
                        final var code = values.get(0);
                        final var lo = values.get(1);
                        final var temp = values.get(2);
                        final var a = new PigeonError(code, lo, temp);
                        PigeonCallbacks.complete("GeographicBounds", instanceIdentifier,
                                Outcome.of(new Failure(a)));
                        return;
                    }
                } else {
                    final var a = new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.GeographicBounds.pigeon_newInstance'.", "");
                    PigeonCallbacks.complete("GeographicBounds", instanceIdentifier,
                            Outcome.of(new Failure(a)));
                }
            }
            case 23 -> {
                final var request = (NewInstanceRequest) payload;
                final var instanceIdentifier = request.callback;
                if (destination instanceof List<?>) {
                    var values = (List<String>) destination;
                    if (values.size() > 1) {
                        final var code = values.get(0);
                        final var lo = values.get(1);
                        final var temp = values.get(2);
                        final var a = new PigeonError(code, lo, temp);
                        PigeonCallbacks.complete("Locale", instanceIdentifier,
                                Outcome.of(new Failure(a)));
                        return;
                    }
                } else {
                    final var a = new PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.Locale.pigeon_newInstance'.", "");
                    PigeonCallbacks.complete("Locale", instanceIdentifier,
                            Outcome.of(new Failure(a)));
                }
            }
            default -> {
                // payload here is another ChannelHandler whose own payload is a KeyEventResponse.
                final var CaptionOuterClass = (ChannelHandler) payload;
                // Stays false for a null reply or a JSON error, so the event is reported as not
                // handled.
                var _original_this = false;
                if (destination != null) {
                    try {
                        // A reply that is not a JSONObject throws ClassCastException, which the
                        // JSONException catch does not cover.
                        final var jsonInputString = (JSONObject) destination;
                        _original_this = jsonInputString.getBoolean("handled");
                    } catch (JSONException jsonInputString) {
                        Log.e("KeyEventChannel",
                                "Unable to unpack JSON message: " + jsonInputString);
                    }
                }
                ((KeyEventResponse) CaptionOuterClass.payload).onHandled(_original_this);
            }
        }
    }

    public ChannelHandler(AnalyticsCollector collector, Object value, int kind) {
        this.kind = kind;
        this.payload = value;
    }

    /**
     * kind selects the branch in each method that switches on it.
     */
    public ChannelHandler(int kind, Object given) {
        this.kind = kind;
        this.payload = given;
    }

    public ChannelHandler(AnalyticsCollector collector, Object value, long time) {
        this.kind = 28;
        this.payload = value;
    }

    /**
     * Always kind 27 with the LoadEvent as payload; applyTo then copies the event's kind into
     * EventStats.loadKind.
     */
    public ChannelHandler(AnalyticsCollector collector, SourceInfo source,
                          LoadEvent event, IOException io, boolean canceled) {
        this.kind = 27;
        this.payload = event;
    }
}
