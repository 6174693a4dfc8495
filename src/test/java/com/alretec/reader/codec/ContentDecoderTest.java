/*
 * Checks that text encoded by ReaderServer.encodeContent comes back unchanged from
 * ContentDecoder.decode, and that ZipParseCallback.parse turns the decoded text into paragraph
 * markup. The second test covers input that is not in the encoding: "not encoded", an empty string
 * and null all decode to an empty string.
 */
package com.alretec.reader.codec;

import static org.junit.Assert.assertEquals;

import com.alretec.reader.util.zip.ZipParseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ReaderServer;

/**
 * Chapter content as the server stand-in encodes it, decoded by the app and turned into chapter markup.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentDecoderTest {

    @Test
    public void serverEncodingRoundTripsThroughTheAppsDecoder() {
        // The blank line and the <, > and & characters let the markup check cover two things:
        // blank lines produce no paragraph, and the HTML specials are escaped.
        String text = "第一章 废弃星港\n风从星港的裂缝里吹进来。\n\n沈川蹲在旧货架前 <灯> & 星。";
        String encoded = ReaderServer.encodeContent(text);

        String decoded = ContentDecoder.decode(encoded);
        assertEquals(text, decoded);

        String markup = new ZipParseCallback().parse(decoded);
        assertEquals("<p>第一章 废弃星港</p>\n<p>风从星港的裂缝里吹进来。</p>\n"
                + "<p>沈川蹲在旧货架前 &lt;灯&gt; &amp; 星。</p>\n", markup);
    }

    @Test
    public void contentNotInTheEncodingDecodesToEmpty() {
        assertEquals("", ContentDecoder.decode("not encoded"));
        assertEquals("", ContentDecoder.decode(""));
        assertEquals("", ContentDecoder.decode(null));
    }
}
