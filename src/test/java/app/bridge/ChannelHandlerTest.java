package app.bridge;

import static org.junit.Assert.assertEquals;

import common.Lists;

import geocoder.GeocoderApi;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelHandlerTest {
    @Test
    public void registersGeocoder() {
        final var replies = new ArrayList<List<Object>>();
        new ChannelHandler(19, new GeocoderApi()).handleMessage(List.of(7L), replies::add);
        assertEquals(List.of(Lists.of(null)), replies);
    }
}
