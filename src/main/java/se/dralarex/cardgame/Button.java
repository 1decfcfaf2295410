/*
 * A clickable image whose name picks both its bitmap and what activate does: pausing, opening a
 * game, the tutorial or the menu. The static context is read from GamePanel.context when the class
 * is first used, so that must be set before any Button is built.
 */
package se.dralarex.cardgame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import java.util.ArrayList;

public class Button extends GameObject {

	public String name;
	private int img = R.drawable.pause;
	private Bitmap image;
	public static Context context = GamePanel.context;
	
	public Button(String setName, int setX, int setY, int setWidth, int setHeight) {
		name = setName;
		this.x = setX;
		this.y = setY;
		this.width = setWidth;
		this.height = setHeight;
		
		// Other names, such as "Pause", keep the pause image.
		if (name == "Continue game") img = R.drawable.continue_game_disabled;
		else if (name == "New game") img = R.drawable.new_game;
		else if (name == "Tutorial") img = R.drawable.tutorial;
		else if (name == "Menu") img = R.drawable.menu;
		
		image = BitmapFactory.decodeResource(context.getResources(), img);
	}
		

	public void draw(Canvas canvas) {
		canvas.drawBitmap(image, x, y, null);
	}
	
	public void activate() {
		if(name == "Pause" && Game.at != "Tutorial") {
			Game.paused = !Game.paused;
			
			if (Game.paused) {
				img = R.drawable.play;
				// While paused a "Menu" button is shown; resuming removes it again.
				Game.buttons.add(new Button("Menu", 430, 100, 200, 40));
			} else {
				img = R.drawable.pause;
				
				Button b = find("Menu", Game.buttons);
				
				if(b == null) Log.e("Fatal", "Button is null and can not be deleted");
				
				Game.buttons.remove(b);
			}
			image = BitmapFactory.decodeResource(context.getResources(), img);
		} 
		if(name == "Continue game") {
			// Does nothing unless Game.changeAt("Menu") has set the enabled image because a save
			// exists.
			if (img == R.drawable.continue_game) {
				Game.changeAt("Game");
				Game.newGame();
				// loadData resets the game again, so the hand that newGame dealt is replaced by
				// the saved one.
				DataStorage.loadData();
			}
		}
		else if(name == "New game") {
			Game.changeAt("Game");
			Game.newGame();
			
		} 
		else if(name == "Tutorial") {
			Game.resetGame();
			Game.changeAt("Tutorial");
		} 
		else if(name == "Menu") {
			Game.changeAt("Menu");
			GamePanel.resetButtons();
		}
		
	}
	
	/**
	 * Returns the first button with that name, or null.
	 */
	public static Button find(String buttonName, ArrayList<Button> buttons) {
		
		for(Button button : buttons) {
			if (button.name == buttonName) {
				return button;
			}
		}
		return null;
	}
	
	public void setImage(int img) {
		this.img = img;
		image = BitmapFactory.decodeResource(context.getResources(), img);
	}
}
