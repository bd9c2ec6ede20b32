/*
 * Stores and loads ExamHistoryMeta records in the exam_history_meta table through Room, using the
 * RoomDatabase passed to the constructor. save binds four fields into an INSERT OR REPLACE
 * statement inside a transaction. findExamHistoryMetaByUuid reads the first row matching a uuid
 * into a new object, or returns null when none matches.
 */
package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evlara.tiku.model.ExamHistoryMeta;

public final class ExamHistoryMetaDao_Impl implements ExamHistoryMetaDao {

    public final RoomDatabase __db;

    public final EntityInsertionAdapter<ExamHistoryMeta> __insertionAdapterOfExamHistoryMeta;

    public ExamHistoryMetaDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfExamHistoryMeta = new EntityInsertionAdapter<ExamHistoryMeta>(roomDatabase) {
            // Positions 1 to 4 follow the column list in createQuery. uuid and meta are bound as
            // NULL when null, while updateAt and sync are primitives bound as longs.
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ExamHistoryMeta examHistoryMeta) {
                if (examHistoryMeta.uuid == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, examHistoryMeta.uuid);
                }
                if (examHistoryMeta.meta == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, examHistoryMeta.meta);
                }
                supportSQLiteStatement.bindLong(3, examHistoryMeta.updateAt);
                supportSQLiteStatement.bindLong(4, examHistoryMeta.sync);
            }

            // A conflicting row on a unique key is replaced rather than making the insert fail.
            public String createQuery() {
                return "INSERT OR REPLACE INTO `exam_history_meta`(`uuid`,`meta`,`updateAt`,`sync`) VALUES (?,?,?,?)";
            }
        };
    }

    @Override
    public ExamHistoryMeta findExamHistoryMetaByUuid(String uuid) {
        ExamHistoryMeta examHistoryMeta;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from exam_history_meta where uuid = ? ", 1);
        // A null uuid binds NULL, which matches no row under =, so the lookup then returns null.
        if (uuid == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, uuid);
        }
        Cursor query = this.__db.query(acquire);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("uuid");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("meta");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("updateAt");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("sync");
            // Only the first matching row is mapped; an empty result gives null.
            if (query.moveToFirst()) {
                examHistoryMeta = new ExamHistoryMeta();
                examHistoryMeta.uuid = query.getString(columnIndexOrThrow);
                examHistoryMeta.meta = query.getString(columnIndexOrThrow2);
                examHistoryMeta.updateAt = query.getLong(columnIndexOrThrow3);
                // sync is written with bindLong but read back with getInt.
                examHistoryMeta.sync = query.getInt(columnIndexOrThrow4);
            } else {
                examHistoryMeta = null;
            }
            return examHistoryMeta;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public void save(ExamHistoryMeta examHistoryMeta) {
        // The insert commits only when setTransactionSuccessful runs; an exception skips it, so
        // endTransaction leaves nothing stored.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfExamHistoryMeta.insert(examHistoryMeta);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
