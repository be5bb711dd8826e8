package okio;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface Sink extends Closeable, Flushable
{
	/**
	 * Writes byteCount bytes taken from source.
	 */
	void write(Buffer source, long byteCount);

	@Override
	void flush() throws IOException;
	
	/** Returns the timeout for this sink. */
	Timeout timeout();

	/**
	 * Overridden without a throws clause, so closing a sink never raises a checked exception.
	 */
	@Override
	void close();
}
