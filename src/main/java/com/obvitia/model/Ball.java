package com.obvitia.model;

import com.obvitia.physics.Vector2D;
import com.obvitia.theme.Theme;
import com.obvitia.util.Constants;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RadialGradientPaint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * The pinball ball. Position and velocity use {@link Vector2D}.
 */
public class Ball implements Entity {

    private Vector2D position;
    private Vector2D velocity;
    private final double radius;
    private boolean active;

    public Ball(double x, double y) {
        this.position = new Vector2D(x, y);
        this.velocity = new Vector2D(0, 0);
        // Radius is fixed. Collision code reads it through getRadius.
        this.radius = Constants.BALL_RADIUS;
        this.active = true;
    }

    @Override
    public void update(double dt) {
        // An inactive ball neither moves nor draws.
        if (!active) return;

        // Gravity pulls the ball down the table.
        velocity.y += Constants.GRAVITY * dt;

        // Clamp speed.
        double speed = velocity.length();
        // The cap is applied after gravity, so one step moves at most 1400 * dt. At dt = 1/60 that
        // is about 23 px, more than the 19 px diameter.
        if (speed > Constants.MAX_BALL_SPEED) {
            velocity = velocity.normalize().scale(Constants.MAX_BALL_SPEED);
        }

        // Velocity changes before position, so this step already includes this frame's gravity.
        position.addLocal(velocity.scale(dt));

        // Very slight rolling friction.
        velocity.scaleLocal(Constants.VELOCITY_DAMPING);
    }

    @Override
    public void render(Graphics2D g2d, Theme theme) {
        if (!active) return;

        // Metallic radial gradient gives the ball a sense of depth.
        // The gradient centre sits 0.3 radius up and left of the ball centre, which places the
        // highlight there.
        Point2D center =
            new Point2D.Double(position.x - radius * 0.3, position.y - radius * 0.3);
        RadialGradientPaint paint = new RadialGradientPaint(
            center, (float) (radius * 1.8),
            new float[] {0f, 1f},
            new Color[] {theme.getBallHighlightColor(), theme.getBallColor()}
        );
        g2d.setPaint(paint);

        Ellipse2D.Double shape = new Ellipse2D.Double(
            position.x - radius, position.y - radius, radius * 2, radius * 2);
        g2d.fill(shape);
    }

    /**
     * Returns the live vector. Collision code moves the ball by mutating it in place.
     */
    public Vector2D getPosition() { return position; }
    public void setPosition(double x, double y) { position.set(x, y); }

    public Vector2D getVelocity() { return velocity; }
    public void setVelocity(double vx, double vy) { velocity.set(vx, vy); }

    public double getRadius() { return radius; }

    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
}
