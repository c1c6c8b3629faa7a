/*
 * Animation callback that, when a hide animation ends, runs the PictorialView's cleanup, marks it
 * idle, drops its animation reference and removes it from layout.
 */
package app.pictorial;

import android.view.View;
import android.view.animation.Animation;

import com.braranor.locklib.PictorialView;

public final class PictorialHideListener
  implements Animation.AnimationListener
{
  public final PictorialView pictorialView;

  public PictorialHideListener(PictorialView paramPictorialView)
  {
    this.pictorialView = paramPictorialView;
  }

  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
    // Cleanup runs before isBusy is cleared and the view is hidden.
    this.pictorialView.cleanupAndFinish();
    this.pictorialView.isBusy = false;
    this.pictorialView.alphaAnimation = null;
    this.pictorialView.setVisibility(View.GONE);
  }

  @Override
  public final void onAnimationRepeat(Animation paramAnimation)
  {
  }

  @Override
  public final void onAnimationStart(Animation paramAnimation)
  {
  }
}
