/*
 * Holds either a growable ring of objects (no-argument constructor) or a snapshot of an Activity's
 * system UI flags and requested orientation, reusing the same three fields for both.
 */
package app.pictorial;

import android.app.Activity;

import kotlin.collections.ArraysKt;

public class ActivityState
{
  public Object buffer;
  public int capacity;
  public int offset;

  public ActivityState()
  {
    Object[] arrayOfObject = new Object[16];
    this.buffer = arrayOfObject;
  }

  public ActivityState(Activity paramActivity)
  {
    this.buffer = paramActivity;
    this.offset = paramActivity.getWindow().getDecorView().getSystemUiVisibility();
    this.capacity = ((Activity)this.buffer).getRequestedOrientation();
  }

  // doubles the buffer and resets the offset to 0
  public void grow()
  {
    // Unwraps the ring so it starts at index 0: with length 16 and offset 5, old[5..16) lands in
    // new[0..11) and old[0..5) in new[11..16), and capacity records the old length 16.
    Object localObject1 = this.buffer;
    int i = ((Object[])localObject1).length;
    Object[] arrayOfObject1 = new Object[i << 1];
    ArraysKt.copyInto((Object[])localObject1, arrayOfObject1, 0, this.offset, i);
    Object localObject2 = this.buffer;
    Object[] arrayOfObject2 = (Object[])localObject2;
    int j = ((Object[])localObject2).length;
    int k = this.offset;
    ArraysKt.copyInto(arrayOfObject2, arrayOfObject1, j - k, 0, k);
    this.buffer = arrayOfObject1;
    this.offset = 0;
    this.capacity = i;
  }
}
