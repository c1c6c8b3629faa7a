/*
 * Declares the Room operations on PictorialItem rows: bulk insert, update and delete, and lookups
 * by language, display value, raw id and item id.
 */
package com.braranor.locklib.model;

import java.util.List;

public interface PictorialDao {

    void delete(PictorialItem... items);

    void clear();

    /**
     * Room returns one row id per inserted item, in argument order.
     */
    Long[] insert(PictorialItem... items);

    /**
     * Returns the number of rows changed.
     */
    int update(PictorialItem... items);

    List<PictorialItem> getDownload(final String lang);

    List<PictorialItem> getData(final String lang, final String display1, final String display2);

    List<PictorialItem> getCacheData(final String lang, final String display1, final String display2);

    List<PictorialItem> getDownloadData(final String lang, final String display);

    int selectorRawId(final String rawId);

    List<PictorialItem> getNowDownload(final String lang, final String display);

    List<PictorialItem> getUnDownload();

    PictorialItem queryCacheData(final String itemId);

    int getDownLoadNumber(final String lang);
}
