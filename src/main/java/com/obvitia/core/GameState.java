package com.obvitia.core;

/**
 * High-level state of the pinball machine.
 */
public enum GameState {

    /** A ball is resting in the plunger lane waiting for the player to launch it. */
    READY_TO_LAUNCH,

    /** The ball is in play and the player is flipping for points. */
    PLAYING,

    /** All lives are spent; waiting for the player to start a new game. */
    GAME_OVER
}
