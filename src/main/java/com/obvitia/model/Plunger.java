package com.obvitia.model;

import com.obvitia.physics.Vector2D;
import com.obvitia.theme.Theme;
import com.obvitia.util.Constants;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * The plunger lives in the launch lane. Holding fire "charges" a spring; the
 * launch velocity scales with how far the plunger is pulled back.
 */
public class Plunger implements Entity {

    private final double laneCenterX;
    private final double restY;          // y coordinate of plunger head at rest
    private double pullAmount;           // 0..90
    private boolean charging;

    public Plunger(double laneCenterX, double restY) {
        this.laneCenterX = laneCenterX;
        this.restY = restY;
        this.pullAmount = 0;
        this.charging = false;
    }

    /**
     * Only sets the flag. Pull grows in update.
     */
    public void startCharge() { charging = true; }

    /**
     * Releases the spring.
     *
     * @return launch speed imparted on the ball.
     */
    public double release() {
        charging = false;
        // Launch speed is linear in pull. A full 90 gives 990.
        double speed = pullAmount * Constants.PLUNGER_LAUNCH_FACTOR;
        // Pull resets, so a second release without charging returns 0.
        pullAmount = 0;
        return speed;
    }

    public boolean isCharging() { return charging; }
    public double getPullAmount() { return pullAmount; }
    public double getLaneCenterX() { return laneCenterX; }
    public double getRestY() { return restY; }

    /** True if a ball in the launch lane is in capture range. */
    public boolean isWithinCaptureZone(Vector2D ballPosition, double captureRadius) {
        double dx = ballPosition.x - laneCenterX;
        double dy = ballPosition.y - restY;
        // The capture box is asymmetric. With captureRadius 10 it spans x within 10 of the lane
        // centre and y from 40 above restY to 20 below it.
        return Math.abs(dx) < captureRadius
            && dy > -captureRadius * 4 && dy < captureRadius * 2;
    }

    @Override
    public void update(double dt) {
        // Pull grows 260 per second, so charging from 0 to the 90 cap takes about 0.35 s.
        if (charging && pullAmount < Constants.PLUNGER_MAX_PULL) {
            pullAmount += Constants.PLUNGER_CHARGE_SPEED * dt;
            if (pullAmount > Constants.PLUNGER_MAX_PULL) {
                pullAmount = Constants.PLUNGER_MAX_PULL;
            }
        }
    }

    @Override
    public void render(Graphics2D g2d, Theme theme) {
        // The head is offset from restY by pullAmount. The rod always reaches 60 below restY.
        double headY = restY - pullAmount;
        g2d.setColor(theme.getPlungerColor());
        g2d.setStroke(new BasicStroke(6f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g2d.draw(new Line2D.Double(
            laneCenterX, headY, laneCenterX, restY + 60));
        g2d.setColor(theme.getPlungerFillColor());
        g2d.fill(new Rectangle2D.Double(
            laneCenterX - 9, headY - 6, 18, 14));
    }
}
