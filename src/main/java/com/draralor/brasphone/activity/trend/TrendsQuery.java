/*
 * Starts one trend request per period; results arrive later, not returned.
 */
package com.draralor.brasphone.activity.trend;

public interface TrendsQuery {
    void queryDay();

    void queryWeek();

    void queryMonth();

    void queryYear();
}
