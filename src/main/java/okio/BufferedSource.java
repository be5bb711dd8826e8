/*
 * Source that is also a ReadableByteChannel and adds option selection plus string reads in UTF-8
 * or a given Charset.
 */
package okio;

import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferedSource extends Source, ReadableByteChannel
{
	int select(SegmentedByteString options);

	String readUtf8();

	String readString(Charset charset);
}
