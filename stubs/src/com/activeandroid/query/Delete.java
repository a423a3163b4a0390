// Stand-in for ActiveAndroid's Delete query builder (ActiveAndroid is not served).
package com.activeandroid.query;

public final class Delete {
    public From from(Class<?> table) {
        return new From(table, true);
    }
}
