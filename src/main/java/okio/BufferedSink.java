/*
 * Sink that is also a WritableByteChannel and adds a UTF-8 string write returning a BufferedSink.
 */
package okio;

import java.nio.channels.WritableByteChannel;

public interface BufferedSink extends Sink, WritableByteChannel
{
    BufferedSink writeUtf8(String s);
}
