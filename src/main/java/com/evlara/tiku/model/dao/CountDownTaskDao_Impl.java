package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evlara.tiku.model.CountDownTask;

/**
 * Room DAO over the count_down_task table.
 */
public final class CountDownTaskDao_Impl implements CountDownTaskDao {

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<CountDownTask> __insertionAdapterOfCountDownTask;

    public CountDownTaskDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfCountDownTask = new EntityInsertionAdapter<CountDownTask>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `count_down_task`(`uuid`,`name`,`date`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CountDownTask task) {
                WordCardDao_Impl.bindText(stmt, 1, task.uuid);
                WordCardDao_Impl.bindText(stmt, 2, task.name);
                stmt.bindLong(3, task.date);
            }
        };
    }

    @Override
    public CountDownTask findByUuid(String uuid) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from count_down_task where uuid = ?", 1);
        WordCardDao_Impl.bindText(acquire, 1, uuid);
        Cursor cursor = __db.query(acquire);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            CountDownTask task = new CountDownTask();
            task.uuid = cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
            task.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            task.date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
            return task;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    @Override
    public void save(CountDownTask task) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfCountDownTask.insert(task);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
