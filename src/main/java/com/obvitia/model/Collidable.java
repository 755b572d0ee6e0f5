package com.obvitia.model;

/**
 * Anything the ball can strike implements this. {@link #collide(Ball)} performs
 * the position correction and velocity response and returns the score awarded
 * for the hit.
 */
public interface Collidable {
    /**
     * Resolves a collision between this object and the ball.
     *
     * @return score awarded, or -1 if no collision occurred.
     */
    int collide(Ball ball);
}
