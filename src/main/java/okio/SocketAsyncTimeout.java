/*
 * Enforces a timeout on a Socket by closing it when timedOut() fires. It also builds the
 * SocketTimeoutException that callers throw.
 */
package okio;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

import netutil.SocketErrors;

public final class SocketAsyncTimeout extends AsyncTimeout
{
	public final Socket socket;

	public SocketAsyncTimeout(Socket socket)
	{
		this.socket = socket;
	}

	@Override
	public final void timedOut()
	{
		Socket s = socket;
		try
		{
			// Any Exception from close is logged as a warning, not propagated.
			s.close();
		}
		catch (Exception e)
		{
			IoLogger.logger.log(Level.WARNING, "Failed to close timed out socket " + s, e);
		}
		catch (AssertionError e)
		{
			// An AssertionError is logged only when SocketErrors.isIgnorableCloseError accepts it;
			// any other one is rethrown.
			if (SocketErrors.isIgnorableCloseError(e))
				IoLogger.logger.log(Level.WARNING, "Failed to close timed out socket " + s, e);
			else
				throw e;
		}
	}

	public final IOException newTimeoutException(IOException cause)
	{
		SocketTimeoutException ioe = new SocketTimeoutException("timeout");
		// A null cause leaves the exception without a cause; otherwise the cause is chained.
		if (cause != null) ioe.initCause(cause);
		return ioe;
	}
}
