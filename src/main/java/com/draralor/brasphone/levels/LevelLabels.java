/*
 * Maps integer scores to localized label strings by inclusive upper bounds. Each method looks up a
 * string resource through the given Context, and an out-of-range low value yields an empty string.
 */
package com.draralor.brasphone.levels;

import android.content.Context;

import com.draralor.brasphone.R;

public class LevelLabels {
    public static String scoreGradeLabel(Context ctx, int score) {
        String grade = "";
        // Negative scores give "". 0–25 gives public_middle, 26–50 public_common, 51–75
        // public_high, and anything above public_very_high.
        if (score >= 0) {
            if (score <= 25) {
                grade = ctx.getString(R.string.public_middle);
            } else if (score <= 50) {
                grade = ctx.getString(R.string.public_common);
            } else if (score <= 75) {
                grade = ctx.getString(R.string.public_high);
            } else {
                grade = ctx.getString(R.string.public_very_high);
            }
        }
        return grade;
    }

    public static String fatigueLabel(Context ctx, int fatigue) {
        String text = "";
        if (fatigue >= 0) {
            // The bands are 0–33, 34–66 and 67 and up, e.g. 66 is little_tired and 67 is
            // very_tired.
            if (fatigue <= 33) {
                text = ctx.getString(R.string.public_relaxed);
            } else if (fatigue <= 66) {
                text = ctx.getString(R.string.public_little_tired);
            } else {
                text = ctx.getString(R.string.public_very_tired);
            }
        }
        return text;
    }

    public static String qualityLabel(Context ctx, int quality) {
        String grade = "";
        // Zero is treated like a negative value here and returns "", unlike the other methods,
        // which accept 0.
        if (quality > 0) {
            if (quality <= 25) {
                grade = ctx.getString(R.string.public_not_good);
            } else if (quality <= 50) {
                grade = ctx.getString(R.string.public_commonly);
            } else if (quality <= 75) {
                grade = ctx.getString(R.string.public_good);
            } else {
                grade = ctx.getString(R.string.public_very_good);
            }
        }
        return grade;
    }

    public static String scoreLevelLabel(Context ctx, int score) {
        String grade = "";
        if (score >= 0) {
            if (score <= 25) {
                grade = ctx.getString(R.string.public_low);
            } else if (score <= 50) {
                grade = ctx.getString(R.string.public_middle);
            } else if(score <= 70){
                grade = ctx.getString(R.string.public_common);
            }else{
                grade = ctx.getString(R.string.public_high);
            }
        }
        return grade;
    }
}
