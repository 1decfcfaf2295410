/*
 * Draws the owner's castle, picking an image by hp in quarters of maxHp and decoding it on each
 * draw. With maxHp 20 the limits are 5, 10 and 15, so hp 12 shows castle2 and hp 0 or below shows
 * castle_dead.
 */
package se.dralarex.cardgame;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class Castle extends GameObject {
	
	public Player owner;
	public Context context = GamePanel.context;
	
	public Castle(Player setOwner, int setX, int setY) {
		this.owner = setOwner;
		this.x = setX;
		this.y = setY;
		this.width = 200;
		this.height = 200;
	}
	
	public void draw(Canvas canvas) {
		int imgId = R.drawable.castle1;
		
		if (owner.hp <= 0) {
			imgId = R.drawable.castle_dead;
		} else if (owner.hp < 1 * (owner.maxHp / 4) ) {
			imgId = R.drawable.castle4;
		} else if (owner.hp < 2 * (owner.maxHp / 4)) {
			imgId = R.drawable.castle3;
		} else if (owner.hp < 3 * (owner.maxHp / 4)) {
			imgId = R.drawable.castle2;
		}
		
		canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), imgId), x, y, null);
	}
}
