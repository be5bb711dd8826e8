package okio;

import java.io.Closeable;

public interface Source extends Closeable
{
	/**
	 * Reads up to byteCount bytes into sink.
	 */
	long read(Buffer sink, long byteCount);

	/** Returns the timeout for this source. */
	Timeout timeout();
}
