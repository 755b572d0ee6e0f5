package com.obvitia;

import com.obvitia.audio.SoundManager;
import com.obvitia.core.GameEngine;
import com.obvitia.input.InputHandler;
import com.obvitia.model.Table;
import com.obvitia.theme.ThemeManager;
import com.obvitia.ui.GamePanel;
import com.obvitia.util.Constants;
import com.obvitia.util.HighScoreManager;

import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's parts joined as MainFrame joins them, with user.home in a test folder, driven by key
 * events and simulated time.
 */
public class TestGame {

    public final Table table = new Table();
    public final SoundManager sound = new SoundManager();
    public final ThemeManager themes = new ThemeManager(true);
    public final GameEngine engine;
    public final GamePanel panel;
    public final InputHandler input;
    /** What the engine's listener heard: scores, and for each game over whether it was a record. */
    public final List<Long> scores = new ArrayList<>();
    public final List<Boolean> records = new ArrayList<>();

    public TestGame(Path home) {
        System.setProperty("user.home", home.toString());
        engine = new GameEngine(table, sound, new HighScoreManager());
        panel = new GamePanel(engine, themes);
        input = new InputHandler(engine, themes, sound, engine::startNewGame);
        panel.addKeyListener(input);
        engine.setListener(new GameEngine.GameEventListener() {
            @Override public void onScoreChanged(long score) { scores.add(score); }
            @Override public void onBallLost(int ballsRemaining) { }
            @Override public void onBallServed(int ballNumber) { }
            @Override public void onGameOver(long finalScore, boolean isNewHigh) { records.add(isNewHigh); }
        });
    }

    public void press(int keyCode) {
        input.keyPressed(key(KeyEvent.KEY_PRESSED, keyCode));
    }

    public void release(int keyCode) {
        input.keyReleased(key(KeyEvent.KEY_RELEASED, keyCode));
    }

    public void tap(int keyCode) {
        press(keyCode);
        release(keyCode);
    }

    /** Advances the engine by the loop's fixed steps. */
    public void run(double seconds) {
        for (double t = 0; t < seconds; t += Constants.FRAME_TIME_SECONDS) {
            engine.update(Constants.FRAME_TIME_SECONDS);
        }
    }

    /** Puts the ball still at (x, y) and runs one step. */
    public void hitAt(double x, double y) {
        engine.getBall().setPosition(x, y);
        engine.getBall().setVelocity(0, 0);
        run(Constants.FRAME_TIME_SECONDS / 2);
    }

    /** Drains the ball in play. */
    public void drain() {
        hitAt(240, 900);
    }

    private KeyEvent key(int id, int keyCode) {
        return new KeyEvent(panel, id, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED);
    }
}
