/*
 * Defines the app's local Room database with six entity tables at schema version 1, and hands out
 * one shared instance of it. The first call to get builds the database file and every later call
 * returns that same object, which exposes one DAO per entity.
 */
package com.evlara.tiku.repository;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.evlara.tiku.model.CountDownTask;
import com.evlara.tiku.model.ExamHistory;
import com.evlara.tiku.model.ExamHistoryMeta;
import com.evlara.tiku.model.ReviewHistory;
import com.evlara.tiku.model.TodoBean;
import com.evlara.tiku.model.WordCard;
import com.evlara.tiku.model.dao.CountDownTaskDao;
import com.evlara.tiku.model.dao.ExamHistoryDao;
import com.evlara.tiku.model.dao.ExamHistoryMetaDao;
import com.evlara.tiku.model.dao.ReviewHistoryDao;
import com.evlara.tiku.model.dao.TodoBeanDao;
import com.evlara.tiku.model.dao.WordCardDao;
import com.evlara.tiku.ui.App;

@Database(entities = {TodoBean.class, ExamHistory.class,
        ReviewHistory.class, ExamHistoryMeta.class,
        CountDownTask.class, WordCard.class},
        version = 1)
public abstract class AppDatabase extends RoomDatabase {

    public abstract TodoBeanDao todoBeanDao();

    public abstract ExamHistoryDao examHistoryDao();

    public abstract ReviewHistoryDao reviewHistoryDao();

    public abstract ExamHistoryMetaDao examHistoryMetaDao();

    public abstract CountDownTaskDao countDownTaskDao();

    public abstract WordCardDao wordCardDao();

    // Stays null until the first get call; every caller afterwards shares this object.
    public static AppDatabase sInstance;

    public static AppDatabase get(Context context) {
        if (sInstance == null) {
            // Using the application context keeps the static instance from holding on to an
            // Activity.
            sInstance = Room.databaseBuilder(context.getApplicationContext(),
                    AppDatabase.class, "db_tk.db")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return sInstance;
    }

    public static AppDatabase get() {
        // Relies on App.ctx having been set before the first call with no argument.
        return get(App.ctx);
    }

}
