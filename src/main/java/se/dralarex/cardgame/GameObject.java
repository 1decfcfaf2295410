package se.dralarex.cardgame;

import android.graphics.Rect;

/**
 * Base of everything placed in the 960x540 game space: a position, a speed and a size.
 */
public abstract class GameObject {
    public int x;
    public int y;
    public int dx;
    public int dy;
    public int width;
    public int height;

    public Rect getRectangle() {
        return new Rect(x, y, x + width, y + height);
    }
}
