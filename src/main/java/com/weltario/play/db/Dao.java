/*
 * Everything is prepared by reflection in the constructor: it collects the annotated fields,
 * remembers the id field, then creates the table or adds any missing columns. Reads build a fresh
 * object with the no-argument constructor and copy each non-NULL column into its field. Writes
 * copy each field into ContentValues and replace any row with the same key. Both reads and writes
 * are synchronized on the Dao. DBManager hands out one Dao per class, so calls made through it for
 * a given table run one at a time.
 */
package com.weltario.play.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltario.play.db.annotation.Column;
import com.weltario.play.db.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Maps one @Table class to its table: one column per @Column field, named after the field, keyed
 * by the @Column(id = true) field. Supported field types: String, int, boolean.
 */
public class Dao<T> {

    private final SQLiteOpenHelper mHelper;
    private final Class<T> mClazz;
    private final String mTable;
    private final List<Field> mFields = new ArrayList<>();
    /**
     * Stays null when no field has id = true, and queryById dereferences it, so each entity needs
     * exactly one id field. If several are marked, the last one in field order wins.
     */
    private Field mIdField;

    Dao(SQLiteOpenHelper helper, Class<T> clazz) {
        mHelper = helper;
        mClazz = clazz;
        // The class must carry @Table; without it getAnnotation returns null and construction
        // fails here.
        mTable = clazz.getAnnotation(Table.class).name();
        // getDeclaredFields covers only this class, not superclasses, and its order is
        // unspecified; that is harmless because columns are always addressed by name.
        for (Field field : clazz.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column == null) {
                continue;
            }
            // The entity fields are private, so reflection access must be enabled before get and
            // set.
            field.setAccessible(true);
            mFields.add(field);
            if (column.id()) {
                mIdField = field;
            }
        }
        // This runs once per Dao, which DBManager creates on the first getDao for a class.
        createTable();
    }

    private static String sqlType(Field field) {
        Class<?> type = field.getType();
        if (type == String.class) {
            return "TEXT";
        }
        // A boolean is stored as INTEGER 0 or 1 and read back as true for any non-zero value.
        if (type == int.class || type == boolean.class) {
            return "INTEGER";
        }
        // Any other field type, such as long or double, throws from createTable, so getDao fails
        // for that class.
        throw new IllegalArgumentException("Unsupported column type: " + field);
    }

    /**
     * Creates the table if missing and adds the columns of fields added after it was created.
     */
    private void createTable() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + mTable + " (");
        for (int i = 0; i < mFields.size(); i++) {
            Field field = mFields.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(field.getName()).append(' ').append(sqlType(field));
            if (field == mIdField) {
                sql.append(" PRIMARY KEY");
            }
        }
        sql.append(')');
        // IF NOT EXISTS leaves an existing table as it was, so new fields are handled by the
        // column check below.
        db.execSQL(sql.toString());

        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + mTable + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        for (Field field : mFields) {
            if (!existing.contains(field.getName())) {
                // For example, a field added to the class later gets its column here; rows stored
                // earlier hold NULL in it and read back as the field default. Columns of removed
                // fields are left in place.
                db.execSQL("ALTER TABLE " + mTable + " ADD COLUMN " + field.getName() + " " + sqlType(field));
            }
        }
    }

    /**
     * @return the stored row, or null when there is none
     */
    public synchronized T queryById(String id) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // A null column list selects every column, and the id is bound to the placeholder rather
        // than spliced into the SQL.
        Cursor cursor = db.query(mTable, null, mIdField.getName() + " = ?", new String[]{id}, null, null, null);
        try {
            // Having no row with that id is not an error; the caller gets null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // This needs an accessible no-argument constructor; PayConfig and SDKConfig have the
            // implicit public one.
            T entity = mClazz.newInstance();
            for (Field field : mFields) {
                // createTable has already added every mapped column, so the name lookup finds each
                // field's column.
                int index = cursor.getColumnIndex(field.getName());
                // A NULL column leaves the field at its default (null / 0 / false).
                if (cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(entity, cursor.getString(index));
                } else if (type == int.class) {
                    field.setInt(entity, cursor.getInt(index));
                } else if (type == boolean.class) {
                    // Any non-zero stored value reads as true.
                    field.setBoolean(entity, cursor.getInt(index) != 0);
                }
            }
            return entity;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
    }

    /**
     * Inserts the row, or replaces the row with the same id. A null field is stored as NULL.
     */
    public synchronized void newOrUpdate(T entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : mFields) {
                // field.get boxes primitives, which is why int and boolean arrive as Integer and
                // Boolean below.
                Object value = field.get(entity);
                if (value == null) {
                    // Only String fields can be null here, because primitive fields always box to
                    // a value.
                    values.putNull(field.getName());
                } else if (value instanceof String) {
                    values.put(field.getName(), (String) value);
                } else if (value instanceof Integer) {
                    values.put(field.getName(), (Integer) value);
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // CONFLICT_REPLACE drops the conflicting row and inserts the new one, so saving id "1"
        // twice leaves a single row holding only the second object's values.
        mHelper.getWritableDatabase().insertWithOnConflict(mTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
