/*
 * A coloured label that rises 2 px per update and removes itself from GamePanel.text 3000 ms after
 * it was built. draw builds a bold Paint at size 20 each time.
 */
package se.dralarex.cardgame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

public class FloatingText extends GameObject {

	public int textSize = 20;
	public String text;
	public long startTime = System.nanoTime() / 1000000;
	public int colour;
	
	public FloatingText(String text, int x, int y, int colour) {
		this.text = text;
		this.x = x;
		this.y = y;
		dy = -2;
		this.colour = colour;
	}
	
	/**
	 * Places the text at 90,270 for the player or at 850,270 for the enemy. For any other owner, x
	 * and y keep their defaults and every card in the hand is given to the player.
	 */
	public FloatingText(String text, Player owner, int colour) {
		Log.e("FloatingText", "New Text");
		
		this.text = text;
		dy = -2;
		this.colour = colour;
		
		if(owner == GamePanel.player) {
			x = 90;
			y = 270;
		} else if (owner == GamePanel.enemy) {
			x = 850;
			y = 270;
		} else {
			for(Card c : GamePanel.cards) {
				c.owner = GamePanel.player;
			}
		}
		
		GamePanel.debug1 = String.valueOf(x);
		GamePanel.debug2 = String.valueOf(y);
	}
	
	public void update() {
		x += dx;
		y += dy;
		
		if(System.nanoTime() / 1000000 - startTime > 3000) {
			GamePanel.text.remove(this);
		}
	}
	
	public void draw(Canvas canvas) {
		
		Paint fontPaint = new Paint();
		fontPaint.setColor(colour);
		fontPaint.setTextSize(textSize);
		fontPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		canvas.drawText(text, x, y, fontPaint);
    }
}
