package com.obvitia.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Persists the best score across sessions in a small properties file located in
 * the user's home directory. Failures are silently ignored (the game still works
 * with a session-only high score if the file cannot be read or written).
 */
public class HighScoreManager {

    private static final String DIR_NAME = ".pinball-game";
    private static final String FILE_NAME = "highscore.properties";
    private static final String KEY = "highScore";

    private final File file;
    private long highScore;

    public HighScoreManager() {
        // Falls back to the working directory when user.home is not set.
        File dir = new File(System.getProperty("user.home", "."), DIR_NAME);
        // The mkdirs result is ignored. If it fails, load returns 0 and save's IOException is
        // swallowed.
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        this.file = new File(dir, FILE_NAME);
        // Loaded once at construction, and only raised after that.
        this.highScore = load();
    }

    /** Returns the current best score. */
    public long getHighScore() {
        return highScore;
    }

    /**
     * Records a candidate score; the high score is updated and persisted only if
     * the candidate exceeds it.
     *
     * @return true if a new high score was set.
     */
    public boolean offer(final long score) {
        // Strictly greater, so a tie is not a new record. Scores at or below 0 never beat an empty
        // file.
        if (score > highScore) {
            highScore = score;
            // Rewrites the file on every new record, on the caller's thread.
            save();
            return true;
        }
        return false;
    }

    private long load() {
        if (!file.exists()) {
            return 0L;
        }
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            props.load(in);
            // A missing key reads as 0.
            String value = props.getProperty(KEY, "0");
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0L;
        } finally {
            closeQuietly(in);
        }
    }

    private void save() {
        Properties props = new Properties();
        props.setProperty(KEY, String.valueOf(highScore));
        OutputStream out = null;
        try {
            // Truncates the file. An empty file later loads as 0.
            out = new FileOutputStream(file);
            props.store(out, "Pinball Game - meilleur score");
        } catch (IOException e) {
            // Persisting is a convenience; ignore failures.
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(final Closeable c) {
        if (c != null) {
            try {
                // Close failures are swallowed so they cannot replace the result or the original
                // exception.
                c.close();
            } catch (IOException ignored) {
                // best effort
            }
        }
    }
}
