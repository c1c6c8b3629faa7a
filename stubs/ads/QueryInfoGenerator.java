package ads;

import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import wrapper.WrappedObject;

/** Stand-in for the ads SDK's WebView registry (the SDK is not rebuilt here): records each view. */
public final class QueryInfoGenerator {
    public final List<Object> webViews = new CopyOnWriteArrayList<>();

    public void registerWebView(WrappedObject<?> webView) throws RemoteException {
        webViews.add(webView.object);
    }
}
