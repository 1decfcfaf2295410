/*
 * Runs a fixed-rate loop. Each pass locks the surface's canvas, ticks the current screen while
 * holding the holder's lock, posts the canvas and then sleeps for whatever is left of the frame.
 * tick picks the screen by the value of Game.at and always updates before drawing, even without a
 * canvas, so it can be driven directly without a surface. Calling setRunning(false) ends the loop
 * after the pass in progress.
 */
package se.dralarex.cardgame;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * The game loop. While running it ticks the screen that Game.at names, 30 times a second.
 */
public class MainThread extends Thread {
    public static final int FPS = 30;
    private final SurfaceHolder surfaceHolder;
    private final GamePanel gamePanel;
    private volatile boolean running;

    public MainThread(SurfaceHolder surfaceHolder, GamePanel gamePanel) {
        this.surfaceHolder = surfaceHolder;
        this.gamePanel = gamePanel;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        // Integer division gives 33 ms per frame, so the real rate is slightly above 30.
        long targetTime = 1000 / FPS;
        while (running) {
            long startTime = System.nanoTime() / 1000000;
            // When no canvas is available the tick still updates the game state; only drawing and
            // posting are skipped.
            Canvas canvas = surfaceHolder.lockCanvas();
            synchronized (surfaceHolder) {
                tick(canvas);
            }
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
            // A 10 ms frame sleeps 23 ms. A frame that takes 33 ms or more does not sleep at all,
            // so a slow frame lowers the rate rather than being made up later.
            long waitTime = targetTime - (System.nanoTime() / 1000000 - startTime);
            if (waitTime > 0) {
                try {
                    sleep(waitTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One update of the current screen, then its drawing when there is a canvas.
     */
    public void tick(Canvas canvas) {
        if (Game.at == "Menu") {
            GamePanel.menu.update();
            if (canvas != null) {
                GamePanel.menu.draw(canvas);
            }
        } else if (Game.at == "Game") {
            gamePanel.update();
            if (canvas != null) {
                gamePanel.draw(canvas);
            }
        } else if (Game.at == "Tutorial") {
            // The tutorial is drawn over the game screen.
            Tutorial.update();
            if (canvas != null) {
                gamePanel.draw(canvas);
                Tutorial.draw(canvas);
            }
        }
    }
}
