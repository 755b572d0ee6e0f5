package com.obvitia.model;

import com.obvitia.physics.CollisionUtils;
import com.obvitia.physics.Segment;
import com.obvitia.physics.Vector2D;
import com.obvitia.theme.Theme;
import com.obvitia.util.Constants;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

/**
 * Two-state flipper. Its world-space tip is computed from the pivot and angle
 * each frame, so the tip always traces an arc.
 */
public class Flipper implements Entity {

    public enum Side { LEFT, RIGHT }

    private final Vector2D pivot;
    private final double length;
    private final double thickness;
    private final Side side;

    private final double restAngle;
    private final double activeAngle;
    private double currentAngle;
    private double angularVelocity;   // radians per second (signed)

    private boolean pressed;

    public Flipper(double pivotX, double pivotY, Side side) {
        this.pivot = new Vector2D(pivotX, pivotY);
        this.length = Constants.FLIPPER_LENGTH;
        this.thickness = Constants.FLIPPER_THICKNESS;
        this.side = side;

        // Side only chooses which pair of rest and active angles this flipper swings between.
        if (side == Side.LEFT) {
            this.restAngle = Constants.FLIPPER_REST_ANGLE_LEFT;
            this.activeAngle = Constants.FLIPPER_ACTIVE_ANGLE_LEFT;
        } else {
            this.restAngle = Constants.FLIPPER_REST_ANGLE_RIGHT;
            this.activeAngle = Constants.FLIPPER_ACTIVE_ANGLE_RIGHT;
        }
        this.currentAngle = restAngle;
        this.angularVelocity = 0;
        this.pressed = false;
    }

    /**
     * Only sets the target. The angle moves toward it in update.
     */
    public void setPressed(boolean pressed) { this.pressed = pressed; }
    public boolean isPressed() { return pressed; }

    @Override
    public void update(double dt) {
        double target = pressed ? activeAngle : restAngle;
        double diff = target - currentAngle;
        // The angle moves at most FLIPPER_ANGULAR_SPEED * dt per update.
        double maxStep = Constants.FLIPPER_ANGULAR_SPEED * dt;
        double previousAngle = currentAngle;

        // Within one step it lands exactly on target, so it never overshoots and jitters.
        // angularVelocity then comes from the actual change, and it is 0 once the flipper rests or
        // when dt is near zero.
        if (Math.abs(diff) <= maxStep) {
            currentAngle = target;
        } else {
            currentAngle += Math.signum(diff) * maxStep;
        }
        // Derived angular velocity is what imparts "snap" to the ball.
        angularVelocity = (dt > 1e-9) ? (currentAngle - previousAngle) / dt : 0;
    }

    /** World-space tip of the flipper. */
    public Vector2D getTip() {
        // The tip is recomputed from the current angle on every call and never stored.
        return pivot.add(Vector2D.fromAngle(currentAngle, length));
    }

    /** Segment representing the flipper's striking face. */
    public Segment getSegment() {
        return new Segment(pivot, getTip());
    }

    /**
     * Tests collision with the ball and, if struck, reflects the ball using
     * both its current velocity and the flipper's surface velocity (derived
     * from angular velocity).
     */
    public boolean collide(Ball ball) {
        // Adding half the thickness treats the flipper as a rounded bar around its centre line,
        // matching the round-capped stroke of width thickness drawn in render.
        double effectiveRadius = ball.getRadius() + thickness / 2.0;
        CollisionUtils.CollisionInfo hit = CollisionUtils.circleSegment(
            ball.getPosition(), effectiveRadius, getSegment());
        if (hit == null) return false;

        // Push ball out so it never sinks into the flipper geometry.
        ball.getPosition().addLocal(hit.normal.scale(hit.penetration));

        // Surface velocity = omega x r (2D cross product with scalar omega):
        // v = (-omega * r.y, omega * r.x), scaled up for extra snap.
        Vector2D contactRelative = hit.contactPoint.sub(pivot);
        // Speed is omega times the distance from the pivot. At 20 rad/s and 50 px this gives 1000
        // px/s, then 1350 after the 1.35 boost.
        Vector2D tipVelocity = new Vector2D(
            -angularVelocity * contactRelative.y,
             angularVelocity * contactRelative.x)
            .scale(Constants.FLIPPER_KICK_MULTIPLIER);

        // Reflect the ball's velocity relative to the moving surface.
        Vector2D relative = ball.getVelocity().sub(tipVelocity);
        // Restitution 0.35 is measured against the moving surface. A still flipper deadens the
        // ball, and a swinging one adds its surface velocity back in.
        Vector2D reflected = CollisionUtils.reflect(
            relative, hit.normal, Constants.FLIPPER_RESTITUTION);
        Vector2D newVelocity = reflected.add(tipVelocity);
        ball.setVelocity(newVelocity.x, newVelocity.y);
        return true;
    }

    @Override
    public void render(Graphics2D g2d, Theme theme) {
        // Draw a thick rotated line with round caps for a polished flipper look.
        AffineTransform old = g2d.getTransform();
        // Translate then rotate, so the flipper is drawn along +x from the pivot. The transform is
        // restored afterwards, but stroke and colour are not.
        g2d.translate(pivot.x, pivot.y);
        g2d.rotate(currentAngle);

        // The outline is 2 px wider and drawn first. The body covers it, leaving about 1 px of
        // outline on each side.
        g2d.setStroke(new BasicStroke((float) thickness + 2f,
            BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g2d.setColor(theme.getFlipperOutline());
        g2d.draw(new Line2D.Double(0, 0, length, 0));

        g2d.setStroke(new BasicStroke((float) thickness,
            BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g2d.setColor(theme.getFlipperColor());
        g2d.draw(new Line2D.Double(0, 0, length, 0));

        g2d.setTransform(old);
    }

    public Side getSide() { return side; }
    public Vector2D getPivot() { return pivot; }
}
