/*
 * Writes a non-numeric highScore into the file under a temporary home. A manager must read it as
 * 0, refuse an offer of 0 because it is no higher, and accept 1200. A new manager then reads 1200
 * back from the file.
 */
package com.obvitia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HighScoreManagerTest {

    @Test
    void anUnreadableFileCountsAsNoScoreAndTheNextRecordReplacesIt(@TempDir Path home) throws Exception {
        System.setProperty("user.home", home.toString());
        Path file = home.resolve(".pinball-game/highscore.properties");
        Files.createDirectories(file.getParent());
        Files.write(file, "highScore=beaucoup\n".getBytes("ISO-8859-1"));

        HighScoreManager scores = new HighScoreManager();
        assertEquals(0, scores.getHighScore());
        assertFalse(scores.offer(0));
        assertTrue(scores.offer(1200));
        assertEquals(1200, new HighScoreManager().getHighScore());
    }
}
