package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evlara.tiku.model.ReviewHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO over the review_history table, keyed by pageId (the paper uuid).
 */
public final class ReviewHistoryDao_Impl implements ReviewHistoryDao {

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ReviewHistory> __insertionAdapterOfReviewHistory;

    public ReviewHistoryDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Bind indexes 1 to 10 follow the column order in createQuery.
        this.__insertionAdapterOfReviewHistory = new EntityInsertionAdapter<ReviewHistory>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `review_history`(`pageId`,`sectionId`,`rightCount`,`wrongCount`,`state`,`firstModify`,`lastModify`,`nextReviewTime`,`category_id`,`name`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReviewHistory review) {
                WordCardDao_Impl.bindText(stmt, 1, review.pageId);
                WordCardDao_Impl.bindText(stmt, 2, review.sectionId);
                stmt.bindLong(3, review.rightCount);
                stmt.bindLong(4, review.wrongCount);
                stmt.bindLong(5, review.state);
                stmt.bindLong(6, review.firstModify);
                stmt.bindLong(7, review.lastModify);
                stmt.bindLong(8, review.nextReviewTime);
                WordCardDao_Impl.bindText(stmt, 9, review.category_id);
                WordCardDao_Impl.bindText(stmt, 10, review.name);
            }
        };
    }

    @Override
    public List<ReviewHistory> findAll() {
        return query(RoomSQLiteQuery.acquire("select * from review_history order by nextReviewTime asc", 0));
    }

    @Override
    public ReviewHistory findByPageId(String pageId) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from review_history where pageId = ?", 1);
        WordCardDao_Impl.bindText(acquire, 1, pageId);
        List<ReviewHistory> list = query(acquire);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void save(ReviewHistory review) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfReviewHistory.insert(review);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    private List<ReviewHistory> query(RoomSQLiteQuery acquire) {
        Cursor cursor = __db.query(acquire);
        try {
            int pageId = cursor.getColumnIndexOrThrow("pageId");
            int sectionId = cursor.getColumnIndexOrThrow("sectionId");
            int rightCount = cursor.getColumnIndexOrThrow("rightCount");
            int wrongCount = cursor.getColumnIndexOrThrow("wrongCount");
            int state = cursor.getColumnIndexOrThrow("state");
            int firstModify = cursor.getColumnIndexOrThrow("firstModify");
            int lastModify = cursor.getColumnIndexOrThrow("lastModify");
            int nextReviewTime = cursor.getColumnIndexOrThrow("nextReviewTime");
            int categoryId = cursor.getColumnIndexOrThrow("category_id");
            int name = cursor.getColumnIndexOrThrow("name");
            List<ReviewHistory> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ReviewHistory review = new ReviewHistory();
                review.pageId = cursor.getString(pageId);
                review.sectionId = cursor.getString(sectionId);
                review.rightCount = cursor.getInt(rightCount);
                review.wrongCount = cursor.getInt(wrongCount);
                review.state = cursor.getInt(state);
                review.firstModify = cursor.getLong(firstModify);
                review.lastModify = cursor.getLong(lastModify);
                review.nextReviewTime = cursor.getLong(nextReviewTime);
                review.category_id = cursor.getString(categoryId);
                review.name = cursor.getString(name);
                list.add(review);
            }
            return list;
        } finally {
            cursor.close();
            acquire.release();
        }
    }
}
