// Stand-in for ActiveAndroid's From clause (ActiveAndroid is not served): where/and conditions
// with their values bound as parameters, an order, and execution through android.database.sqlite.
package com.activeandroid.query;

import android.database.DatabaseUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<?> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();
    private String orderBy;

    From(Class<?> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... values) {
        where.setLength(0);
        args.clear();
        return and(clause, values);
    }

    public From and(String clause, Object... values) {
        where.append(where.length() == 0 ? "(" : " AND (").append(clause).append(')');
        for (Object value : values) {
            args.add(String.valueOf(value));
        }
        return this;
    }

    public From orderBy(String order) {
        orderBy = order;
        return this;
    }

    /** The matching rows for a Select; for a Delete, removes them and returns null. */
    public <T extends Model> List<T> execute() {
        String table = ActiveAndroid.tableName(type);
        String selection = where.length() == 0 ? null : where.toString();
        String[] selectionArgs = args.toArray(new String[0]);
        if (delete) {
            ActiveAndroid.database(type).delete(table, selection, selectionArgs);
            return null;
        }
        return ActiveAndroid.load(type, ActiveAndroid.database(type)
                .query(table, null, selection, selectionArgs, null, null, orderBy));
    }

    public int count() {
        return (int) DatabaseUtils.queryNumEntries(ActiveAndroid.database(type), ActiveAndroid.tableName(type),
                where.length() == 0 ? null : where.toString(), args.toArray(new String[0]));
    }
}
