package ads;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the ads SDK's WebView registry (the SDK is not rebuilt here): records each view. */
public final class QueryInfoGenerator {
    public final List<Object> webViews = new CopyOnWriteArrayList<>();

    public void registerWebView(IObjectWrapper webView) throws RemoteException {
        webViews.add(ObjectWrapper.unwrap(webView));
    }
}
