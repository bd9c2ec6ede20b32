package com.evlara.tiku.repository;

import android.content.Context;

import b.r.d_2;
import b.r.e_2;
import b.t.a.c_2;

import com.evlara.tiku.model.dao.CountDownTaskDao;
import com.evlara.tiku.model.dao.CountDownTaskDao_Impl;
import com.evlara.tiku.model.dao.ExamHistoryDao;
import com.evlara.tiku.model.dao.ExamHistoryDao_Impl;
import com.evlara.tiku.model.dao.ExamHistoryMetaDao;
import com.evlara.tiku.model.dao.ExamHistoryMetaDao_Impl;
import com.evlara.tiku.model.dao.ReviewHistoryDao;
import com.evlara.tiku.model.dao.ReviewHistoryDao_Impl;
import com.evlara.tiku.model.dao.TodoBeanDao;
import com.evlara.tiku.model.dao.TodoBeanDao_Impl;
import com.evlara.tiku.model.dao.WordCardDao;
import com.evlara.tiku.model.dao.WordCardDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Each field caches one DAO, created on first request and reused for the life of this database
 * object; volatile lets the unlocked null check in the getters see a fully published instance.
 */
public final class AppDatabase_Impl extends AppDatabase {
  public volatile WordCardDao _wordCardDao;

  public volatile ExamHistoryDao _examHistoryDao;

  public volatile ExamHistoryMetaDao _examHistoryMetaDao;

  public volatile CountDownTaskDao _countDownTaskDao;

  public volatile TodoBeanDao _todoBeanDao;

  public volatile ReviewHistoryDao _reviewHistoryDao;

  @Override
  public c_2 createOpenHelper(b.r.a_2 configuration) {
    // The 3 passed here is the schema version; the two hashes after the callback are the identity
    // hash written into room_master_table and a second hash, and the identity hash must match the
    // literal inserted by createAllTables.
    final e_2 _openCallback = new e_2(configuration, new e_2.a_2(3) {
      @Override
      public void createAllTables(b.t.a.b_2 _db) {
        ((b.t.a.g.a_2)_db).b.execSQL("CREATE TABLE IF NOT EXISTS `word` (`uuid` TEXT NOT NULL, `title` TEXT, `json` TEXT, `createdAt` INTEGER NOT NULL, `updateAt` INTEGER NOT NULL, `type` INTEGER NOT NULL, `total` INTEGER NOT NULL, `holdCount` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        ((b.t.a.g.a_2)_db).b.execSQL("CREATE TABLE IF NOT EXISTS `exam_history` (`uuid` TEXT NOT NULL, `data` TEXT, `progress` INTEGER NOT NULL, `total` INTEGER NOT NULL, `create_at` INTEGER NOT NULL, `title` TEXT, `uid` TEXT, PRIMARY KEY(`uuid`))");
        ((b.t.a.g.a_2)_db).b.execSQL("CREATE TABLE IF NOT EXISTS `exam_history_meta` (`uuid` TEXT NOT NULL, `meta` TEXT, `updateAt` INTEGER NOT NULL, `sync` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        ((b.t.a.g.a_2)_db).b.execSQL("CREATE TABLE IF NOT EXISTS `count_down_task` (`uuid` TEXT NOT NULL, `name` TEXT, `date` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        ((b.t.a.g.a_2)_db).b.execSQL("CREATE TABLE IF NOT EXISTS `todo_bean` (`uuid` TEXT NOT NULL, `date` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `title` TEXT, `rate` INTEGER NOT NULL, `result` INTEGER NOT NULL, `repeat` INTEGER NOT NULL, `extra` TEXT, `lastModify` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        ((b.t.a.g.a_2)_db).b.execSQL("CREATE TABLE IF NOT EXISTS `review_history` (`pageId` TEXT NOT NULL, `sectionId` TEXT, `rightCount` INTEGER NOT NULL, `wrongCount` INTEGER NOT NULL, `state` INTEGER NOT NULL, `firstModify` INTEGER NOT NULL, `lastModify` INTEGER NOT NULL, `nextReviewTime` INTEGER NOT NULL, `category_id` TEXT, `name` TEXT, PRIMARY KEY(`pageId`))");
        ((b.t.a.g.a_2)_db).b.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        ((b.t.a.g.a_2)_db).b.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ec08d31bf479c03ca5f390615f8d5dcd\")");
      }

      // Used when the helper falls back to a destructive rebuild; it drops every entity table but
      // leaves room_master_table in place, where createAllTables overwrites its row afterwards.
      @Override
      public void dropAllTables(b.t.a.b_2 _db) {
        ((b.t.a.g.a_2)_db).b.execSQL("DROP TABLE IF EXISTS `word`");
        ((b.t.a.g.a_2)_db).b.execSQL("DROP TABLE IF EXISTS `exam_history`");
        ((b.t.a.g.a_2)_db).b.execSQL("DROP TABLE IF EXISTS `exam_history_meta`");
        ((b.t.a.g.a_2)_db).b.execSQL("DROP TABLE IF EXISTS `count_down_task`");
        ((b.t.a.g.a_2)_db).b.execSQL("DROP TABLE IF EXISTS `todo_bean`");
        ((b.t.a.g.a_2)_db).b.execSQL("DROP TABLE IF EXISTS `review_history`");
      }

      @Override
      public void onCreate(b.t.a.b_2 _db) {
        // No callback methods are actually invoked here; the loop only checks that no registered
        // callback is null and fails on the first one that is.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // registered callbacks must not be null
            if (mCallbacks.get(_i) == null) {
              throw null;
            }
          }
        }
      }

      @Override
      public void onOpen(b.t.a.b_2 _db) {
        // The open handle is stored before the invalidation tracker is set up, since the tracker
        // reads through this database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // registered callbacks must not be null
            if (mCallbacks.get(_i) == null) {
              throw null;
            }
          }
        }
      }

      // Runs after a migration to confirm the on-disk schema matches what the entities expect; any
      // difference in table name, column name, type, nullability or primary-key position throws,
      // so a new column or type change needs both the CREATE statement and this map updated
      // together.
      @Override
      public void validateMigration(b.t.a.b_2 _db) {
        final HashMap<String, b.r.i.a_2.a_3> _columnsWord = new HashMap<String, b.r.i.a_2.a_3>(8);
        // The last argument is the column's position in the primary key: 1 marks the single key
        // column, 0 marks ordinary columns; the boolean is the NOT NULL flag and must agree with
        // the CREATE statement.
        _columnsWord.put("uuid", new b.r.i.a_2.a_3("uuid", "TEXT", true, 1));
        _columnsWord.put("title", new b.r.i.a_2.a_3("title", "TEXT", false, 0));
        _columnsWord.put("json", new b.r.i.a_2.a_3("json", "TEXT", false, 0));
        _columnsWord.put("createdAt", new b.r.i.a_2.a_3("createdAt", "INTEGER", true, 0));
        _columnsWord.put("updateAt", new b.r.i.a_2.a_3("updateAt", "INTEGER", true, 0));
        _columnsWord.put("type", new b.r.i.a_2.a_3("type", "INTEGER", true, 0));
        _columnsWord.put("total", new b.r.i.a_2.a_3("total", "INTEGER", true, 0));
        _columnsWord.put("holdCount", new b.r.i.a_2.a_3("holdCount", "INTEGER", true, 0));
        // Empty sets because these tables declare no foreign keys or indices; adding either to an
        // entity means listing it here too or validation will fail.
        final HashSet<b.r.i.a_2.b_2> _foreignKeysWord = new HashSet<b.r.i.a_2.b_2>(0);
        final HashSet<b.r.i.a_2.d_2> _indicesWord = new HashSet<b.r.i.a_2.d_2>(0);
        final b.r.i.a_2 _infoWord = new b.r.i.a_2("word", _columnsWord, _foreignKeysWord, _indicesWord);
        final b.r.i.a_2 _existingWord = b.r.i.a_2.a(_db, "word");
        // The existing table is read back from the live database, so a missing table also fails
        // this check rather than being silently created.
        if (! _infoWord.equals(_existingWord)) {
          throw new IllegalStateException("Migration didn't properly handle word(com.evlara.tiku.model.WordCard).\n"
                  + " Expected:\n" + _infoWord + "\n"
                  + " Found:\n" + _existingWord);
        }
        final HashMap<String, b.r.i.a_2.a_3> _columnsExamHistory = new HashMap<String, b.r.i.a_2.a_3>(7);
        _columnsExamHistory.put("uuid", new b.r.i.a_2.a_3("uuid", "TEXT", true, 1));
        _columnsExamHistory.put("data", new b.r.i.a_2.a_3("data", "TEXT", false, 0));
        _columnsExamHistory.put("progress", new b.r.i.a_2.a_3("progress", "INTEGER", true, 0));
        _columnsExamHistory.put("total", new b.r.i.a_2.a_3("total", "INTEGER", true, 0));
        _columnsExamHistory.put("create_at", new b.r.i.a_2.a_3("create_at", "INTEGER", true, 0));
        _columnsExamHistory.put("title", new b.r.i.a_2.a_3("title", "TEXT", false, 0));
        _columnsExamHistory.put("uid", new b.r.i.a_2.a_3("uid", "TEXT", false, 0));
        final HashSet<b.r.i.a_2.b_2> _foreignKeysExamHistory = new HashSet<b.r.i.a_2.b_2>(0);
        final HashSet<b.r.i.a_2.d_2> _indicesExamHistory = new HashSet<b.r.i.a_2.d_2>(0);
        final b.r.i.a_2 _infoExamHistory = new b.r.i.a_2("exam_history", _columnsExamHistory, _foreignKeysExamHistory, _indicesExamHistory);
        final b.r.i.a_2 _existingExamHistory = b.r.i.a_2.a(_db, "exam_history");
        if (! _infoExamHistory.equals(_existingExamHistory)) {
          throw new IllegalStateException("Migration didn't properly handle exam_history(com.evlara.tiku.model.ExamHistory).\n"
                  + " Expected:\n" + _infoExamHistory + "\n"
                  + " Found:\n" + _existingExamHistory);
        }
        final HashMap<String, b.r.i.a_2.a_3> _columnsExamHistoryMeta = new HashMap<String, b.r.i.a_2.a_3>(4);
        _columnsExamHistoryMeta.put("uuid", new b.r.i.a_2.a_3("uuid", "TEXT", true, 1));
        _columnsExamHistoryMeta.put("meta", new b.r.i.a_2.a_3("meta", "TEXT", false, 0));
        _columnsExamHistoryMeta.put("updateAt", new b.r.i.a_2.a_3("updateAt", "INTEGER", true, 0));
        _columnsExamHistoryMeta.put("sync", new b.r.i.a_2.a_3("sync", "INTEGER", true, 0));
        final HashSet<b.r.i.a_2.b_2> _foreignKeysExamHistoryMeta = new HashSet<b.r.i.a_2.b_2>(0);
        final HashSet<b.r.i.a_2.d_2> _indicesExamHistoryMeta = new HashSet<b.r.i.a_2.d_2>(0);
        final b.r.i.a_2 _infoExamHistoryMeta = new b.r.i.a_2("exam_history_meta", _columnsExamHistoryMeta, _foreignKeysExamHistoryMeta, _indicesExamHistoryMeta);
        final b.r.i.a_2 _existingExamHistoryMeta = b.r.i.a_2.a(_db, "exam_history_meta");
        if (! _infoExamHistoryMeta.equals(_existingExamHistoryMeta)) {
          throw new IllegalStateException("Migration didn't properly handle exam_history_meta(com.evlara.tiku.model.ExamHistoryMeta).\n"
                  + " Expected:\n" + _infoExamHistoryMeta + "\n"
                  + " Found:\n" + _existingExamHistoryMeta);
        }
        final HashMap<String, b.r.i.a_2.a_3> _columnsCountDownTask = new HashMap<String, b.r.i.a_2.a_3>(3);
        _columnsCountDownTask.put("uuid", new b.r.i.a_2.a_3("uuid", "TEXT", true, 1));
        _columnsCountDownTask.put("name", new b.r.i.a_2.a_3("name", "TEXT", false, 0));
        _columnsCountDownTask.put("date", new b.r.i.a_2.a_3("date", "INTEGER", true, 0));
        final HashSet<b.r.i.a_2.b_2> _foreignKeysCountDownTask = new HashSet<b.r.i.a_2.b_2>(0);
        final HashSet<b.r.i.a_2.d_2> _indicesCountDownTask = new HashSet<b.r.i.a_2.d_2>(0);
        final b.r.i.a_2 _infoCountDownTask = new b.r.i.a_2("count_down_task", _columnsCountDownTask, _foreignKeysCountDownTask, _indicesCountDownTask);
        final b.r.i.a_2 _existingCountDownTask = b.r.i.a_2.a(_db, "count_down_task");
        if (! _infoCountDownTask.equals(_existingCountDownTask)) {
          throw new IllegalStateException("Migration didn't properly handle count_down_task(com.evlara.tiku.model.CountDownTask).\n"
                  + " Expected:\n" + _infoCountDownTask + "\n"
                  + " Found:\n" + _existingCountDownTask);
        }
        final HashMap<String, b.r.i.a_2.a_3> _columnsTodoBean = new HashMap<String, b.r.i.a_2.a_3>(10);
        _columnsTodoBean.put("uuid", new b.r.i.a_2.a_3("uuid", "TEXT", true, 1));
        _columnsTodoBean.put("date", new b.r.i.a_2.a_3("date", "TEXT", false, 0));
        _columnsTodoBean.put("startTime", new b.r.i.a_2.a_3("startTime", "INTEGER", true, 0));
        _columnsTodoBean.put("endTime", new b.r.i.a_2.a_3("endTime", "INTEGER", true, 0));
        _columnsTodoBean.put("title", new b.r.i.a_2.a_3("title", "TEXT", false, 0));
        _columnsTodoBean.put("rate", new b.r.i.a_2.a_3("rate", "INTEGER", true, 0));
        _columnsTodoBean.put("result", new b.r.i.a_2.a_3("result", "INTEGER", true, 0));
        _columnsTodoBean.put("repeat", new b.r.i.a_2.a_3("repeat", "INTEGER", true, 0));
        _columnsTodoBean.put("extra", new b.r.i.a_2.a_3("extra", "TEXT", false, 0));
        _columnsTodoBean.put("lastModify", new b.r.i.a_2.a_3("lastModify", "INTEGER", true, 0));
        final HashSet<b.r.i.a_2.b_2> _foreignKeysTodoBean = new HashSet<b.r.i.a_2.b_2>(0);
        final HashSet<b.r.i.a_2.d_2> _indicesTodoBean = new HashSet<b.r.i.a_2.d_2>(0);
        final b.r.i.a_2 _infoTodoBean = new b.r.i.a_2("todo_bean", _columnsTodoBean, _foreignKeysTodoBean, _indicesTodoBean);
        final b.r.i.a_2 _existingTodoBean = b.r.i.a_2.a(_db, "todo_bean");
        if (! _infoTodoBean.equals(_existingTodoBean)) {
          throw new IllegalStateException("Migration didn't properly handle todo_bean(com.evlara.tiku.model.TodoBean).\n"
                  + " Expected:\n" + _infoTodoBean + "\n"
                  + " Found:\n" + _existingTodoBean);
        }
        final HashMap<String, b.r.i.a_2.a_3> _columnsReviewHistory = new HashMap<String, b.r.i.a_2.a_3>(10);
        // This table is keyed by pageId rather than uuid, unlike the other five.
        _columnsReviewHistory.put("pageId", new b.r.i.a_2.a_3("pageId", "TEXT", true, 1));
        _columnsReviewHistory.put("sectionId", new b.r.i.a_2.a_3("sectionId", "TEXT", false, 0));
        _columnsReviewHistory.put("rightCount", new b.r.i.a_2.a_3("rightCount", "INTEGER", true, 0));
        _columnsReviewHistory.put("wrongCount", new b.r.i.a_2.a_3("wrongCount", "INTEGER", true, 0));
        _columnsReviewHistory.put("state", new b.r.i.a_2.a_3("state", "INTEGER", true, 0));
        _columnsReviewHistory.put("firstModify", new b.r.i.a_2.a_3("firstModify", "INTEGER", true, 0));
        _columnsReviewHistory.put("lastModify", new b.r.i.a_2.a_3("lastModify", "INTEGER", true, 0));
        _columnsReviewHistory.put("nextReviewTime", new b.r.i.a_2.a_3("nextReviewTime", "INTEGER", true, 0));
        _columnsReviewHistory.put("category_id", new b.r.i.a_2.a_3("category_id", "TEXT", false, 0));
        _columnsReviewHistory.put("name", new b.r.i.a_2.a_3("name", "TEXT", false, 0));
        final HashSet<b.r.i.a_2.b_2> _foreignKeysReviewHistory = new HashSet<b.r.i.a_2.b_2>(0);
        final HashSet<b.r.i.a_2.d_2> _indicesReviewHistory = new HashSet<b.r.i.a_2.d_2>(0);
        final b.r.i.a_2 _infoReviewHistory = new b.r.i.a_2("review_history", _columnsReviewHistory, _foreignKeysReviewHistory, _indicesReviewHistory);
        final b.r.i.a_2 _existingReviewHistory = b.r.i.a_2.a(_db, "review_history");
        if (! _infoReviewHistory.equals(_existingReviewHistory)) {
          throw new IllegalStateException("Migration didn't properly handle review_history(com.evlara.tiku.model.ReviewHistory).\n"
                  + " Expected:\n" + _infoReviewHistory + "\n"
                  + " Found:\n" + _existingReviewHistory);
        }
      }
    }, "ec08d31bf479c03ca5f390615f8d5dcd", "67e785a7dad73aed335bba5109eb4440");
    final Context _context = configuration.b;
    final String _name = configuration.c;
    // A null context is rejected with a descriptive message; a missing open helper factory fails
    // with a bare NullPointerException instead.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // the open helper factory must be set
    if (configuration.a == null) {
      throw null;
    }
    // The helper is built from the configuration's context and name; a null name is passed through
    // unchanged.
    return new b.t.a.g.b_2(_context, _name, _openCallback);
  }

  @Override
  public d_2 createInvalidationTracker() {
    // The table list must name every entity table so that writes to any of them notify observers;
    // a table added to the schema but left out here would never trigger invalidation.
    return new d_2(this, "word", "exam_history", "exam_history_meta", "count_down_task", "todo_bean", "review_history");
  }

  @Override
  public WordCardDao wordCardDao() {
    // Double-checked locking: the fast path returns without taking the lock, and the second null
    // check inside the lock stops two threads from each building a DAO.
    if (_wordCardDao != null) {
      return _wordCardDao;
    } else {
      synchronized(this) {
        if(_wordCardDao == null) {
          _wordCardDao = new WordCardDao_Impl(this);
        }
        return _wordCardDao;
      }
    }
  }

  @Override
  public ExamHistoryDao examHistoryDao() {
    if (_examHistoryDao != null) {
      return _examHistoryDao;
    } else {
      synchronized(this) {
        if(_examHistoryDao == null) {
          _examHistoryDao = new ExamHistoryDao_Impl(this);
        }
        return _examHistoryDao;
      }
    }
  }

  @Override
  public ExamHistoryMetaDao examHistoryMetaDao() {
    if (_examHistoryMetaDao != null) {
      return _examHistoryMetaDao;
    } else {
      synchronized(this) {
        if(_examHistoryMetaDao == null) {
          _examHistoryMetaDao = new ExamHistoryMetaDao_Impl(this);
        }
        return _examHistoryMetaDao;
      }
    }
  }

  @Override
  public CountDownTaskDao countDownTaskDao() {
    if (_countDownTaskDao != null) {
      return _countDownTaskDao;
    } else {
      synchronized(this) {
        if(_countDownTaskDao == null) {
          _countDownTaskDao = new CountDownTaskDao_Impl(this);
        }
        return _countDownTaskDao;
      }
    }
  }

  @Override
  public TodoBeanDao todoBeanDao() {
    if (_todoBeanDao != null) {
      return _todoBeanDao;
    } else {
      synchronized(this) {
        if(_todoBeanDao == null) {
          _todoBeanDao = new TodoBeanDao_Impl(this);
        }
        return _todoBeanDao;
      }
    }
  }

  @Override
  public ReviewHistoryDao reviewHistoryDao() {
    if (_reviewHistoryDao != null) {
      return _reviewHistoryDao;
    } else {
      synchronized(this) {
        if(_reviewHistoryDao == null) {
          _reviewHistoryDao = new ReviewHistoryDao_Impl(this);
        }
        return _reviewHistoryDao;
      }
    }
  }

  /**
   * Empties every entity table while keeping the schema and version, so the database stays usable
   * after the call.
   */
  @Override
  public void clearAllTables() {
    // Clearing tables blocks on disk I/O, so calling this from the main thread fails before any
    // work starts.
    super.assertNotMainThread();
    // All six DELETE statements run on the writable handle inside one transaction, so either every
    // table is emptied or none is.
    final b.t.a.b_2 _db = ((b.t.a.g.b_2) super.getOpenHelper()).a();
    try {
      super.beginTransaction();
      ((b.t.a.g.a_2)_db).b.execSQL("DELETE FROM `word`");
      ((b.t.a.g.a_2)_db).b.execSQL("DELETE FROM `exam_history`");
      ((b.t.a.g.a_2)_db).b.execSQL("DELETE FROM `exam_history_meta`");
      ((b.t.a.g.a_2)_db).b.execSQL("DELETE FROM `count_down_task`");
      ((b.t.a.g.a_2)_db).b.execSQL("DELETE FROM `todo_bean`");
      ((b.t.a.g.a_2)_db).b.execSQL("DELETE FROM `review_history`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      ((b.t.a.g.a_2)_db).j(new b.t.a.a_2("PRAGMA wal_checkpoint(FULL)")).close();
      // VACUUM is skipped while the handle reports i() as true, since SQLite refuses VACUUM inside
      // a transaction; when it does run it shrinks the file after the bulk delete.
      if (!((b.t.a.g.a_2)_db).i()) {
        ((b.t.a.g.a_2)_db).b.execSQL("VACUUM");
      }
    }
  }
}
