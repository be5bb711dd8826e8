/*
 * Shares one RandomAccessFile among the streams handed out by source and sink, and closes the file
 * once the handle is closed. Two guards split the work: the ReentrantLock protects the closed flag
 * and the open-stream count, and synchronized(this) serialises calls on the file itself. Each of
 * source, sink, flush and size first checks closed under the lock, then releases it. Only after
 * that do they touch the file under the monitor or build the stream, and each new stream bumps the
 * count.
 */
package okio;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.locks.ReentrantLock;

public final class FileHandle implements Closeable
{
	/**
	 * Fixed at construction; sink and flush throw IllegalStateException when it is false.
	 */
	public final boolean readWrite;
	public final ReentrantLock lock;

	/**
	 * synchronized access only
	 */
	public final RandomAccessFile file;

	/** ACCESS WHILE HOLDING LOCK */
	public boolean closed;

	/** ACCESS WHILE HOLDING LOCK */
	public int openStreamCount;

	public FileHandle(boolean readWrite, RandomAccessFile file)
	{
		this.readWrite = readWrite;
		this.lock = new ReentrantLock();
		this.file = file;
	}

	/**
	 * Requires an open handle. It counts one more open stream and starts
	 * at position 0.
	 */
	public static LockScreenUpdate source(FileHandle fileHandle)
	{
		ReentrantLock lock = fileHandle.lock;
		lock.lock();
		try
		{
			if (fileHandle.closed)
				throw new IllegalStateException("closed");
			// Each stream handed out adds one, and close() leaves the file open while this is
			// nonzero.
			fileHandle.openStreamCount++;
		}
		finally
		{
			lock.unlock();
		}

		return new LockScreenUpdate(fileHandle, 0L);
	}

	@Override
	public final void close()
	{
		ReentrantLock lock = this.lock;
		lock.lock();
		try
		{
			// A second close() returns here, so closing twice does nothing more.
			if (closed) return;
			closed = true;
			// With streams still counted, only the flag is set and the RandomAccessFile stays
			// open.
			if (openStreamCount != 0) return;
		}
		finally
		{
			lock.unlock();
		}
		try
		{
			synchronized (this)
			{
				file.close();
			}
		}
		catch (IOException e)
		{
			// close() declares no IOException, so a failure from RandomAccessFile.close is
			// rethrown unchecked through sneakyThrow.
			throw sneakyThrow(e);
		}
	}

	public final void flush() throws IOException
	{
		// Checked before taking the lock, so a closed read-only handle reports read-only rather
		// than closed.
		if (!readWrite)
			throw new IllegalStateException("file handle is read-only");
		final ReentrantLock lock = this.lock;
		lock.lock();
		try
		{
			if (this.closed)
			{
				throw new IllegalStateException("closed");
			}
		} finally
		{
			lock.unlock();
		}

		synchronized (this)
		{
			// Forces the file descriptor's buffered contents out to the storage device.
			this.file.getFD().sync();
		}
	}

	public final long size() throws IOException
	{
		ReentrantLock lock = this.lock;
		lock.lock();
		try
		{
			if (this.closed)
			{
				throw new IllegalStateException("closed");
			}
		} finally
		{
			lock.unlock();
		}

		long length;
		synchronized (this)
		{
			length = this.file.length();
		}

		return length;
	}

	/**
	 * Unlike source, this requires a read-write handle. It counts one more open stream.
	 */
	public final CardUpdater sink(long position)
	{
		if (!readWrite)
			throw new IllegalStateException("file handle is read-only");
		ReentrantLock lock = this.lock;
		lock.lock();
		try
		{
			if (this.closed)
			{
				throw new IllegalStateException("closed");
			}

			++this.openStreamCount;
		} finally
		{
			lock.unlock();
		}

		// The position is passed through unchecked; for example, sink(100) yields a CardUpdater at
		// offset 100.
		return new CardUpdater(this, position);
	}

	/** Rethrows a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
