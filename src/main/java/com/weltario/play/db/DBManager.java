package com.weltario.play.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库入口：init 之后用 getInstance().getDao(X.class) 读写 @Table 实体。
 */
public class DBManager {

    /**
     * One instance per process, replaced whenever init gets a different context.
     */
    private static DBManager mInstance;

    private final Context mContext;
    private final SQLiteOpenHelper mHelper;
    private final Map<Class<?>, Dao<?>> mDaos = new HashMap<>();

    private DBManager(Context context, SQLiteOpenHelper helper) {
        mContext = context;
        mHelper = helper;
    }

    /**
     * Called on every SDKInitialize. With the same context the first helper is kept, so repeated
     * calls change nothing; a different context (a new application) gets the new helper.
     */
    public static synchronized void init(Context context, SQLiteOpenHelper helper) {
        // Compared by identity: an equal but distinct context object counts as different.
        if (mInstance != null && mInstance.mContext == context) {
            return;
        }
        if (mInstance != null) {
            // The replaced helper is closed, and the new instance starts with no cached Daos.
            mInstance.mHelper.close();
        }
        mInstance = new DBManager(context, helper);
    }

    /**
     * Null until init has been called.
     */
    public static synchronized DBManager getInstance() {
        return mInstance;
    }

    /**
     * One Dao per entity class; the first call creates the table.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> Dao<T> getDao(Class<T> clazz) {
        // Cached per class, so each table's createTable runs once per instance.
        Dao<T> dao = (Dao<T>) mDaos.get(clazz);
        if (dao == null) {
            dao = new Dao<>(mHelper, clazz);
            mDaos.put(clazz, dao);
        }
        return dao;
    }
}
