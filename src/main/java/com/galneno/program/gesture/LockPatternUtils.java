/*
 * Stores two digests in the private lock_pattern preferences: the confirmed gesture and a
 * temporary first drawing. The save methods write a digest, and the check methods compare a new
 * drawing against the stored one. All writes use commit, so each write has finished before the
 * call returns.
 */
package com.galneno.program.gesture;

import android.content.Context;
import android.content.SharedPreferences;

import com.galneno.program.utils.EncryptUtils;

import java.util.List;

/**
 * Keeps the gesture in SharedPreferences (as a digest of its cell order), so it survives restarts.
 * The "moment" pattern is the first drawing while a new gesture is being set.
 */
public class LockPatternUtils {
    private static final String KEY_PATTERN = "pattern";
    private static final String KEY_MOMENT = "pattern_moment";
    private final SharedPreferences prefs;

    public LockPatternUtils(Context context) {
        prefs = context.getSharedPreferences("lock_pattern", Context.MODE_PRIVATE);
    }

    private static String digest(List<LockPatternView.Cell> pattern) {
        StringBuilder cells = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            // Each cell becomes its index, row*3+column, from 0 to 8. For example, a stroke down
            // the left column, (0,0),(1,0),(2,0), becomes "036" before it is passed to
            // EncryptUtils.encrypt.
            cells.append(cell.getRow() * 3 + cell.getColumn());
        }
        return EncryptUtils.encrypt(cells.toString());
    }

    /** 1 = same as the stored pattern, 0 = different, -1 = none stored. */
    private int check(String key, List<LockPatternView.Cell> pattern) {
        String stored = prefs.getString(key, null);
        if (stored == null) {
            return -1;
        }
        // A null pattern counts as a mismatch (0), not as missing; the -1 result depends only on
        // whether anything is stored.
        return pattern != null && stored.equals(digest(pattern)) ? 1 : 0;
    }

    public void saveLockPatternMoment(List<LockPatternView.Cell> pattern) {
        prefs.edit().putString(KEY_MOMENT, digest(pattern)).commit();
    }

    public int checkPatternMonent(List<LockPatternView.Cell> pattern) {
        return check(KEY_MOMENT, pattern);
    }

    public void clearLockMonent() {
        prefs.edit().remove(KEY_MOMENT).commit();
    }

    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        // Both changes go into one commit, so the temporary digest is gone once the confirmed one
        // is saved.
        prefs.edit().putString(KEY_PATTERN, digest(pattern)).remove(KEY_MOMENT).commit();
    }

    public int checkPattern(List<LockPatternView.Cell> pattern) {
        return check(KEY_PATTERN, pattern);
    }

    public void clearLock() {
        prefs.edit().remove(KEY_PATTERN).commit();
    }
}
