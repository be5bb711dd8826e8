/*
 * Background loop that asks TimeoutQueue for the next expired AsyncTimeout while holding the
 * shared AsyncTimeout lock. It then fires that node's timedOut() callback.
 */
package okio;

import timeouts.TimeoutQueue;

import java.util.concurrent.locks.ReentrantLock;

public final class Watchdog extends Thread
{
	public Watchdog(String name)
	{
		super(name);
	}

	@Override
	public final void run()
	{
		while (true)
		{
			// An InterruptedException is swallowed, and the loop goes back to waiting.
			try
			{
				ReentrantLock lock = AsyncTimeout.lock;
				lock.lock();
				AsyncTimeout timedOut;
				try
				{
					timedOut = TimeoutQueue.awaitTimeout();
					// Getting the head node back ends this thread.
					if (timedOut == AsyncTimeout.head)
					{
						AsyncTimeout.head = null;
						return;
					}
				}
				finally
				{
					lock.unlock();
				}
				// The callback runs after unlock, so the shared lock is not held while it runs; a
				// null result just loops again.
				if (timedOut != null)
					timedOut.timedOut();
			} catch (InterruptedException ignored) {
			}
		}
	}
}
