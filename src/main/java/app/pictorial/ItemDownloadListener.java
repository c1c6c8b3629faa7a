/*
 * Coil request listener for one item download. On success it marks the item downloaded, writes it
 * through the DAO and sends the update-complete notice. Start and cancel do nothing, so a
 * cancelled request sends no notice.
 */
package app.pictorial;

import android.content.Context;

import com.braranor.locklib.model.PictorialDao;
import com.braranor.locklib.model.PictorialItem;

import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;

public final class ItemDownloadListener  implements ImageRequest.Listener {

    public final PictorialDao dao;
    public final Context context;
    public final Context appContext;
    public final PictorialItem item;

    @Override
    public void onStart(ImageRequest request) {
    }

    @Override
    public void onCancel(ImageRequest request) {
    }

    @Override
    public void onSuccess(ImageRequest request, SuccessResult result) {
        // The flag is set on the held item before the update call, so the DAO stores the changed
        // object.
        item.setDownloaded(1);
        dao.update(item);
        PictorialUtils.INSTANCE.notifyUpdateComplete(appContext);
    }

    @Override
    public void onError(ImageRequest request, ErrorResult result) {
        // notifyUpdateComplete runs in both onSuccess and onError, but only onSuccess marks the
        // item as downloaded.
        PictorialUtils.INSTANCE.notifyUpdateComplete(context);
    }

    /**
     * Two contexts are kept: onSuccess notifies with appContext, and onError notifies with
     * context.
     */
    public ItemDownloadListener(Context context, PictorialItem item, PictorialDao dao, Context appContext) {
        this.context = context;
        this.item = item;
        this.dao = dao;
        this.appContext = appContext;
    }


}
