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
    PictorialView localPictorialView = this.pictorialView;
    localPictorialView.cleanupAndFinish();
    this.pictorialView.isBusy = false;
    PictorialView localPictorialView1 = this.pictorialView;
    localPictorialView1.alphaAnimation = null;
    localPictorialView1.setVisibility(View.GONE);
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
