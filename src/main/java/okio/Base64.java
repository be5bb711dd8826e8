package okio;

import encoding.StringEncoding;

public abstract class Base64
{
	/**
	 * Bytes of the standard alphabet, in index order: entry 0 is 'A' and entry 63 is '/'.
	 */
	public static final byte[] standardAlphabet;

	static
	{
		ByteString empty = ByteString.EMPTY;
		standardAlphabet = StringEncoding.encode(
				"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
		// The URL-safe alphabet is encoded as well, but the result is not kept.
		StringEncoding.encode(
				"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
	}
}
