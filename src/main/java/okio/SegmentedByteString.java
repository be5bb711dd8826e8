/*
 * Presents the segments array as a random-access list: get and getSize read the array directly,
 * while contains, indexOf and lastIndexOf reject any non-ByteString argument before deferring to
 * the superclass search.
 */
package okio;

import java.util.RandomAccess;

import lists.IndexedList;

/**
 * A list view over segments: get(i) is segments[i], and the size is the number of segments.
 */
public final class SegmentedByteString extends IndexedList
  implements RandomAccess
{
  public final ByteString[] segments;
  public final int[] directory;

  public SegmentedByteString(ByteString[] segments, int[] directory)
  {
    this.segments = segments;
    this.directory = directory;
  }

  @Override
  public final boolean contains(Object object)
  {
    boolean result;
    // A null argument fails the instanceof test, so it yields false instead of reaching the
    // superclass.
    if (object instanceof ByteString)
      result = super.contains((ByteString) object);
    else
      result = false;
    return result;
  }

  @Override
  public final Object get(int index)
  {
    // Valid indexes run from 0 to segments.length - 1; any other index throws
    // ArrayIndexOutOfBoundsException.
    return segments[index];
  }


  @Override
  public final int indexOf(Object object)
  {
    int result;
    if (object instanceof ByteString)
      result = super.indexOf((ByteString) object);
    else
      result = -1;
    return result;
  }

  @Override
  public final int lastIndexOf(Object object)
  {
    int result;
    if (object instanceof ByteString)
      result = super.lastIndexOf((ByteString) object);
    else
      result = -1;

    return result;
  }

  @Override
  public final int getSize()
  {
    return segments.length;
  }

}
