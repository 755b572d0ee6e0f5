/*
 * Maps keyboard events to game actions: left or Z and right or M hold the two flippers up, space
 * or down charge and release the launcher, and P, T, S and Enter pause, switch theme, mute and
 * start a new game. A set of currently held key codes makes those four toggles fire only on the
 * first press, so repeated keyPressed events that arrive while a key stays down do not flip them
 * back and forth. keyReleased clears the key from that set and lowers the flippers or releases the
 * launch.
 */
package com.obvitia.input;

import com.obvitia.audio.SoundManager;
import com.obvitia.core.GameEngine;
import com.obvitia.theme.ThemeManager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

/**
 * Translates raw keyboard events into high-level game actions.
 */
public class InputHandler extends KeyAdapter {

    /**
     * Callback run on the first Enter press; the handler only calls it and leaves building the
     * game to the implementer.
     */
    public interface NewGameAction {
        void startNewGame();
    }

    private final GameEngine engine;
    private final ThemeManager themeManager;
    private final SoundManager soundManager;
    private final NewGameAction newGameAction;
    /**
     * Key codes pressed and not yet released; add returns false for a code already present, which
     * marks a repeat.
     */
    private final Set<Integer> heldKeys = new HashSet<>();

    public InputHandler(GameEngine engine,
                        ThemeManager themeManager,
                        SoundManager soundManager,
                        NewGameAction newGameAction) {
        this.engine = engine;
        this.themeManager = themeManager;
        this.soundManager = soundManager;
        this.newGameAction = newGameAction;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        int code = e.getKeyCode();
        // True only when the code was not already held, so a second keyPressed before keyReleased
        // yields false.
        boolean firstPress = heldKeys.add(code);

        switch (code) {
            // Flipper and launch keys act on every press event, repeats included, and are undone
            // in keyReleased.
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_Z:
                engine.setLeftFlipper(true);
                break;
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_M:
                engine.setRightFlipper(true);
                break;
            case KeyEvent.VK_SPACE:
            case KeyEvent.VK_DOWN:
                engine.requestLaunchCharge();
                break;
            case KeyEvent.VK_P:
                // Example: holding P through ten repeat events toggles pause once, since only the
                // first event finds P absent from heldKeys.
                if (firstPress) engine.togglePaused();
                break;
            case KeyEvent.VK_T:
                if (firstPress) themeManager.toggleTheme();
                break;
            case KeyEvent.VK_S:
                if (firstPress) soundManager.toggleMuted();
                break;
            case KeyEvent.VK_ENTER:
                if (firstPress) newGameAction.startNewGame();
                // Consumed so the Nouvelle partie menu accelerator does not start a second game.
                e.consume();
                break;
            default:
                break;
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        int code = e.getKeyCode();
        // Removing the code re-arms the first-press check for the next press of this key.
        heldKeys.remove(code);

        switch (code) {
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_Z:
                engine.setLeftFlipper(false);
                break;
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_M:
                engine.setRightFlipper(false);
                break;
            case KeyEvent.VK_SPACE:
            case KeyEvent.VK_DOWN:
                // Either launch key calls for the release, so with space and down both held the
                // first one let go triggers it.
                engine.requestLaunchRelease();
                break;
            default:
                break;
        }
    }
}
