/*
 * Builds the main menu: each constructor call appends three 200-wide, 40-high buttons at x 380
 * (centred on 960) and y 50, 100 and 150 to the static button list. draw paints the menu
 * background and those buttons in logical coordinates. GamePanel.menuOnTouchEvent activates a
 * button when a finger is released over it.
 */
package se.dralarex.cardgame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.ArrayList;

public class Menu {
    public static ArrayList<Button> buttons = new ArrayList<Button>();

    public Menu() {
        int currentHeight = 50;
        buttons.add(new Button("Continue game", GamePanel.WIDTH/2 - 100, currentHeight, 200, 40));
        buttons.add(new Button("New game", GamePanel.WIDTH/2 - 100, currentHeight+=50, 200, 40));
        buttons.add(new Button("Tutorial", GamePanel.WIDTH/2 - 100, currentHeight+=50, 200, 40));
    }

    public void update() {

    }

    public void draw(Canvas canvas) {

        final int savedState = canvas.save();
        canvas.scale(Game.scaleFactorX, Game.scaleFactorY);

        Bitmap bg;
        // The background is decoded from resources on each draw call.
        bg = BitmapFactory.decodeResource(GamePanel.context.getResources(), R.drawable.menu_bg);
        canvas.drawBitmap(bg, 0, 0, null);

        for(Button b : buttons) {
            b.draw(canvas);
        }

        canvas.restoreToCount(savedState);
    }
}
