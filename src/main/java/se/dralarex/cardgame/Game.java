/*
 * Hosts the game view and holds the global state the other classes read: the screen name in at
 * ("Menu", "Game" or "Tutorial"), the paused flag, the winner code and the screen's buttons.
 * changeAt switches screens and prepares each one. newGame and resetGame rebuild both players and
 * the hand, and checkForWinner sets winner and drops the save once a side reaches 0 hp.
 */
package se.dralarex.cardgame;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

public class Game extends Activity {

    public GamePanel gamePanel;

    // Scaling factors for width and height
    public static float scaleFactorX = 1.f;
    public static float scaleFactorY = 1.f;

    /**
     * 0 while both sides live, 1 when the enemy falls, 2 when the player falls.
     */
    public static int winner = 0;

	public static boolean paused = false;
    public static ArrayList<Button> buttons = new ArrayList<Button>();
    public static String at = "Menu";

    public static boolean gameEndOnTouchEvent(MotionEvent event){

        int action = event.getActionMasked();
        // Maps raw screen pixels to the logical GamePanel size: with scaleFactorX 2, raw x 400
        // becomes 200.
        int eventX = (int) (event.getRawX() / Game.scaleFactorX);
        int eventY = (int) (event.getRawY() / Game.scaleFactorY);

        switch (action) {

            case MotionEvent.ACTION_DOWN: {
                changeAt("Menu");
                break;
            }
        }

        // Any touch-down returns to the menu; every event is reported as handled.
        return true;
    }

    public static void drawWinner(Canvas canvas) {
        Paint paint = new Paint();

        paint.setColor(Color.BLACK);
        paint.setTextSize(100);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        if (winner == 2){
            canvas.drawText("You lose!", 290, 150, paint);
        } else {
            canvas.drawText("You win!", 290, 150, paint);
        }

        paint.setTextSize(50);
        canvas.drawText("Click to continue", 280, 250, paint);
    }

    public static void checkForWinner() {
        // The player is checked first, so if both sides are at 0 hp or below, the player loses.
        if (GamePanel.player.hp <= 0) {
            winner = 2;
            DataStorage.discardData();
        } else if (GamePanel.enemy.hp <=0) {
            winner = 1;
            DataStorage.discardData();
        } else {
            winner = 0;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        gamePanel = new GamePanel(this);

        // Get scaling factor
        scaleFactorX = gamePanel.getWidth() / (GamePanel.WIDTH * 1.f);
        scaleFactorY = gamePanel.getHeight() / (GamePanel.HEIGHT * 1.f);

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(gamePanel);

	}

	public static void newGame() {
		resetGame();

		// Deals five random cards into slots 0 to 4, at x 0, 192, ..., 768.
		for(int i = 0; i < 5; i++) {
			GamePanel.cards.add(Card.getRandomCard(GamePanel.player, i * GamePanel.WIDTH / 5, 400));
		}
	}
	
    /**
     * Replaces both players and the hand list with new objects; at and buttons are left as they
     * are.
     */
    public static void resetGame(){
        Log.d("Game", "New game");
        GamePanel.player = new Player(false);
        GamePanel.enemy = new Player(true);

        winner = 0;

        Log.d("resetGame", "Number of cards before reset:" + String.valueOf(GamePanel.cards.size()));
        GamePanel.cards = new ArrayList<Card>();
        Log.d("resetGame", "Number of cards after:" + String.valueOf(GamePanel.cards.size()));

        paused = false;
    }
	
    public void onBackPressed(){
        Log.d("Game", "Back pressed");
    	// These checks are not else-if, but the Menu check runs first, so leaving the tutorial for
    	// the menu does not also close the activity. In a game, back pauses first and leaves only
    	// when already paused.
    	if (at == "Menu") {
            super.onBackPressed();
        }
    	if (at == "Game") {
    		if (paused == false) {
                Button.find("Pause", buttons).activate();
	    	}
    		else {
                super.onBackPressed();
	    	}
    	}
    	if (at == "Tutorial") {
            changeAt("Menu");
    	}
	}
    
    public static void changeAt(String newAt) {
    	if(newAt == "Menu") {
    		Button b = Button.find("Continue game", Menu.buttons);
            Log.v("Game", "Menu buttons size = " + String.valueOf(Menu.buttons.size()));
    		if (b == null) {
    			Log.e("Game", "There is no 'continue game' button");
    		} else if (DataStorage.checkSaving()){
    			b.setImage(R.drawable.continue_game);
    		}
    		else {
    			b.setImage(R.drawable.continue_game_disabled);
    		}
        }
    	if(newAt == "Tutorial") {
            Tutorial.TutorialState = 0;
            Tutorial.triedToDeleteLastCard = false;
            // Adds a fixed tutorial hand to the current one; the Tutorial button calls resetGame
            // first, so the hand starts empty.
            String[] cardNames = {"Lightning", "Small rebuild", "Minor mana regen", "Card frenzy", "Mana regen boost"};
            for (int i = 0; i< cardNames.length; i++) {
                GamePanel.cards.add(new Card(GamePanel.player, cardNames[i], i * GamePanel.WIDTH / 5, 400));
            }
            Log.d("Game","Cardsize before tutorial start:" + String.valueOf(GamePanel.cards.size()));
        }
    	// at changes only after the new screen is prepared.
    	at = newAt;
    }
}
