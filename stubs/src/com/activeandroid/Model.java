// Stand-in for ActiveAndroid's Model base class (ActiveAndroid is not served): saves one row
// of the subclass's table, its @Column fields as the columns.
package com.activeandroid;

import android.content.ContentValues;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {
    Long id;

    /** Inserts the row, or updates it once it has an id; returns the id (-1 on failure). */
    public final long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.columns(getClass())) {
                Object value = field.get(this);
                String name = field.getAnnotation(Column.class).name();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Number) {
                    // Every Number is stored as a long, so a double loses its fraction;
                    // ActiveAndroid keeps it as REAL.
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = ActiveAndroid.tableName(getClass());
        if (id == null) {
            id = ActiveAndroid.database(getClass()).insert(table, null, values);
        } else {
            ActiveAndroid.database(getClass()).update(table, values, "id=?", new String[] {id.toString()});
        }
        return id;
    }
}
