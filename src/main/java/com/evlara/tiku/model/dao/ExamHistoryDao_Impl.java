/*
 * Stores exam history rows in the exam_history table through Room and reads them back as
 * ExamHistory objects. Writes go through one insertion adapter built in the constructor, whose
 * bind step maps seven fields onto the seven placeholders of an INSERT OR REPLACE statement. Reads
 * take a pooled RoomSQLiteQuery and run it on the shared database. Each cursor row is copied
 * column by column into a new ExamHistory, and the cursor is closed and the query released in a
 * finally block. findAll and findExamHistoryByUid return lists newest first by create_at, while
 * findExamHistoryByUuid returns the first match or null.
 */
package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evlara.tiku.model.ExamHistory;

import java.util.ArrayList;
import java.util.List;

public final class ExamHistoryDao_Impl implements ExamHistoryDao {

    /**
     * The database shared by every query and by the insertion adapter; save also uses it to open
     * and close its transaction.
     */
    public final RoomDatabase __db;

    /**
     * Built once in the constructor and reused by each save call; it holds both the statement text
     * and the field binding.
     */
    public final EntityInsertionAdapter<ExamHistory> __insertionAdapterOfExamHistory;

    public ExamHistoryDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfExamHistory = new EntityInsertionAdapter<ExamHistory>(roomDatabase) {
            // Placeholder positions 1 through 7 must follow the column order in createQuery. Null
            // strings are bound with bindNull instead of bindString, while the int and long fields
            // are always bound as numbers.
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ExamHistory examHistory) {
                if (examHistory.uuid == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, examHistory.uuid);
                }
                if (examHistory.data == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, examHistory.data);
                }
                // progress, total and create_at are primitives, so they have no null case; all
                // three are bound with bindLong.
                supportSQLiteStatement.bindLong(3, examHistory.progress);
                supportSQLiteStatement.bindLong(4, examHistory.total);
                supportSQLiteStatement.bindLong(5, examHistory.create_at);
                if (examHistory.title == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, examHistory.title);
                }
                if (examHistory.uid == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, examHistory.uid);
                }
            }

            // With OR REPLACE, a row that conflicts with an existing one on a unique key replaces
            // it instead of making the insert fail.
            public String createQuery() {
                return "INSERT OR REPLACE INTO `exam_history`(`uuid`,`data`,`progress`,`total`,`create_at`,`title`,`uid`) VALUES (?,?,?,?,?,?,?)";
            }
        };
    }

    @Override
    public List<ExamHistory> findAll() {
        // The second argument is 0 because the query has no placeholders; the pooled query must be
        // released after use, which the finally block does.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from exam_history order by create_at desc", 0);
        Cursor query = this.__db.query(acquire);
        try {
            // Columns are looked up by name, not position, so the mapping does not depend on the
            // order select * returns. A missing column throws IllegalArgumentException before any
            // row is read.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("uuid");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("data");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("progress");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("total");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("create_at");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("title");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("uid");
            // getCount sizes the list up front; an empty table yields an empty list, never null.
            List<ExamHistory> arrayList = new ArrayList<>(query.getCount());
            // The cursor starts before the first row, so moveToNext visits each row exactly once.
            while (query.moveToNext()) {
                ExamHistory examHistory = new ExamHistory();
                examHistory.uuid = query.getString(columnIndexOrThrow);
                examHistory.data = query.getString(columnIndexOrThrow2);
                // progress and total are read with getInt and create_at with getLong, matching how
                // save stored them.
                examHistory.progress = query.getInt(columnIndexOrThrow3);
                examHistory.total = query.getInt(columnIndexOrThrow4);
                examHistory.create_at = query.getLong(columnIndexOrThrow5);
                examHistory.title = query.getString(columnIndexOrThrow6);
                examHistory.uid = query.getString(columnIndexOrThrow7);
                arrayList.add(examHistory);
            }
            return arrayList;
        } finally {
            // Runs on exceptions too; the cursor is closed before the query goes back to Room's
            // pool.
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<ExamHistory> findExamHistoryByUid(String uid) {
        // Uses the same row mapping as findAll, filtered to one uid and ordered newest first.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from exam_history where uid = ? order by create_at desc", 1);
        // A null uid binds NULL, and since uid = NULL is never true in SQL, the result is then an
        // empty list rather than the rows that have no uid.
        if (uid == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, uid);
        }
        Cursor query = this.__db.query(acquire);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("uuid");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("data");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("progress");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("total");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("create_at");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("title");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("uid");
            List<ExamHistory> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                ExamHistory examHistory = new ExamHistory();
                examHistory.uuid = query.getString(columnIndexOrThrow);
                examHistory.data = query.getString(columnIndexOrThrow2);
                examHistory.progress = query.getInt(columnIndexOrThrow3);
                examHistory.total = query.getInt(columnIndexOrThrow4);
                examHistory.create_at = query.getLong(columnIndexOrThrow5);
                examHistory.title = query.getString(columnIndexOrThrow6);
                examHistory.uid = query.getString(columnIndexOrThrow7);
                arrayList.add(examHistory);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public ExamHistory findExamHistoryByUuid(String uuid) {
        ExamHistory examHistory;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from exam_history where uuid = ?", 1);
        // A null uuid binds NULL, which matches no row under =, so the method then returns null.
        if (uuid == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, uuid);
        }
        Cursor query = this.__db.query(acquire);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("uuid");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("data");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("progress");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("total");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("create_at");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("title");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("uid");
            // Only the first matching row is read; if several rows share the uuid the rest are
            // ignored, and no match gives null.
            if (query.moveToFirst()) {
                examHistory = new ExamHistory();
                examHistory.uuid = query.getString(columnIndexOrThrow);
                examHistory.data = query.getString(columnIndexOrThrow2);
                examHistory.progress = query.getInt(columnIndexOrThrow3);
                examHistory.total = query.getInt(columnIndexOrThrow4);
                examHistory.create_at = query.getLong(columnIndexOrThrow5);
                examHistory.title = query.getString(columnIndexOrThrow6);
                examHistory.uid = query.getString(columnIndexOrThrow7);
            } else {
                examHistory = null;
            }
            return examHistory;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public void save(ExamHistory examHistory) {
        // The insert commits only once setTransactionSuccessful is reached; if insert throws,
        // endTransaction ends the transaction without it, so nothing is stored.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfExamHistory.insert(examHistory);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
