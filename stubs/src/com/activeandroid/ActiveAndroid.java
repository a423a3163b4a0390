// Stand-in for ActiveAndroid's entry point (ActiveAndroid is not served): one SQLite database
// through android.database.sqlite; tables are made from the annotated model classes on first use.
// Column fields may be String, int/Integer or long/Long (what the app's models use).
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> created = new HashSet<Class<?>>();

    private ActiveAndroid() {
    }

    /** Opens the database of this context, closing one opened before. */
    public static synchronized void initialize(Context context) {
        dispose();
        // Name and version are fixed here; ActiveAndroid reads them from the manifest's AA_DB_NAME
        // and AA_DB_VERSION meta-data.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "ActiveAndroid.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized void dispose() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        created.clear();
    }

    /** The database with the table of the given model class in it. */
    public static synchronized SQLiteDatabase database(Class<?> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Tables are made on a model's first use here, not for all models when the database opens
        // as in ActiveAndroid.
        if (created.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                sql.append(", ").append(field.getAnnotation(Column.class).name())
                        .append(field.getType() == String.class ? " TEXT" : " INTEGER");
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    public static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    /** The rows of the cursor as models of the given class; closes the cursor. */
    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> load(Class<?> type, Cursor cursor) {
        List<T> list = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                Model model = (Model) type.newInstance();
                model.id = cursor.getLong(cursor.getColumnIndex("id"));
                for (Field field : columns(type)) {
                    int i = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                    Class<?> t = field.getType();
                    if (cursor.isNull(i)) {
                        continue;
                    } else if (t == String.class) {
                        field.set(model, cursor.getString(i));
                    } else if (t == int.class || t == Integer.class) {
                        field.set(model, cursor.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        field.set(model, cursor.getLong(i));
                    }
                }
                list.add((T) model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    static Set<Field> columns(Class<?> type) {
        Set<Field> fields = new HashSet<Field>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
