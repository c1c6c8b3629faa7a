package app.pictorial;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class UriUtils
{
  // content:// URIs through the app's provider from Android 7 on, plain file URIs before
  public static Uri getUriForFile(Context paramContext, File paramFile)
  {
    // The authority string has to match the provider the app declares.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(paramContext, "com.braranor.wallpaper.provider", paramFile)
        : Uri.fromFile(paramFile);
  }
}
