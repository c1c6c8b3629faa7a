package app.pictorial;

import android.content.Context;

import com.braranor.locklib.model.PictorialDao;
import com.braranor.locklib.model.PictorialItem;

public final class ItemDownloadListener  implements i2.g_2.b_2 {

    public final PictorialDao dao;
    public final Context context;
    public final Context appContext;
    public final PictorialItem item;

    @Override
    public void a(i2.g_2 request) {
    }

    @Override
    public void b(i2.g_2 request) {
    }

    @Override
    public void c(i2.g_2 request, i2.n_2 result) {
        item.setDownloaded(1);
        dao.update(item);
        // Notified after dao.update, so readers see downloaded = 1.
        PictorialUtils.notifyUpdateComplete(PictorialUtils.instance, appContext);
    }

    @Override
    public void d(i2.g_2 request, i2.d_2 result) {
        // notifyUpdateComplete runs in both c and d, but only c marks the item as downloaded.
        PictorialUtils.notifyUpdateComplete(PictorialUtils.instance, context);
    }

    public ItemDownloadListener(Context context, PictorialItem item, PictorialDao dao, Context appContext) {
        this.context = context;
        this.item = item;
        this.dao = dao;
        this.appContext = appContext;
    }


}
