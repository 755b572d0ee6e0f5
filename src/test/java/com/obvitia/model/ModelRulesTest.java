/*
 * Tests single model parts without the engine, using chosen positions and time steps: how far the
 * plunger charges and where it captures, the target's cooldown, bumper rebound speeds, and where
 * the flipper stops.
 */
package com.obvitia.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvitia.physics.Vector2D;
import com.obvitia.util.Constants;

import org.junit.jupiter.api.Test;

class ModelRulesTest {

    @Test
    void thePlungerChargesUpToItsCapAndCapturesOnlyAroundItsRestPosition() {
        Plunger plunger = new Plunger(100, 500);
        plunger.startCharge();
        plunger.update(1);
        // A full second of charge must stop at 90 px. The first release returns 990, and a second
        // release with nothing charged returns 0.
        assertEquals(90, plunger.getPullAmount(), 1e-9);
        assertEquals(990, plunger.release(), 1e-9);
        assertEquals(0, plunger.release(), 1e-9);

        // The capture zone around the rest point (100, 500) takes a ball 10 px aside and 50 px
        // above it. It refuses 30 px aside, 110 px above and 60 px below.
        assertTrue(plunger.isWithinCaptureZone(new Vector2D(110, 450), 26));
        assertFalse(plunger.isWithinCaptureZone(new Vector2D(130, 500), 26));
        assertFalse(plunger.isWithinCaptureZone(new Vector2D(100, 390), 26));
        assertFalse(plunger.isWithinCaptureZone(new Vector2D(100, 560), 26));
    }

    @Test
    void aTargetScoresAgainOnlyOnceItsCooldownIsOver() {
        Target target = new Target(0, 0, 40, 0);
        Ball ball = new Ball(20, -5);
        // Target from (0, 0) to (40, 0); the ball is put back at (20, -5) before each call so
        // every call meets the same overlap.
        assertEquals(250, target.collide(ball));
        ball.setPosition(20, -5);
        assertEquals(0, target.collide(ball));

        target.update(0.5);
        ball.setPosition(20, -5);
        // After 0.5 s the target still refuses to score; after 0.7 s in all it scores again, so
        // the cooldown ends between the two.
        assertEquals(0, target.collide(ball));
        target.update(0.2);
        ball.setPosition(20, -5);
        assertEquals(250, target.collide(ball));
        // -1 marks a ball that is not touching the target at all, unlike the 0 of a touch during
        // cooldown.
        assertEquals(-1, target.collide(new Ball(20, -20)));
    }

    @Test
    void aBumperSendsASlowBallOutAtTheMinimumSpeedAndAFastOneHarder() {
        Bumper bumper = new Bumper(0, 0, 20);
        Ball slow = new Ball(0, -25);
        slow.setVelocity(0, 10);
        // A ball coming down at 10 px/s leaves straight up at 260, and it is pushed out to y =
        // -29.5. One coming at 400 leaves at 740, so a faster hit rebounds harder.
        assertEquals(100, bumper.collide(slow));
        assertEquals(0, slow.getVelocity().x, 1e-9);
        assertEquals(-260, slow.getVelocity().y, 1e-9);
        assertEquals(-29.5, slow.getPosition().y, 1e-9);

        Ball fast = new Ball(0, -25);
        fast.setVelocity(0, 400);
        bumper.collide(fast);
        assertEquals(-740, fast.getVelocity().y, 1e-9);
    }

    @Test
    void aFlipperStopsExactlyAtItsActiveAndRestAngles() {
        Flipper flipper = new Flipper(0, 0, Flipper.Side.RIGHT);
        flipper.setPressed(true);
        // A full second at angular speed must stop the tip exactly at the active angle (78 px from
        // the pivot), without passing it.
        flipper.update(1);
        Vector2D active = Vector2D.fromAngle(Constants.FLIPPER_ACTIVE_ANGLE_RIGHT, 78);
        assertEquals(active.x, flipper.getTip().x, 1e-9);
        assertEquals(active.y, flipper.getTip().y, 1e-9);

        flipper.setPressed(false);
        flipper.update(0.01);
        // A 0.01 s step back from the active angle moves by exactly speed times time, and a long
        // step stops exactly at rest.
        Vector2D partway = Vector2D.fromAngle(
                Constants.FLIPPER_ACTIVE_ANGLE_RIGHT - Constants.FLIPPER_ANGULAR_SPEED * 0.01, 78);
        assertEquals(partway.y, flipper.getTip().y, 1e-9);
        flipper.update(1);
        Vector2D rest = Vector2D.fromAngle(Constants.FLIPPER_REST_ANGLE_RIGHT, 78);
        assertEquals(rest.x, flipper.getTip().x, 1e-9);
        assertEquals(rest.y, flipper.getTip().y, 1e-9);
    }
}
