/*
 * Coil request listener for a pictorial download that holds two item objects: one to mark and save
 * on success, and the original that the error path reads. Start and cancel are ignored, so a
 * cancelled request neither updates the DAO nor sends a notice.
 */
package app.pictorial;

import android.content.Context;

import com.braranor.locklib.model.PictorialDao;
import com.braranor.locklib.model.PictorialItem;

import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;

import kotlin.jvm.internal.Intrinsics;

/**
 * onSuccess marks updatedItem as downloaded and stores it, then notifies with appContext and tag.
 * onError only notifies, with context and cacheKey, and leaves item unchanged.
 */
public final class PictorialDownloadListener implements ImageRequest.Listener {

    public final Context context;
    /**
     * Separate from item; only this object gets the downloaded flag and is written to the DAO.
     */
    public final PictorialItem updatedItem;
    public final PictorialDao dao;
    public final Context appContext;
    public final String tag;
    /**
     * Passed to notifyDataAdded on error, where success passes tag instead.
     */
    public final String cacheKey;
    public final PictorialItem item;

    @Override
    public void onStart(ImageRequest request) {
    }

    @Override
    public void onCancel(ImageRequest request) {
    }

    @Override
    public void onSuccess(ImageRequest request, SuccessResult result) {
        // The flag must be set before dao.update for the stored row to include it; notifyDataAdded
        // runs only after the update call returns.
        updatedItem.setDownloaded(1);
        dao.update(updatedItem);
        PictorialUtils.INSTANCE.notifyDataAdded(appContext, tag);
        Object downloaded = updatedItem.getDownloaded();
        String paramName = "debug";
        String message = Intrinsics.stringPlus("app...onSuccess：", downloaded);
        Intrinsics.checkNotNullParameter(message, paramName);
    }

    @Override
    public void onError(ImageRequest request, ErrorResult result) {
        PictorialUtils.INSTANCE.notifyDataAdded(context, cacheKey);
        Object downloaded = item.getDownloaded();
        String paramName = "debug";
        String message = Intrinsics.stringPlus("app...onError：", downloaded);
        Intrinsics.checkNotNullParameter(message, paramName);
    }

    /**
     * Parameter order differs from field order: cacheKey and the original item come second and
     * third, updatedItem fourth and tag last. Callers must keep this order, since both items share
     * a type and so do both contexts, and a swap would still compile.
     */
    public PictorialDownloadListener(Context context, String cacheKey, PictorialItem item, PictorialItem updatedItem, PictorialDao dao, Context appContext, String tag) {
        this.context = context;
        this.cacheKey = cacheKey;
        this.item = item;
        this.updatedItem = updatedItem;
        this.dao = dao;
        this.appContext = appContext;
        this.tag = tag;
    }
}
