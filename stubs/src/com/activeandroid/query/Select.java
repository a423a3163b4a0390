// Stand-in for ActiveAndroid's Select query builder (ActiveAndroid is not served).
package com.activeandroid.query;

public final class Select {
    public From from(Class<?> table) {
        return new From(table, false);
    }
}
