package com.evlara.tiku.repository;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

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
 * Implements the abstract AppDatabase by supplying the open helper, the invalidation tracker, one
 * lazily built DAO per table family, and a bulk clear.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field stays null until its accessor first runs. volatile makes a fully built instance
   * visible to threads that read the field outside the lock.
   */
  public volatile WordCardDao _wordCardDao;

  public volatile ExamHistoryDao _examHistoryDao;

  public volatile ExamHistoryMetaDao _examHistoryMetaDao;

  public volatile CountDownTaskDao _countDownTaskDao;

  public volatile TodoBeanDao _todoBeanDao;

  public volatile ReviewHistoryDao _reviewHistoryDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 passed to the delegate is the schema version. The first hash string must equal the
    // value that createAllTables writes into room_master_table, because Room compares the two when
    // it opens an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must match the expectations in validateMigration,
        // or opening after a migration fails. For example, word.uuid is TEXT NOT NULL and first in
        // the primary key, which matches Column("uuid", "TEXT", true, 1).
        _db.execSQL("CREATE TABLE IF NOT EXISTS `word` (`uuid` TEXT NOT NULL, `title` TEXT, `json` TEXT, `createdAt` INTEGER NOT NULL, `updateAt` INTEGER NOT NULL, `type` INTEGER NOT NULL, `total` INTEGER NOT NULL, `holdCount` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `exam_history` (`uuid` TEXT NOT NULL, `data` TEXT, `progress` INTEGER NOT NULL, `total` INTEGER NOT NULL, `create_at` INTEGER NOT NULL, `title` TEXT, `uid` TEXT, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `exam_history_meta` (`uuid` TEXT NOT NULL, `meta` TEXT, `updateAt` INTEGER NOT NULL, `sync` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `count_down_task` (`uuid` TEXT NOT NULL, `name` TEXT, `date` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `todo_bean` (`uuid` TEXT NOT NULL, `date` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `title` TEXT, `rate` INTEGER NOT NULL, `result` INTEGER NOT NULL, `repeat` INTEGER NOT NULL, `extra` TEXT, `lastModify` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `review_history` (`pageId` TEXT NOT NULL, `sectionId` TEXT, `rightCount` INTEGER NOT NULL, `wrongCount` INTEGER NOT NULL, `state` INTEGER NOT NULL, `firstModify` INTEGER NOT NULL, `lastModify` INTEGER NOT NULL, `nextReviewTime` INTEGER NOT NULL, `category_id` TEXT, `name` TEXT, PRIMARY KEY(`pageId`))");
        // room_master_table holds the schema identity hash. Because of IF NOT EXISTS, rerunning
        // this step on an existing file does no harm.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row, so repeated creation overwrites
        // the hash instead of adding rows.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ec08d31bf479c03ca5f390615f8d5dcd\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the six entity tables and leaves room_master_table in place. createAllTables
        // recreates every table dropped here, so the two lists must stay in step.
        _db.execSQL("DROP TABLE IF EXISTS `word`");
        _db.execSQL("DROP TABLE IF EXISTS `exam_history`");
        _db.execSQL("DROP TABLE IF EXISTS `exam_history_meta`");
        _db.execSQL("DROP TABLE IF EXISTS `count_down_task`");
        _db.execSQL("DROP TABLE IF EXISTS `todo_bean`");
        _db.execSQL("DROP TABLE IF EXISTS `review_history`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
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
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the tracker is initialised, so the open database is already
        // stored on this instance when tracking is set up on it.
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

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with the shape read from the
        // file after a migration. Each map is sized to its table's column count, which is 8 for
        // word.
        final HashMap<String, TableInfo.Column> _columnsWord = new HashMap<String, TableInfo.Column>(8);
        // The Column arguments are the name, the declared type, the not-null flag and the position
        // in the primary key. A value of 1 means first key column, and 0 means the column is not
        // part of the key.
        _columnsWord.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsWord.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsWord.put("json", new TableInfo.Column("json", "TEXT", false, 0));
        _columnsWord.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0));
        _columnsWord.put("updateAt", new TableInfo.Column("updateAt", "INTEGER", true, 0));
        _columnsWord.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsWord.put("total", new TableInfo.Column("total", "INTEGER", true, 0));
        _columnsWord.put("holdCount", new TableInfo.Column("holdCount", "INTEGER", true, 0));
        // Both sets are empty because the CREATE TABLE statements declare no foreign keys or
        // indices. TableInfo.equals compares these too, so an index added in SQL must also be
        // added here.
        final HashSet<TableInfo.ForeignKey> _foreignKeysWord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWord = new TableInfo("word", _columnsWord, _foreignKeysWord, _indicesWord);
        // TableInfo.read inspects the live table. If the migration left a column missing, mistyped
        // or nullable when it should not be, equals returns false and the exception prints both
        // shapes.
        final TableInfo _existingWord = TableInfo.read(_db, "word");
        if (! _infoWord.equals(_existingWord)) {
          throw new IllegalStateException("Migration didn't properly handle word(com.evlara.tiku.model.WordCard).\n"
                  + " Expected:\n" + _infoWord + "\n"
                  + " Found:\n" + _existingWord);
        }
        // exam_history uses the column name create_at, while word uses createdAt. Names are
        // matched exactly, so the map keys must copy the SQL spelling.
        final HashMap<String, TableInfo.Column> _columnsExamHistory = new HashMap<String, TableInfo.Column>(7);
        _columnsExamHistory.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsExamHistory.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsExamHistory.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0));
        _columnsExamHistory.put("total", new TableInfo.Column("total", "INTEGER", true, 0));
        _columnsExamHistory.put("create_at", new TableInfo.Column("create_at", "INTEGER", true, 0));
        _columnsExamHistory.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsExamHistory.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExamHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExamHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExamHistory = new TableInfo("exam_history", _columnsExamHistory, _foreignKeysExamHistory, _indicesExamHistory);
        final TableInfo _existingExamHistory = TableInfo.read(_db, "exam_history");
        if (! _infoExamHistory.equals(_existingExamHistory)) {
          throw new IllegalStateException("Migration didn't properly handle exam_history(com.evlara.tiku.model.ExamHistory).\n"
                  + " Expected:\n" + _infoExamHistory + "\n"
                  + " Found:\n" + _existingExamHistory);
        }
        // exam_history_meta has four columns. Only uuid is part of the key, and meta is the only
        // nullable column.
        final HashMap<String, TableInfo.Column> _columnsExamHistoryMeta = new HashMap<String, TableInfo.Column>(4);
        _columnsExamHistoryMeta.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsExamHistoryMeta.put("meta", new TableInfo.Column("meta", "TEXT", false, 0));
        _columnsExamHistoryMeta.put("updateAt", new TableInfo.Column("updateAt", "INTEGER", true, 0));
        _columnsExamHistoryMeta.put("sync", new TableInfo.Column("sync", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExamHistoryMeta = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExamHistoryMeta = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExamHistoryMeta = new TableInfo("exam_history_meta", _columnsExamHistoryMeta, _foreignKeysExamHistoryMeta, _indicesExamHistoryMeta);
        final TableInfo _existingExamHistoryMeta = TableInfo.read(_db, "exam_history_meta");
        if (! _infoExamHistoryMeta.equals(_existingExamHistoryMeta)) {
          throw new IllegalStateException("Migration didn't properly handle exam_history_meta(com.evlara.tiku.model.ExamHistoryMeta).\n"
                  + " Expected:\n" + _infoExamHistoryMeta + "\n"
                  + " Found:\n" + _existingExamHistoryMeta);
        }
        final HashMap<String, TableInfo.Column> _columnsCountDownTask = new HashMap<String, TableInfo.Column>(3);
        _columnsCountDownTask.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsCountDownTask.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsCountDownTask.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCountDownTask = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCountDownTask = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCountDownTask = new TableInfo("count_down_task", _columnsCountDownTask, _foreignKeysCountDownTask, _indicesCountDownTask);
        final TableInfo _existingCountDownTask = TableInfo.read(_db, "count_down_task");
        if (! _infoCountDownTask.equals(_existingCountDownTask)) {
          throw new IllegalStateException("Migration didn't properly handle count_down_task(com.evlara.tiku.model.CountDownTask).\n"
                  + " Expected:\n" + _infoCountDownTask + "\n"
                  + " Found:\n" + _existingCountDownTask);
        }
        final HashMap<String, TableInfo.Column> _columnsTodoBean = new HashMap<String, TableInfo.Column>(10);
        _columnsTodoBean.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsTodoBean.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsTodoBean.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0));
        _columnsTodoBean.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0));
        _columnsTodoBean.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsTodoBean.put("rate", new TableInfo.Column("rate", "INTEGER", true, 0));
        _columnsTodoBean.put("result", new TableInfo.Column("result", "INTEGER", true, 0));
        _columnsTodoBean.put("repeat", new TableInfo.Column("repeat", "INTEGER", true, 0));
        _columnsTodoBean.put("extra", new TableInfo.Column("extra", "TEXT", false, 0));
        _columnsTodoBean.put("lastModify", new TableInfo.Column("lastModify", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTodoBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTodoBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTodoBean = new TableInfo("todo_bean", _columnsTodoBean, _foreignKeysTodoBean, _indicesTodoBean);
        final TableInfo _existingTodoBean = TableInfo.read(_db, "todo_bean");
        if (! _infoTodoBean.equals(_existingTodoBean)) {
          throw new IllegalStateException("Migration didn't properly handle todo_bean(com.evlara.tiku.model.TodoBean).\n"
                  + " Expected:\n" + _infoTodoBean + "\n"
                  + " Found:\n" + _existingTodoBean);
        }
        // review_history is keyed by pageId rather than uuid, so here the primary-key position 1
        // belongs to pageId.
        final HashMap<String, TableInfo.Column> _columnsReviewHistory = new HashMap<String, TableInfo.Column>(10);
        _columnsReviewHistory.put("pageId", new TableInfo.Column("pageId", "TEXT", true, 1));
        _columnsReviewHistory.put("sectionId", new TableInfo.Column("sectionId", "TEXT", false, 0));
        _columnsReviewHistory.put("rightCount", new TableInfo.Column("rightCount", "INTEGER", true, 0));
        _columnsReviewHistory.put("wrongCount", new TableInfo.Column("wrongCount", "INTEGER", true, 0));
        _columnsReviewHistory.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        _columnsReviewHistory.put("firstModify", new TableInfo.Column("firstModify", "INTEGER", true, 0));
        _columnsReviewHistory.put("lastModify", new TableInfo.Column("lastModify", "INTEGER", true, 0));
        _columnsReviewHistory.put("nextReviewTime", new TableInfo.Column("nextReviewTime", "INTEGER", true, 0));
        _columnsReviewHistory.put("category_id", new TableInfo.Column("category_id", "TEXT", false, 0));
        _columnsReviewHistory.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReviewHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReviewHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReviewHistory = new TableInfo("review_history", _columnsReviewHistory, _foreignKeysReviewHistory, _indicesReviewHistory);
        final TableInfo _existingReviewHistory = TableInfo.read(_db, "review_history");
        if (! _infoReviewHistory.equals(_existingReviewHistory)) {
          throw new IllegalStateException("Migration didn't properly handle review_history(com.evlara.tiku.model.ReviewHistory).\n"
                  + " Expected:\n" + _infoReviewHistory + "\n"
                  + " Found:\n" + _existingReviewHistory);
        }
      }
    }, "ec08d31bf479c03ca5f390615f8d5dcd", "67e785a7dad73aed335bba5109eb4440");
    // The context and the factory are checked before the helper is built. A missing context raises
    // IllegalArgumentException, and a missing factory ends with a NullPointerException.
    final Context _context = configuration.context;
    final String _name = configuration.name;
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // the open helper factory must be set
    if (configuration.sqliteOpenHelperFactory == null) {
      throw null;
    }
    // The callback built above is attached here, so table creation, migration checks and onOpen
    // all run through the helper that the factory returns.
    return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(_context)
        .name(_name).callback(_openCallback).build());
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // The tracker watches the same six table names. A table left off this list would not notify
    // observers of its changes.
    return new InvalidationTracker(this, "word", "exam_history", "exam_history_meta", "count_down_task", "todo_bean", "review_history");
  }

  /**
   * Double-checked lazy creation. The first null test skips the lock once the DAO exists, and the
   * second test, inside the lock, stops two racing threads from each creating an instance.
   */
  @Override
  public WordCardDao wordCardDao() {
    if (_wordCardDao != null) {
      return _wordCardDao;
    } else {
      // The lock is this database object, which all six accessors share. Creation of different
      // DAOs is therefore serialised too, but only on the first call of each.
      synchronized(this) {
        if(_wordCardDao == null) {
          _wordCardDao = new WordCardDao_Impl(this);
        }
        return _wordCardDao;
      }
    }
  }

  /**
   * Same lazy pattern as wordCardDao. The cached instance is returned on every later call.
   */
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

  /**
   * Same lazy, lock-guarded creation for the exam history meta DAO.
   */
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

  /**
   * Same lazy, lock-guarded creation for the countdown DAO.
   */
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

  /**
   * Same lazy, lock-guarded creation for the review history DAO.
   */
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
   * Deletes every row from the six tables in one transaction but keeps the tables and
   * room_master_table, then tries to reclaim file space.
   */
  @Override
  public void clearAllTables() {
    // Blocking SQL on the main thread is rejected before any work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction, so either every table is emptied or, if a statement
      // throws, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `word`");
      _db.execSQL("DELETE FROM `exam_history`");
      _db.execSQL("DELETE FROM `exam_history_meta`");
      _db.execSQL("DELETE FROM `count_down_task`");
      _db.execSQL("DELETE FROM `todo_bean`");
      _db.execSQL("DELETE FROM `review_history`");
      // Without this mark, endTransaction in the finally block rolls back all the deletes.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs whether or not a delete failed, so the transaction is always closed
      // before the checkpoint and VACUUM.
      super.endTransaction();
      // The FULL checkpoint copies write-ahead-log pages back into the main file. The cursor is
      // closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is skipped while the handle reports inTransaction() as true, since SQLite refuses VACUUM inside
      // a transaction; when it does run it shrinks the file after the bulk delete.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
