/*
 * Holds the shared java.util.logging Logger named okio.Okio, used for I/O warnings.
 */
package okio;

import java.util.logging.Logger;

public abstract class IoLogger
{
	public static final Logger logger = Logger.getLogger("okio.Okio");
}
