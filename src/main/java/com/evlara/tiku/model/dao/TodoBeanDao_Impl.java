package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evlara.tiku.model.TodoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO over the todo_bean table.
 */
public final class TodoBeanDao_Impl implements TodoBeanDao {

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<TodoBean> __insertionAdapterOfTodoBean;

    public TodoBeanDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Bind indexes 1 to 10 follow the column order in createQuery.
        this.__insertionAdapterOfTodoBean = new EntityInsertionAdapter<TodoBean>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `todo_bean`(`uuid`,`date`,`startTime`,`endTime`,`title`,`rate`,`result`,`repeat`,`extra`,`lastModify`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TodoBean todo) {
                WordCardDao_Impl.bindText(stmt, 1, todo.uuid);
                WordCardDao_Impl.bindText(stmt, 2, todo.date);
                stmt.bindLong(3, todo.startTime);
                stmt.bindLong(4, todo.endTime);
                WordCardDao_Impl.bindText(stmt, 5, todo.title);
                stmt.bindLong(6, todo.rate);
                stmt.bindLong(7, todo.result);
                stmt.bindLong(8, todo.repeat);
                WordCardDao_Impl.bindText(stmt, 9, todo.extra);
                stmt.bindLong(10, todo.lastModify);
            }
        };
    }

    @Override
    public List<TodoBean> findAll() {
        return query(RoomSQLiteQuery.acquire("select * from todo_bean order by date desc, startTime asc", 0));
    }

    @Override
    public List<TodoBean> findByDate(String date) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from todo_bean where date = ? order by startTime asc", 1);
        WordCardDao_Impl.bindText(acquire, 1, date);
        return query(acquire);
    }

    @Override
    public void save(TodoBean todo) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfTodoBean.insert(todo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    private List<TodoBean> query(RoomSQLiteQuery acquire) {
        Cursor cursor = __db.query(acquire);
        try {
            int uuid = cursor.getColumnIndexOrThrow("uuid");
            int date = cursor.getColumnIndexOrThrow("date");
            int startTime = cursor.getColumnIndexOrThrow("startTime");
            int endTime = cursor.getColumnIndexOrThrow("endTime");
            int title = cursor.getColumnIndexOrThrow("title");
            int rate = cursor.getColumnIndexOrThrow("rate");
            int result = cursor.getColumnIndexOrThrow("result");
            int repeat = cursor.getColumnIndexOrThrow("repeat");
            int extra = cursor.getColumnIndexOrThrow("extra");
            int lastModify = cursor.getColumnIndexOrThrow("lastModify");
            List<TodoBean> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                TodoBean todo = new TodoBean();
                todo.uuid = cursor.getString(uuid);
                todo.date = cursor.getString(date);
                todo.startTime = cursor.getLong(startTime);
                todo.endTime = cursor.getLong(endTime);
                todo.title = cursor.getString(title);
                todo.rate = cursor.getInt(rate);
                todo.result = cursor.getInt(result);
                todo.repeat = cursor.getInt(repeat);
                todo.extra = cursor.getString(extra);
                todo.lastModify = cursor.getLong(lastModify);
                list.add(todo);
            }
            return list;
        } finally {
            cursor.close();
            acquire.release();
        }
    }
}
