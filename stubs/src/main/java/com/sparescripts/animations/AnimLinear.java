/* Stand-in for com.sparescripts.animations.AnimLinear, an outside library that no registry serves:
   moves the zoom level of a canvas linearly from one value to another over a fixed time, one step per
   Swing timer tick, keeping the centre of the view where it is. */
package com.sparescripts.animations;

import com.sparescripts.draw.DrawCanvas;

import javax.swing.Timer;
import java.awt.geom.Point2D;

public class AnimLinear {
    private float startValue = 0;
    private float endValue = 0;
    /** Milliseconds between two steps. */
    private float stepTime = 10;
    /** Decimal places the animated value is rounded to. */
    private int precision = 4;
    private int duration = 0;

    public void setAnimationValues(float startValue, float endValue, float stepTime, int precision) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.stepTime = stepTime;
        this.precision = precision;
    }

    public void setAbsDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Starts animating the zoom level of the canvas.
     */
    public void setAnimation(DrawCanvas canvas) {
        Point2D.Float center = canvas.getCenterOfView();
        float cx = center.x;
        float cy = center.y;
        if (!AnimationManager.isActive() || duration <= 0) {
            canvas.setCenterOfView(cx, cy, endValue);
            canvas.redraw();
            return;
        }
        long start = System.currentTimeMillis();
        Timer timer = new Timer(Math.max(1, (int) stepTime), null);
        timer.addActionListener(e -> {
            float t = Math.min(1f, (System.currentTimeMillis() - start) / (float) duration);
            canvas.setCenterOfView(cx, cy, round(startValue + (endValue - startValue) * t));
            canvas.redraw();
            if (t >= 1f) {
                timer.stop();
            }
        });
        timer.start();
    }

    private float round(float v) {
        double f = Math.pow(10, precision);
        return (float) (Math.round(v * f) / f);
    }
}
