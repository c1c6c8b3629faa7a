/*
 * Stores and reads PictorialItem rows in one SQLite table through a single RoomDatabase handle
 * that every method shares. The constructor builds three statement adapters (insert, update by id,
 * delete by id) and one shared DELETE statement. The insert, update, delete and clear methods run
 * those inside a transaction, which rolls back if a statement throws. Each read binds its
 * arguments into a pooled RoomSQLiteQuery, runs it, and, for the row-returning reads, maps all
 * fourteen columns of each row into a new PictorialItem. It then closes the cursor and returns the
 * query to the pool. The reads filter on lang, downloaded, display, itemId or raw_id, and most of
 * them return the newest created rows first under a fixed row limit.
 */
package com.braranor.locklib.model;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PictorialDao_Impl implements PictorialDao {
  // Every adapter, shared statement and query in this class is created against or run through this
  // one handle, so the transaction calls and the reads all see the same database.
  private final RoomDatabase __db;

  // Every insert uses INSERT OR ABORT. A key or constraint conflict throws instead of overwriting
  // the existing row. Inside insert's transaction, that throw rolls back all items of the same
  // call.
  private final EntityInsertionAdapter<PictorialItem> __insertionAdapterOfPictorialItem;

  // Deletes by primary key only. handleMultiple runs the compiled DELETE once per item passed to
  // delete.
  private final EntityDeletionOrUpdateAdapter<PictorialItem> __deletionAdapterOfPictorialItem;

  // Rewrites every column of the row whose id matches the item's id. handleMultiple runs it once
  // per item and sums the rows each run changed.
  private final EntityDeletionOrUpdateAdapter<PictorialItem> __updateAdapterOfPictorialItem;

  // A single reusable DELETE statement, taken with acquire and handed back with release around
  // each clear call, so repeated clears reuse one compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Only builds the statement objects. The SQL text returned by each createQuery is compiled by
  // Room when that statement is first used, not here.
  public PictorialDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPictorialItem = new EntityInsertionAdapter<PictorialItem>(__db) {
      @Override
      public String createQuery() {
        // The fourteen placeholders follow the column list in order, and bind must fill positions
        // 1 to 14 in that same order. nullif(?, 0) turns an id of 0 into NULL; for an integer
        // primary key column, that makes SQLite pick the next rowid instead of storing 0. Example:
        // an item with id 0 gets a fresh key, while an item with id 12 is stored as 12.
        return "INSERT OR ABORT INTO `PictorialItem` (`id`,`itemId`,`created`,`lang`,`imageUrl`,`snippets`,`newsUrl`,`downloaded`,`eventShow`,`eventClick`,`eventAvailable`,`branding`,`display`,`raw_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PictorialItem value) {
        // The int id is widened to long for binding. Because of the nullif in the SQL, binding 0
        // here still produces a NULL id.
        stmt.bindLong(1, value.getId());
        // The platform statement rejects a null passed to bindString, so each nullable String
        // field is routed to bindNull instead. That stores a SQL NULL that the read methods later
        // turn back into a Java null.
        if (value.getItemId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemId());
        }
        // created and downloaded are primitives on the item, so they are bound directly with no
        // null branch.
        stmt.bindLong(3, value.getCreated());
        if (value.getLang() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLang());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageUrl());
        }
        if (value.getSnippets() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSnippets());
        }
        if (value.getNewsUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNewsUrl());
        }
        stmt.bindLong(8, value.getDownloaded());
        if (value.getEventShow() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEventShow());
        }
        if (value.getEventClick() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEventClick());
        }
        if (value.getEventAvailable() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEventAvailable());
        }
        if (value.getBranding() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBranding());
        }
        if (value.getDisplay() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDisplay());
        }
        // raw_id is the last placeholder. Adding a column means extending both the column list in
        // createQuery and these positions, or values shift into the wrong columns.
        if (value.getRaw_id() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRaw_id());
        }
      }
    };
    this.__deletionAdapterOfPictorialItem = new EntityDeletionOrUpdateAdapter<PictorialItem>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone. An item whose id has no row deletes nothing and raises no error.
        return "DELETE FROM `PictorialItem` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PictorialItem value) {
        // Only the id is read from the item; every other field is ignored. Example: an item with
        // id 7 and any other values removes the row with id 7.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPictorialItem = new EntityDeletionOrUpdateAdapter<PictorialItem>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values break a uniqueness constraint, SQLite deletes
        // the conflicting rows and the update then proceeds, rather than aborting. The id is both
        // set and matched, so the statement takes fifteen parameters.
        return "UPDATE OR REPLACE `PictorialItem` SET `id` = ?,`itemId` = ?,`created` = ?,`lang` = ?,`imageUrl` = ?,`snippets` = ?,`newsUrl` = ?,`downloaded` = ?,`eventShow` = ?,`eventClick` = ?,`eventAvailable` = ?,`branding` = ?,`display` = ?,`raw_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PictorialItem value) {
        // Position 1 sets id to the item's own id, the same value that position 15 matches on. The
        // row's key therefore stays as it was.
        stmt.bindLong(1, value.getId());
        if (value.getItemId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemId());
        }
        stmt.bindLong(3, value.getCreated());
        if (value.getLang() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLang());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageUrl());
        }
        if (value.getSnippets() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSnippets());
        }
        if (value.getNewsUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNewsUrl());
        }
        // downloaded is written on every update. Callers that change only one field must still
        // pass the full item, or the other columns are overwritten with whatever the item holds.
        stmt.bindLong(8, value.getDownloaded());
        if (value.getEventShow() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEventShow());
        }
        if (value.getEventClick() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEventClick());
        }
        if (value.getEventAvailable() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEventAvailable());
        }
        if (value.getBranding() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBranding());
        }
        if (value.getDisplay() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDisplay());
        }
        if (value.getRaw_id() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRaw_id());
        }
        // Position 15 feeds WHERE id = ?. Example: an item with id 5 yields SET id = 5, ... WHERE
        // id = 5. An item whose id has no matching row changes 0 rows and adds nothing to update's
        // total.
        stmt.bindLong(15, value.getId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows with a positive id are removed. Example: with ids -1, 0 and 3 stored, clear
        // deletes only the row with id 3.
        final String _query = "DELETE FROM PictorialItem WHERE id>0";
        return _query;
      }
    };
  }

  // Returns an empty list because every mapped field is an int, a long or a String, which bind and
  // cursor reads handle without any type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Long[] insert(final PictorialItem... item) {
    // Room's guard that throws if this blocking call runs inside a suspending transaction from the
    // wrong thread. It must come before beginTransaction.
    __db.assertNotSuspendingTransaction();
    // Wrapping the batch in one transaction makes it all-or-nothing. If one item aborts, the rows
    // already inserted for earlier items in the same call are rolled back as well.
    __db.beginTransaction();
    try {
      // Returns one boxed row id per item, in argument order. Example: inserting items with ids 0
      // and 0 into an empty table returns new rowids such as 1 and 2. An empty argument array
      // returns an empty array and writes nothing.
      final Long[] _result = __insertionAdapterOfPictorialItem.insertAndReturnIdsArrayBox(item);
      // Reached only if every insert succeeded. Without this mark, endTransaction in the finally
      // block rolls the whole batch back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs even when an insert throws. This ends the transaction so the connection is not left
      // inside an open one, and the exception still propagates to the caller.
      __db.endTransaction();
    }
  }

  @Override
  public int update(final PictorialItem... item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Starts at 0 so that an empty argument array returns 0.
      int _total = 0;
      // Adds the number of rows actually changed, not the number of items passed. Example: three
      // items where only two ids exist in the table gives 2.
      _total += __updateAdapterOfPictorialItem.handleMultiple(item);
      // Marks success only after all updates ran. A throw from any item skips this line, so
      // earlier updates in the call are undone.
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PictorialItem... item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded, so the caller cannot tell whether any id matched.
      // The transaction still makes a multi-item delete atomic.
      __deletionAdapterOfPictorialItem.handleMultiple(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction starts and held until the finally
    // block. No other clear call can use it meanwhile, and Room supplies a separate statement if
    // one is needed.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Runs the DELETE. The returned count of removed rows is ignored, so clear gives no feedback
      // on how many rows went.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction and inside finally, so the statement returns to the shared
      // slot even when the delete throws.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public PictorialItem queryCacheData(final String itemId) {
    // Filters on itemId with no ORDER BY, so if several rows share an itemId, which one comes
    // first is up to SQLite.
    final String _sql = "select * from PictorialItem where itemId=?";
    // Takes a query object from Room's pool, sized for one argument. It must be released once the
    // cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null itemId binds SQL NULL. Since itemId = NULL is never true, no row matches and the
    // method returns null.
    if (itemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal. The returned
    // cursor must be closed in the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before reading any row, so the per-row reads
      // use plain indexes. A missing column makes this throw before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfSnippets = CursorUtil.getColumnIndexOrThrow(_cursor, "snippets");
      final int _cursorIndexOfNewsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "newsUrl");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfEventShow = CursorUtil.getColumnIndexOrThrow(_cursor, "eventShow");
      final int _cursorIndexOfEventClick = CursorUtil.getColumnIndexOrThrow(_cursor, "eventClick");
      final int _cursorIndexOfEventAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "eventAvailable");
      final int _cursorIndexOfBranding = CursorUtil.getColumnIndexOrThrow(_cursor, "branding");
      final int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "display");
      final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_id");
      final PictorialItem _result;
      // Only the first row is read. The row-or-nothing outcome decides between a new item and
      // null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        // id, created and downloaded are read without an isNull check because their fields are
        // primitives. Every String column below checks isNull first, so a SQL NULL becomes a Java
        // null rather than going through getString.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final long _tmpCreated;
        _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        final String _tmpLang;
        if (_cursor.isNull(_cursorIndexOfLang)) {
          _tmpLang = null;
        } else {
          _tmpLang = _cursor.getString(_cursorIndexOfLang);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpSnippets;
        if (_cursor.isNull(_cursorIndexOfSnippets)) {
          _tmpSnippets = null;
        } else {
          _tmpSnippets = _cursor.getString(_cursorIndexOfSnippets);
        }
        final String _tmpNewsUrl;
        if (_cursor.isNull(_cursorIndexOfNewsUrl)) {
          _tmpNewsUrl = null;
        } else {
          _tmpNewsUrl = _cursor.getString(_cursorIndexOfNewsUrl);
        }
        final int _tmpDownloaded;
        _tmpDownloaded = _cursor.getInt(_cursorIndexOfDownloaded);
        final String _tmpEventShow;
        if (_cursor.isNull(_cursorIndexOfEventShow)) {
          _tmpEventShow = null;
        } else {
          _tmpEventShow = _cursor.getString(_cursorIndexOfEventShow);
        }
        final String _tmpEventClick;
        if (_cursor.isNull(_cursorIndexOfEventClick)) {
          _tmpEventClick = null;
        } else {
          _tmpEventClick = _cursor.getString(_cursorIndexOfEventClick);
        }
        final String _tmpEventAvailable;
        if (_cursor.isNull(_cursorIndexOfEventAvailable)) {
          _tmpEventAvailable = null;
        } else {
          _tmpEventAvailable = _cursor.getString(_cursorIndexOfEventAvailable);
        }
        final String _tmpBranding;
        if (_cursor.isNull(_cursorIndexOfBranding)) {
          _tmpBranding = null;
        } else {
          _tmpBranding = _cursor.getString(_cursorIndexOfBranding);
        }
        final String _tmpDisplay;
        if (_cursor.isNull(_cursorIndexOfDisplay)) {
          _tmpDisplay = null;
        } else {
          _tmpDisplay = _cursor.getString(_cursorIndexOfDisplay);
        }
        final String _tmpRaw_id;
        if (_cursor.isNull(_cursorIndexOfRawId)) {
          _tmpRaw_id = null;
        } else {
          _tmpRaw_id = _cursor.getString(_cursorIndexOfRawId);
        }
        // The constructor arguments must stay in this column order, which mirrors the insert and
        // update binding order.
        _result = new PictorialItem(_tmpId,_tmpItemId,_tmpCreated,_tmpLang,_tmpImageUrl,_tmpSnippets,_tmpNewsUrl,_tmpDownloaded,_tmpEventShow,_tmpEventClick,_tmpEventAvailable,_tmpBranding,_tmpDisplay,_tmpRaw_id);
      } else {
        // No row matched, including the null-itemId case, so callers must handle a null result.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool. After release, _statement
      // must not be touched again.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PictorialItem> getData(final String lang, final String display1,
      final String display2) {
    // Keeps rows for one lang with downloaded = 1 whose display is NULL or equals either argument,
    // newest created first, at most 20. Example: with display1 "a" and display2 "b", rows with
    // display NULL, "a" or "b" qualify, and a row with display "c" does not.
    final String _sql = "select * from PictorialItem where lang=? and downloaded=1 and (display is null or display=? or display=?) order by created desc limit 20";
    // Three placeholders, filled in SQL order: lang, then display1, then display2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null lang binds NULL, and lang = NULL is never true, so the list comes back empty.
    if (lang == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lang);
    }
    _argIndex = 2;
    // A null display1 makes display = ? never true for that placeholder. Rows with a NULL display
    // still match through the is-null branch.
    if (display1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, display1);
    }
    _argIndex = 3;
    // The same rule applies to display2. With both display arguments null, only rows whose display
    // is NULL are returned.
    if (display2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, display2);
    }
    __db.assertNotSuspendingTransaction();
    // Runs without a transaction and without copying the cursor. The finally block owns closing
    // it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfSnippets = CursorUtil.getColumnIndexOrThrow(_cursor, "snippets");
      final int _cursorIndexOfNewsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "newsUrl");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfEventShow = CursorUtil.getColumnIndexOrThrow(_cursor, "eventShow");
      final int _cursorIndexOfEventClick = CursorUtil.getColumnIndexOrThrow(_cursor, "eventClick");
      final int _cursorIndexOfEventAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "eventAvailable");
      final int _cursorIndexOfBranding = CursorUtil.getColumnIndexOrThrow(_cursor, "branding");
      final int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "display");
      final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_id");
      // Presizes the list to the cursor's row count, which is at most 20 because of the LIMIT, so
      // adding rows never grows the list.
      final List<PictorialItem> _result = new ArrayList<PictorialItem>(_cursor.getCount());
      // moveToNext starts before the first row, so every row, including the first, is visited
      // exactly once. With no rows the loop never runs and an empty list is returned.
      while(_cursor.moveToNext()) {
        final PictorialItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final long _tmpCreated;
        _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        final String _tmpLang;
        if (_cursor.isNull(_cursorIndexOfLang)) {
          _tmpLang = null;
        } else {
          _tmpLang = _cursor.getString(_cursorIndexOfLang);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpSnippets;
        if (_cursor.isNull(_cursorIndexOfSnippets)) {
          _tmpSnippets = null;
        } else {
          _tmpSnippets = _cursor.getString(_cursorIndexOfSnippets);
        }
        final String _tmpNewsUrl;
        if (_cursor.isNull(_cursorIndexOfNewsUrl)) {
          _tmpNewsUrl = null;
        } else {
          _tmpNewsUrl = _cursor.getString(_cursorIndexOfNewsUrl);
        }
        final int _tmpDownloaded;
        _tmpDownloaded = _cursor.getInt(_cursorIndexOfDownloaded);
        final String _tmpEventShow;
        if (_cursor.isNull(_cursorIndexOfEventShow)) {
          _tmpEventShow = null;
        } else {
          _tmpEventShow = _cursor.getString(_cursorIndexOfEventShow);
        }
        final String _tmpEventClick;
        if (_cursor.isNull(_cursorIndexOfEventClick)) {
          _tmpEventClick = null;
        } else {
          _tmpEventClick = _cursor.getString(_cursorIndexOfEventClick);
        }
        final String _tmpEventAvailable;
        if (_cursor.isNull(_cursorIndexOfEventAvailable)) {
          _tmpEventAvailable = null;
        } else {
          _tmpEventAvailable = _cursor.getString(_cursorIndexOfEventAvailable);
        }
        final String _tmpBranding;
        if (_cursor.isNull(_cursorIndexOfBranding)) {
          _tmpBranding = null;
        } else {
          _tmpBranding = _cursor.getString(_cursorIndexOfBranding);
        }
        final String _tmpDisplay;
        if (_cursor.isNull(_cursorIndexOfDisplay)) {
          _tmpDisplay = null;
        } else {
          _tmpDisplay = _cursor.getString(_cursorIndexOfDisplay);
        }
        final String _tmpRaw_id;
        if (_cursor.isNull(_cursorIndexOfRawId)) {
          _tmpRaw_id = null;
        } else {
          _tmpRaw_id = _cursor.getString(_cursorIndexOfRawId);
        }
        _item = new PictorialItem(_tmpId,_tmpItemId,_tmpCreated,_tmpLang,_tmpImageUrl,_tmpSnippets,_tmpNewsUrl,_tmpDownloaded,_tmpEventShow,_tmpEventClick,_tmpEventAvailable,_tmpBranding,_tmpDisplay,_tmpRaw_id);
        _result.add(_item);
      }
      // Never null. An empty result is an empty list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PictorialItem> getCacheData(final String lang, final String display1,
      final String display2) {
    // The opposite selection to getData for display: rows of one lang whose display is set and
    // differs from both arguments, whatever their downloaded value, with no ordering and no limit.
    // If either display argument is null, display != NULL is never true, so the list is empty.
    final String _sql = "select * from PictorialItem where lang=? and display is not null and display!=? and display!=?";
    // Three placeholders, bound in SQL order: lang, display1, display2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (lang == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lang);
    }
    _argIndex = 2;
    if (display1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, display1);
    }
    _argIndex = 3;
    // Binding null here does not widen the match. As noted on the query, it empties the result.
    if (display2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, display2);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfSnippets = CursorUtil.getColumnIndexOrThrow(_cursor, "snippets");
      final int _cursorIndexOfNewsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "newsUrl");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfEventShow = CursorUtil.getColumnIndexOrThrow(_cursor, "eventShow");
      final int _cursorIndexOfEventClick = CursorUtil.getColumnIndexOrThrow(_cursor, "eventClick");
      final int _cursorIndexOfEventAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "eventAvailable");
      final int _cursorIndexOfBranding = CursorUtil.getColumnIndexOrThrow(_cursor, "branding");
      final int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "display");
      final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_id");
      // There is no LIMIT in this query, so the list can be as large as the matching part of the
      // table.
      final List<PictorialItem> _result = new ArrayList<PictorialItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PictorialItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final long _tmpCreated;
        _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        final String _tmpLang;
        if (_cursor.isNull(_cursorIndexOfLang)) {
          _tmpLang = null;
        } else {
          _tmpLang = _cursor.getString(_cursorIndexOfLang);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpSnippets;
        if (_cursor.isNull(_cursorIndexOfSnippets)) {
          _tmpSnippets = null;
        } else {
          _tmpSnippets = _cursor.getString(_cursorIndexOfSnippets);
        }
        final String _tmpNewsUrl;
        if (_cursor.isNull(_cursorIndexOfNewsUrl)) {
          _tmpNewsUrl = null;
        } else {
          _tmpNewsUrl = _cursor.getString(_cursorIndexOfNewsUrl);
        }
        final int _tmpDownloaded;
        _tmpDownloaded = _cursor.getInt(_cursorIndexOfDownloaded);
        final String _tmpEventShow;
        if (_cursor.isNull(_cursorIndexOfEventShow)) {
          _tmpEventShow = null;
        } else {
          _tmpEventShow = _cursor.getString(_cursorIndexOfEventShow);
        }
        final String _tmpEventClick;
        if (_cursor.isNull(_cursorIndexOfEventClick)) {
          _tmpEventClick = null;
        } else {
          _tmpEventClick = _cursor.getString(_cursorIndexOfEventClick);
        }
        final String _tmpEventAvailable;
        if (_cursor.isNull(_cursorIndexOfEventAvailable)) {
          _tmpEventAvailable = null;
        } else {
          _tmpEventAvailable = _cursor.getString(_cursorIndexOfEventAvailable);
        }
        final String _tmpBranding;
        if (_cursor.isNull(_cursorIndexOfBranding)) {
          _tmpBranding = null;
        } else {
          _tmpBranding = _cursor.getString(_cursorIndexOfBranding);
        }
        final String _tmpDisplay;
        if (_cursor.isNull(_cursorIndexOfDisplay)) {
          _tmpDisplay = null;
        } else {
          _tmpDisplay = _cursor.getString(_cursorIndexOfDisplay);
        }
        final String _tmpRaw_id;
        if (_cursor.isNull(_cursorIndexOfRawId)) {
          _tmpRaw_id = null;
        } else {
          _tmpRaw_id = _cursor.getString(_cursorIndexOfRawId);
        }
        // The field order matches the other readers, so a column change has to be applied to every
        // mapping block in this class.
        _item = new PictorialItem(_tmpId,_tmpItemId,_tmpCreated,_tmpLang,_tmpImageUrl,_tmpSnippets,_tmpNewsUrl,_tmpDownloaded,_tmpEventShow,_tmpEventClick,_tmpEventAvailable,_tmpBranding,_tmpDisplay,_tmpRaw_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getDownLoadNumber(final String lang) {
    // Counts rows for one lang with downloaded = 1, with no display filter or limit. Unlike
    // getDownload, this count is not capped at 20.
    final String _sql = "select count(*) from PictorialItem where lang=? and downloaded=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (lang == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lang);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields exactly one row, so a lang with no matching rows reads 0 from that
      // row. The else branch is only a fallback for an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int selectorRawId(final String raw_id) {
    // Counts rows carrying this raw_id. A result above 0 means at least one such row exists. A
    // null argument binds NULL, which equals nothing, so the count is 0.
    final String _sql = "select count(*) from PictorialItem where raw_id=? and raw_id is not null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (raw_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, raw_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // Column 0 is the only column the count query returns.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PictorialItem> getDownload(final String lang) {
    // Newest 20 rows with downloaded = 1 for one lang, ignoring display entirely. It is the same
    // filter as getData without the display condition.
    final String _sql = "select * from PictorialItem where downloaded=1 and lang=? order by created desc limit 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null lang matches no row and yields an empty list.
    int _argIndex = 1;
    if (lang == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lang);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfSnippets = CursorUtil.getColumnIndexOrThrow(_cursor, "snippets");
      final int _cursorIndexOfNewsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "newsUrl");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfEventShow = CursorUtil.getColumnIndexOrThrow(_cursor, "eventShow");
      final int _cursorIndexOfEventClick = CursorUtil.getColumnIndexOrThrow(_cursor, "eventClick");
      final int _cursorIndexOfEventAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "eventAvailable");
      final int _cursorIndexOfBranding = CursorUtil.getColumnIndexOrThrow(_cursor, "branding");
      final int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "display");
      final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_id");
      // At most 20 entries because of the LIMIT, ordered newest created first.
      final List<PictorialItem> _result = new ArrayList<PictorialItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PictorialItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final long _tmpCreated;
        _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        final String _tmpLang;
        if (_cursor.isNull(_cursorIndexOfLang)) {
          _tmpLang = null;
        } else {
          _tmpLang = _cursor.getString(_cursorIndexOfLang);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpSnippets;
        if (_cursor.isNull(_cursorIndexOfSnippets)) {
          _tmpSnippets = null;
        } else {
          _tmpSnippets = _cursor.getString(_cursorIndexOfSnippets);
        }
        final String _tmpNewsUrl;
        if (_cursor.isNull(_cursorIndexOfNewsUrl)) {
          _tmpNewsUrl = null;
        } else {
          _tmpNewsUrl = _cursor.getString(_cursorIndexOfNewsUrl);
        }
        final int _tmpDownloaded;
        _tmpDownloaded = _cursor.getInt(_cursorIndexOfDownloaded);
        final String _tmpEventShow;
        if (_cursor.isNull(_cursorIndexOfEventShow)) {
          _tmpEventShow = null;
        } else {
          _tmpEventShow = _cursor.getString(_cursorIndexOfEventShow);
        }
        final String _tmpEventClick;
        if (_cursor.isNull(_cursorIndexOfEventClick)) {
          _tmpEventClick = null;
        } else {
          _tmpEventClick = _cursor.getString(_cursorIndexOfEventClick);
        }
        final String _tmpEventAvailable;
        if (_cursor.isNull(_cursorIndexOfEventAvailable)) {
          _tmpEventAvailable = null;
        } else {
          _tmpEventAvailable = _cursor.getString(_cursorIndexOfEventAvailable);
        }
        final String _tmpBranding;
        if (_cursor.isNull(_cursorIndexOfBranding)) {
          _tmpBranding = null;
        } else {
          _tmpBranding = _cursor.getString(_cursorIndexOfBranding);
        }
        final String _tmpDisplay;
        if (_cursor.isNull(_cursorIndexOfDisplay)) {
          _tmpDisplay = null;
        } else {
          _tmpDisplay = _cursor.getString(_cursorIndexOfDisplay);
        }
        final String _tmpRaw_id;
        if (_cursor.isNull(_cursorIndexOfRawId)) {
          _tmpRaw_id = null;
        } else {
          _tmpRaw_id = _cursor.getString(_cursorIndexOfRawId);
        }
        _item = new PictorialItem(_tmpId,_tmpItemId,_tmpCreated,_tmpLang,_tmpImageUrl,_tmpSnippets,_tmpNewsUrl,_tmpDownloaded,_tmpEventShow,_tmpEventClick,_tmpEventAvailable,_tmpBranding,_tmpDisplay,_tmpRaw_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PictorialItem> getDownloadData(final String lang, final String display) {
    // Requires an exact display match, so rows with a NULL display are left out here, unlike in
    // getData. A null display argument returns an empty list.
    final String _sql = "select * from PictorialItem where downloaded=1 and lang=? and display=? order by created desc limit 20";
    // Two placeholders, bound as lang then display.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (lang == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lang);
    }
    _argIndex = 2;
    if (display == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, display);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfSnippets = CursorUtil.getColumnIndexOrThrow(_cursor, "snippets");
      final int _cursorIndexOfNewsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "newsUrl");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfEventShow = CursorUtil.getColumnIndexOrThrow(_cursor, "eventShow");
      final int _cursorIndexOfEventClick = CursorUtil.getColumnIndexOrThrow(_cursor, "eventClick");
      final int _cursorIndexOfEventAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "eventAvailable");
      final int _cursorIndexOfBranding = CursorUtil.getColumnIndexOrThrow(_cursor, "branding");
      final int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "display");
      final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_id");
      // At most 20 items, newest created first. The cursor's count fixes the list's starting
      // capacity.
      final List<PictorialItem> _result = new ArrayList<PictorialItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PictorialItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final long _tmpCreated;
        _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        final String _tmpLang;
        if (_cursor.isNull(_cursorIndexOfLang)) {
          _tmpLang = null;
        } else {
          _tmpLang = _cursor.getString(_cursorIndexOfLang);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpSnippets;
        if (_cursor.isNull(_cursorIndexOfSnippets)) {
          _tmpSnippets = null;
        } else {
          _tmpSnippets = _cursor.getString(_cursorIndexOfSnippets);
        }
        final String _tmpNewsUrl;
        if (_cursor.isNull(_cursorIndexOfNewsUrl)) {
          _tmpNewsUrl = null;
        } else {
          _tmpNewsUrl = _cursor.getString(_cursorIndexOfNewsUrl);
        }
        final int _tmpDownloaded;
        _tmpDownloaded = _cursor.getInt(_cursorIndexOfDownloaded);
        final String _tmpEventShow;
        if (_cursor.isNull(_cursorIndexOfEventShow)) {
          _tmpEventShow = null;
        } else {
          _tmpEventShow = _cursor.getString(_cursorIndexOfEventShow);
        }
        final String _tmpEventClick;
        if (_cursor.isNull(_cursorIndexOfEventClick)) {
          _tmpEventClick = null;
        } else {
          _tmpEventClick = _cursor.getString(_cursorIndexOfEventClick);
        }
        final String _tmpEventAvailable;
        if (_cursor.isNull(_cursorIndexOfEventAvailable)) {
          _tmpEventAvailable = null;
        } else {
          _tmpEventAvailable = _cursor.getString(_cursorIndexOfEventAvailable);
        }
        final String _tmpBranding;
        if (_cursor.isNull(_cursorIndexOfBranding)) {
          _tmpBranding = null;
        } else {
          _tmpBranding = _cursor.getString(_cursorIndexOfBranding);
        }
        final String _tmpDisplay;
        if (_cursor.isNull(_cursorIndexOfDisplay)) {
          _tmpDisplay = null;
        } else {
          _tmpDisplay = _cursor.getString(_cursorIndexOfDisplay);
        }
        final String _tmpRaw_id;
        if (_cursor.isNull(_cursorIndexOfRawId)) {
          _tmpRaw_id = null;
        } else {
          _tmpRaw_id = _cursor.getString(_cursorIndexOfRawId);
        }
        _item = new PictorialItem(_tmpId,_tmpItemId,_tmpCreated,_tmpLang,_tmpImageUrl,_tmpSnippets,_tmpNewsUrl,_tmpDownloaded,_tmpEventShow,_tmpEventClick,_tmpEventAvailable,_tmpBranding,_tmpDisplay,_tmpRaw_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PictorialItem> getUnDownload() {
    // Takes rows with downloaded = 0 across all languages, newest created first, at most 50. A row
    // whose downloaded is neither 0 nor 1 shows up neither here nor in the downloaded = 1 queries.
    final String _sql = "select * from PictorialItem where downloaded=0 order by created desc limit 50";
    // Zero arguments, so nothing is bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfSnippets = CursorUtil.getColumnIndexOrThrow(_cursor, "snippets");
      final int _cursorIndexOfNewsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "newsUrl");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfEventShow = CursorUtil.getColumnIndexOrThrow(_cursor, "eventShow");
      final int _cursorIndexOfEventClick = CursorUtil.getColumnIndexOrThrow(_cursor, "eventClick");
      final int _cursorIndexOfEventAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "eventAvailable");
      final int _cursorIndexOfBranding = CursorUtil.getColumnIndexOrThrow(_cursor, "branding");
      final int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "display");
      final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_id");
      final List<PictorialItem> _result = new ArrayList<PictorialItem>(_cursor.getCount());
      // Each row becomes its own PictorialItem. Nothing is cached or shared between rows or
      // between calls.
      while(_cursor.moveToNext()) {
        final PictorialItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final long _tmpCreated;
        _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        final String _tmpLang;
        if (_cursor.isNull(_cursorIndexOfLang)) {
          _tmpLang = null;
        } else {
          _tmpLang = _cursor.getString(_cursorIndexOfLang);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpSnippets;
        if (_cursor.isNull(_cursorIndexOfSnippets)) {
          _tmpSnippets = null;
        } else {
          _tmpSnippets = _cursor.getString(_cursorIndexOfSnippets);
        }
        final String _tmpNewsUrl;
        if (_cursor.isNull(_cursorIndexOfNewsUrl)) {
          _tmpNewsUrl = null;
        } else {
          _tmpNewsUrl = _cursor.getString(_cursorIndexOfNewsUrl);
        }
        final int _tmpDownloaded;
        _tmpDownloaded = _cursor.getInt(_cursorIndexOfDownloaded);
        final String _tmpEventShow;
        if (_cursor.isNull(_cursorIndexOfEventShow)) {
          _tmpEventShow = null;
        } else {
          _tmpEventShow = _cursor.getString(_cursorIndexOfEventShow);
        }
        final String _tmpEventClick;
        if (_cursor.isNull(_cursorIndexOfEventClick)) {
          _tmpEventClick = null;
        } else {
          _tmpEventClick = _cursor.getString(_cursorIndexOfEventClick);
        }
        final String _tmpEventAvailable;
        if (_cursor.isNull(_cursorIndexOfEventAvailable)) {
          _tmpEventAvailable = null;
        } else {
          _tmpEventAvailable = _cursor.getString(_cursorIndexOfEventAvailable);
        }
        final String _tmpBranding;
        if (_cursor.isNull(_cursorIndexOfBranding)) {
          _tmpBranding = null;
        } else {
          _tmpBranding = _cursor.getString(_cursorIndexOfBranding);
        }
        final String _tmpDisplay;
        if (_cursor.isNull(_cursorIndexOfDisplay)) {
          _tmpDisplay = null;
        } else {
          _tmpDisplay = _cursor.getString(_cursorIndexOfDisplay);
        }
        final String _tmpRaw_id;
        if (_cursor.isNull(_cursorIndexOfRawId)) {
          _tmpRaw_id = null;
        } else {
          _tmpRaw_id = _cursor.getString(_cursorIndexOfRawId);
        }
        _item = new PictorialItem(_tmpId,_tmpItemId,_tmpCreated,_tmpLang,_tmpImageUrl,_tmpSnippets,_tmpNewsUrl,_tmpDownloaded,_tmpEventShow,_tmpEventClick,_tmpEventAvailable,_tmpBranding,_tmpDisplay,_tmpRaw_id);
        _result.add(_item);
      }
      // Returns an empty list when no row has downloaded = 0.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PictorialItem> getNowDownload(final String lang, final String display) {
    // The SQL text and bindings are identical to those in getDownloadData, so both methods return
    // the same rows for the same lang and display.
    final String _sql = "select * from PictorialItem where downloaded=1 and lang=? and display=? order by created desc limit 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null lang or display binds NULL, which no equality matches, so the result is empty.
    if (lang == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lang);
    }
    _argIndex = 2;
    if (display == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, display);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfSnippets = CursorUtil.getColumnIndexOrThrow(_cursor, "snippets");
      final int _cursorIndexOfNewsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "newsUrl");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfEventShow = CursorUtil.getColumnIndexOrThrow(_cursor, "eventShow");
      final int _cursorIndexOfEventClick = CursorUtil.getColumnIndexOrThrow(_cursor, "eventClick");
      final int _cursorIndexOfEventAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "eventAvailable");
      final int _cursorIndexOfBranding = CursorUtil.getColumnIndexOrThrow(_cursor, "branding");
      final int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "display");
      final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_id");
      // Sized from the cursor, which holds at most 20 rows because of the LIMIT.
      final List<PictorialItem> _result = new ArrayList<PictorialItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PictorialItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final long _tmpCreated;
        _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        final String _tmpLang;
        if (_cursor.isNull(_cursorIndexOfLang)) {
          _tmpLang = null;
        } else {
          _tmpLang = _cursor.getString(_cursorIndexOfLang);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpSnippets;
        if (_cursor.isNull(_cursorIndexOfSnippets)) {
          _tmpSnippets = null;
        } else {
          _tmpSnippets = _cursor.getString(_cursorIndexOfSnippets);
        }
        final String _tmpNewsUrl;
        if (_cursor.isNull(_cursorIndexOfNewsUrl)) {
          _tmpNewsUrl = null;
        } else {
          _tmpNewsUrl = _cursor.getString(_cursorIndexOfNewsUrl);
        }
        final int _tmpDownloaded;
        _tmpDownloaded = _cursor.getInt(_cursorIndexOfDownloaded);
        final String _tmpEventShow;
        if (_cursor.isNull(_cursorIndexOfEventShow)) {
          _tmpEventShow = null;
        } else {
          _tmpEventShow = _cursor.getString(_cursorIndexOfEventShow);
        }
        final String _tmpEventClick;
        if (_cursor.isNull(_cursorIndexOfEventClick)) {
          _tmpEventClick = null;
        } else {
          _tmpEventClick = _cursor.getString(_cursorIndexOfEventClick);
        }
        final String _tmpEventAvailable;
        if (_cursor.isNull(_cursorIndexOfEventAvailable)) {
          _tmpEventAvailable = null;
        } else {
          _tmpEventAvailable = _cursor.getString(_cursorIndexOfEventAvailable);
        }
        final String _tmpBranding;
        if (_cursor.isNull(_cursorIndexOfBranding)) {
          _tmpBranding = null;
        } else {
          _tmpBranding = _cursor.getString(_cursorIndexOfBranding);
        }
        final String _tmpDisplay;
        if (_cursor.isNull(_cursorIndexOfDisplay)) {
          _tmpDisplay = null;
        } else {
          _tmpDisplay = _cursor.getString(_cursorIndexOfDisplay);
        }
        final String _tmpRaw_id;
        if (_cursor.isNull(_cursorIndexOfRawId)) {
          _tmpRaw_id = null;
        } else {
          _tmpRaw_id = _cursor.getString(_cursorIndexOfRawId);
        }
        _item = new PictorialItem(_tmpId,_tmpItemId,_tmpCreated,_tmpLang,_tmpImageUrl,_tmpSnippets,_tmpNewsUrl,_tmpDownloaded,_tmpEventShow,_tmpEventClick,_tmpEventAvailable,_tmpBranding,_tmpDisplay,_tmpRaw_id);
        _result.add(_item);
      }
      // Newest created first, never null, possibly empty.
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even if mapping a row throws, so
      // neither is left held after an error.
      _cursor.close();
      _statement.release();
    }
  }
}
