package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evlara.tiku.model.WordCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO over the word table; the card's content is not a column, it is carried in json.
 */
public final class WordCardDao_Impl implements WordCardDao {

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<WordCard> __insertionAdapterOfWordCard;

    public WordCardDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Bind indexes 1 to 8 follow the column order in createQuery.
        this.__insertionAdapterOfWordCard = new EntityInsertionAdapter<WordCard>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `word`(`uuid`,`title`,`json`,`createdAt`,`updateAt`,`type`,`total`,`holdCount`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WordCard card) {
                bindText(stmt, 1, card.uuid);
                bindText(stmt, 2, card.title);
                bindText(stmt, 3, card.json);
                stmt.bindLong(4, card.createdAt);
                stmt.bindLong(5, card.updateAt);
                stmt.bindLong(6, card.type);
                stmt.bindLong(7, card.total);
                stmt.bindLong(8, card.holdCount);
            }
        };
    }

    static void bindText(SupportSQLiteProgram program, int index, String value) {
        if (value == null) {
            program.bindNull(index);
        } else {
            program.bindString(index, value);
        }
    }

    @Override
    public List<WordCard> findAll() {
        return query(RoomSQLiteQuery.acquire("select * from word order by updateAt desc", 0));
    }

    @Override
    public WordCard findByUuid(String uuid) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from word where uuid = ?", 1);
        bindText(acquire, 1, uuid);
        List<WordCard> list = query(acquire);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void save(WordCard card) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfWordCard.insert(card);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    private List<WordCard> query(RoomSQLiteQuery acquire) {
        Cursor cursor = __db.query(acquire);
        try {
            int uuid = cursor.getColumnIndexOrThrow("uuid");
            int title = cursor.getColumnIndexOrThrow("title");
            int json = cursor.getColumnIndexOrThrow("json");
            int createdAt = cursor.getColumnIndexOrThrow("createdAt");
            int updateAt = cursor.getColumnIndexOrThrow("updateAt");
            int type = cursor.getColumnIndexOrThrow("type");
            int total = cursor.getColumnIndexOrThrow("total");
            int holdCount = cursor.getColumnIndexOrThrow("holdCount");
            List<WordCard> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                WordCard card = new WordCard();
                card.uuid = cursor.getString(uuid);
                card.title = cursor.getString(title);
                card.json = cursor.getString(json);
                card.createdAt = cursor.getLong(createdAt);
                card.updateAt = cursor.getLong(updateAt);
                card.type = cursor.getInt(type);
                card.total = cursor.getInt(total);
                card.holdCount = cursor.getInt(holdCount);
                list.add(card);
            }
            return list;
        } finally {
            cursor.close();
            acquire.release();
        }
    }
}
