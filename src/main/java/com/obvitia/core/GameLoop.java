package com.obvitia.core;

import com.obvitia.util.Constants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Fixed-timestep game loop. Every 1000 / {@link Constants#TARGET_FPS} ms it adds the real elapsed
 * time to an accumulator, advances the engine by {@link Constants#FRAME_TIME_SECONDS} while a
 * whole step is due (at most {@link Constants#MAX_UPDATES_PER_FRAME} times; a larger backlog is
 * dropped), then calls the frame callback.
 *
 * <p>It ticks on the Swing event thread, like the key handlers and menus, so the engine is only
 * ever touched from one thread.
 */
public class GameLoop {

    /** Called once per frame, after the simulation steps. */
    public interface FrameCallback {
        void onFrame();
    }

    private final GameEngine engine;
    private final FrameCallback callback;
    private final Timer timer;

    private long lastTickNanos;
    private double accumulator;

    public GameLoop(GameEngine engine, FrameCallback callback) {
        this.engine = engine;
        this.callback = callback;
        this.timer = new Timer(1000 / Constants.TARGET_FPS, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tick();
            }
        });
    }

    public void start() {
        lastTickNanos = System.nanoTime();
        accumulator = 0;
        timer.start();
    }

    public void stop() {
        timer.stop();
    }

    private void tick() {
        long now = System.nanoTime();
        accumulator += (now - lastTickNanos) / 1e9;
        lastTickNanos = now;

        int updates = 0;
        while (accumulator >= Constants.FRAME_TIME_SECONDS
                && updates < Constants.MAX_UPDATES_PER_FRAME) {
            engine.update(Constants.FRAME_TIME_SECONDS);
            accumulator -= Constants.FRAME_TIME_SECONDS;
            updates++;
        }
        // Whatever is still due after the cap is dropped, so a stall does not speed up the game.
        if (accumulator >= Constants.FRAME_TIME_SECONDS) {
            accumulator = 0;
        }
        callback.onFrame();
    }
}
