/*
 * Buckets a score into a level from 0 to 6 using fixed thresholds. Zero and negative scores give
 * 0, and scores above 150 give 6.
 */
package com.draralor.brasphone.levels;

public class ScoreLevels {

    public static int levelOf(int score) {
        int level = 0;
        if (score <= 0) {
            level = 0;
        } else if (score <= 50) {
            level = 1;
        } else if (score < 60) {
            level = 2;
        } else if (score <= 100) {
            level = 3;
        } else if (score <= 120) {
            level = 4;
        } else if (score <= 150) {
            level = 5;
        } else {
            level = 6;
        }
        return level;
    }

}
