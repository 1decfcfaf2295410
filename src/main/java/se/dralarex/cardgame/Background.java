/*
 * Paints a sky-blue band from y 0 to 270 and green from there down to GamePanel.HEIGHT, full
 * width; update does nothing.
 */
package se.dralarex.cardgame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Background {

	public void update() {
		
	}
	
	public void draw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.rgb(0, 191, 255));
		canvas.drawRect(0, 0, GamePanel.WIDTH, 270, paint);
		paint.setColor(Color.rgb(0, 100, 0));
		canvas.drawRect(0, 270, GamePanel.WIDTH, GamePanel.HEIGHT, paint);
	}
}
