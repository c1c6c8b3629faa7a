package com.braranor.locklib.model;

import java.util.List;

public interface PictorialDao {

    void delete(PictorialItem... items);

    void clear();

    Long[] inset(PictorialItem... items);

    int update(PictorialItem... items);

    List<PictorialItem> getDownload(final String lang);

    List<PictorialItem> getData(final String lang, final String id, final String size);

    List<PictorialItem> getCacheData(final String lang, final String id, final String size);

    List<PictorialItem> getDownloadData(final String lang, final String size);

    int selectorRawId(final String rawId);

    List<PictorialItem> getNowDownload(final String lang, final String id);

    List<PictorialItem> getUnDownload();

    PictorialItem queryCacheData(final String id);

    int getDownLoadNumber(final String lang);
}
