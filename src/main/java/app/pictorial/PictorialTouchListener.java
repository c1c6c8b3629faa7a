/*
 * Touch listener that feeds each event on a view to the PictorialView's GestureDetector, so
 * gestures are recognised while the view still gets the event.
 */
package app.pictorial;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.braranor.locklib.PictorialView;

public final class PictorialTouchListener
  implements View.OnTouchListener
{
  public final PictorialView pictorialView;

  public PictorialTouchListener(PictorialView paramPictorialView)
  {
    this.pictorialView = paramPictorialView;
  }

  // forwards the touch to the view's gesture detector without consuming it
  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    PictorialView localPictorialView = this.pictorialView;
    GestureDetector localGestureDetector = localPictorialView.mDetector;
    // With no detector yet, the event is skipped rather than failing.
    if (localGestureDetector != null)
      localGestureDetector.onTouchEvent(paramMotionEvent);
    return false;
  }
}
