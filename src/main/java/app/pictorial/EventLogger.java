/*
 * Contract for logging a named event with a Bundle, plus a boolean ads setting.
 */
package app.pictorial;

import android.os.Bundle;

public interface EventLogger
{
  public abstract void logEvent(String paramString, Bundle paramBundle);

  public abstract void setAdsEnabled(boolean paramBoolean);
}
