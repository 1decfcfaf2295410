/*
 * Hosts the card game on a SurfaceView whose drawing uses a fixed 960x540 logical space, scaled to
 * the real view. surfaceCreated computes the scale factors, builds the two players, a five-card
 * hand and the menu on first creation only, then starts a MainThread given the holder and this
 * panel. surfaceDestroyed stops and joins that thread. Touches are routed by Game.at to the game,
 * menu or tutorial handler; in the game a finger drags a card, a quick second tap deletes it, and
 * a release above mid-screen plays it. Players, cards, floating texts and the held card are
 * static, so Menu, Player and Tutorial share them and a recreated surface keeps them.
 */
package se.dralarex.cardgame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Random;

public class GamePanel extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Logical canvas size that all game coordinates use; draw scales it to the view, so a
     * 1920-wide view gives a factor of 2.
     */
    public static final int WIDTH = 960;
    public static final int HEIGHT = 540;
    /**
     * Set true only at the end of surfaceCreated, so a later surface creation keeps the existing
     * players, hand and menu.
     */
    public static boolean gameStarted = false;
    private MainThread thread;
    public static Player player;
    public static Player enemy;
    public static ArrayList<Card> cards = new ArrayList<>();
    public static ArrayList<FloatingText> text = new ArrayList<>();
    private Random rand = new Random();
    public static Background bg;
    public static Menu menu;
    public static Context context;
    public Bitmap pauseImage;
    /**
     * Card under the dragging finger, or null; set on ACTION_DOWN and cleared on release or
     * double-tap deletion.
     */
    public static Card heldCard;
    /**
     * Last touch position in logical coordinates; -1 until the first touch.
     */
    public int mouseX = -1;
    public int mouseY = -1;
    /**
     * Distance from the held card's top-left corner to the finger, kept during the drag so the
     * card does not snap its corner to the finger.
     */
    public int heldCardOffsetX = 0;
    public int heldCardOffsetY = 0;
    /**
     * Offset measured for a second finger; it replaces heldCardOffsetX/Y only when the first
     * finger lifts.
     */
    public int newHeldCardOffsetX = 0;
    public int newHeldCardOffsetY = 0;
    /**
     * Milliseconds of the previous ACTION_DOWN, compared with the next one to detect a double tap.
     */
    public long lastMouseClickDownTime = 0;
    public static String debug1 = "1";
    public static String debug2 = "2";
    private long smokeStartTime;

    public GamePanel(Context context) {
        super(context);
        // Kept static so Menu, Player and Tutorial can load resources without a reference to this
        // panel.
        GamePanel.context = context;
        //add the callback to the surfaceholder to intercept events
        getHolder().addCallback(this);

        //make gamepanel focusable so it can handle events
        setFocusable(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Gives up after 1000 attempts, so repeated interrupts cannot keep this callback looping
        // forever.
        boolean retry = true;
        int counter = 0;
        while(retry && counter<1000) {
            counter++;
            try {
                // The thread is told to stop before join waits for it to end; thread is cleared
                // only after a join that returns normally.
                thread.setRunning(false);
                thread.join();
                retry=false;
                thread=null;
            } catch(InterruptedException e) {e.printStackTrace();}
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("GamePanel", "Starting SurfaceCreated");
        // View size over logical size; a 1280x720 view gives 1280/960 and 720/540, both about
        // 1.333.
        Game.scaleFactorX = getWidth() / (WIDTH * 1.f);
        Game.scaleFactorY = getHeight() / (HEIGHT * 1.f);
        Card.initializeCards();
        if(!gameStarted) {
            player = new Player(false);
            enemy = new Player(true);
            // Five cards 192 (WIDTH/5) apart, at x 0, 192, 384, 576 and 768, all at y 400;
            // Tutorial relies on this layout and on indices 0 and 4 existing.
            for(int i=0; i < 5; i++) {
                cards.add(Card.getRandomCard(player, i*WIDTH/5, 400));
            }
            // Menu.buttons is static, so the one menu is made once, and changeAt shows whether
            // a save from an earlier run can be continued.
            menu = new Menu();
            Game.changeAt("Menu");
        } else {
            Log.e("GamePanel","Skipped card creation");
        }
        // Rebuilt on every surface creation, even when the game itself is kept, so a held card is
        // dropped and buttons are reset.
        bg = new Background();
        heldCard = null;
        pauseImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.pause_image);
        // Leaves Game.buttons holding only the Pause button.
        resetButtons();

        //we can safely start the game loop
        thread = new MainThread(getHolder(), this);
        thread.setRunning(true);
        thread.start();

        gameStarted = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Screens other than these three get View's default touch handling.
        if(Game.at == "Game") {
            return gameonTouchEvent(event);
        }
        else if(Game.at == "Menu") {
            return menuOnTouchEvent(event);
        }
        else if(Game.at == "Tutorial") {
            return Tutorial.onClickEvent(event, this);
        }
        return super.onTouchEvent(event);
    }

    public boolean gameonTouchEvent(MotionEvent event) {
        boolean returnValue = true;
        // Once a winner is set, every touch goes to the end-of-game handler instead of the cards.
        if(Game.winner != 0) {
            returnValue = Game.gameEndOnTouchEvent(event);
        }
        else {
            int action = event.getActionMasked();

            // Raw screen coordinates divided by the scale factor; a raw x of 640 with factor 1.333
            // gives logical x 480.
            mouseX = (int) (event.getRawX()/Game.scaleFactorX);
            mouseY = (int) (event.getRawY()/Game.scaleFactorY);

            // While a card is held, a second finger re-anchors the drag. The new offset is
            // computed now but applied only when the first finger lifts, so the card does not
            // jump.
            if(heldCard != null) {
                if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    Log.e("Mouse", "Second touch noticed");
                    // A second finger's position comes from getX/getY at its action index, since
                    // getRawX reads the first pointer.
                    mouseX = (int) (event.getX(event.getActionIndex()) / Game.scaleFactorX);
                    mouseY = (int) (event.getY(event.getActionIndex()) / Game.scaleFactorY);
                    newHeldCardOffsetX = mouseX - heldCard.x;
                    newHeldCardOffsetY = mouseY - heldCard.y;
                    Log.e("Mouse", "X:" + String.valueOf(mouseX) );
                    Log.e("Mouse", "Y:" + String.valueOf(mouseY) );

                    // Returns early so pointer events never reach the down, move and up handling
                    // below.
                    return returnValue;
                }
                if (action == MotionEvent.ACTION_POINTER_UP) {
                    Log.e("Mouse", "One up, One remaining");
                    // Moves follow pointer index 0, so only when that finger lifts does the
                    // second finger, and its offset, take over.
                    if (event.getActionIndex() == 0) {
                        heldCardOffsetX = newHeldCardOffsetX;
                        heldCardOffsetY = newHeldCardOffsetY;
                    }
                    return returnValue;
                }
            }
            if (action == MotionEvent.ACTION_DOWN) {
                // The loop does not stop at the first hit, so when cards overlap the last matching
                // card in list order is picked.
                for(Card c : cards) {
                    if(checkMouseCollision(c)) {
                        Log.e("Mouse", "Card found");
                        heldCard = c;
                        heldCardOffsetX = mouseX - heldCard.x;
                        heldCardOffsetY = mouseY - heldCard.y;
                    }
                }

                //Check for double touch. If so, delete the held card
                Log.e("Mouse", "Down");
                // Downs at 1000 ms and 1150 ms are 150 ms apart, under 200, so the card just
                // picked up is removed; a tap that hits no card leaves heldCard null once the
                // previous release cleared it, and removing null leaves the list as is.
                if (System.nanoTime() / 1000000 - lastMouseClickDownTime < 200) {
                    // In the tutorial the only remaining card is never deleted; the flag makes
                    // step 5 show a message instead.
                    if(cards.size() == 1 && Game.at == "Tutorial") {
                        Tutorial.triedToDeleteLastCard = true;
                    }
                    else {
                        cards.remove(heldCard);
                        heldCard = null;
                        Log.d("Mouse", "Delete click");
                        Log.d("Mouse", "Milliseconds between clicks: " + String.valueOf(System.nanoTime() / 1000000 - lastMouseClickDownTime));
                    }
                }
                // Updated on every down, so each tap starts a new 200 ms window.
                lastMouseClickDownTime = System.nanoTime()/1000000;
            }
            else if (action == MotionEvent.ACTION_MOVE) {
                if(heldCard != null){
                    heldCard.x = mouseX - heldCardOffsetX;
                    heldCard.y = mouseY - heldCardOffsetY;
                }
                Log.e("Mouse", "Move");
            }
            else if(action == MotionEvent.ACTION_UP) {
                // Iterates a copy, so a button's activate can change Game.buttons without breaking
                // this loop.
                ArrayList<Button> buttonsTemp = new ArrayList<Button>();
                for(Button b : Game.buttons) {
                    buttonsTemp.add(b);
                }
                for(Button b : buttonsTemp) {
                    if(checkMouseCollision(b)) {
                        // Buttons fire only when no card is being dragged, so dropping a card over
                        // Pause does not pause.
                        if(heldCard == null) {
                            b.activate();
                        }
                    }
                }
                if(heldCard != null) {
                    // A release with the card's top (mouseY - heldCardOffsetY) above 270 (half of
                    // HEIGHT, where the tutorial draws its red line) plays the card against the
                    // enemy. Every other outcome sends the card back: a failed play, a release
                    // while paused, or a lower release.
                    if (mouseY - heldCardOffsetY < 270) {
                        if(!Game.paused) {
                            // play takes the card out of the hand when it succeeds; a failed
                            // play sends it back.
                            if (!heldCard.play(enemy)) {
                                heldCard.resetPosition();
                            }
                        }
                        else {
                            heldCard.resetPosition();
                        }
                    } else {
                        heldCard.resetPosition();
                    }
                    heldCard = null;
                }
                // Runs after every release, whether or not a card moved.
                Card.sortCards(cards);
                Log.e("Mouse", "Up");
            }
            else {
                // Any other action, such as a cancel, gets View's default handling and its result.
                returnValue = super.onTouchEvent(event);
            }
        }
        return returnValue;
    }

    public boolean menuOnTouchEvent(MotionEvent event) {
        boolean returnValue = true;
        int action = event.getActionMasked();

        mouseX = (int) (event.getRawX()/Game.scaleFactorX);
        mouseY = (int) (event.getRawY()/Game.scaleFactorY);

        Log.e("Mouse", "Event!");

        // Down is still consumed with true, so Android keeps delivering the rest of the gesture,
        // including the ACTION_UP that activates buttons.
        if(action == MotionEvent.ACTION_DOWN) {

        }
        else if(action == MotionEvent.ACTION_UP) {
            for(Button b : Menu.buttons) {
                if(checkMouseCollision(b)) {
                    b.activate();
                }
            }
        }
        else {
            returnValue = super.onTouchEvent(event);
        }
        return returnValue;
    }

    public void update() {
        // Nothing advances while a winner exists or the game is paused, so mana, floating texts
        // and the AI freeze.
        if(Game.winner == 0 && !Game.paused) {
            Game.checkForWinner();

            Card.addCard();

            bg.update();
            // A copy, as a text removes itself from the list after 3 s.
            for(FloatingText t : new ArrayList<>(text)) {
                t.update();
            }

            player.update();
            enemy.update();
        }
    }

    public boolean collision(GameObject a, GameObject b) {
        return Rect.intersects(a.getRectangle(), b.getRectangle());
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if(canvas != null) {
            // Saves and scales the canvas so everything below draws in logical coordinates;
            // restoreToCount at the end undoes the scale for the caller.
            final int savedState = canvas.save();
            canvas.scale(Game.scaleFactorX, Game.scaleFactorY);
            // Draw order sets layering: background, castles, floating texts and stats first, then
            // cards, the pause overlay and buttons on top.
            bg.draw(canvas);
            player.draw(canvas);
            enemy.draw(canvas);

            for(FloatingText t : text) {
                t.draw(canvas);
            }

            drawText(canvas);

            // After a win the hand is hidden and the winner screen is drawn in its place; the
            // pause overlay is never drawn in the tutorial.
            if(Game.winner == 0) {
                for (Card c : cards) {
                    c.draw(canvas);
                }
                if(Game.at != "Tutorial") {
                    drawPause(canvas);
                }
            }
            else {
                Game.drawWinner(canvas);
            }

            drawButtons(canvas);

            canvas.restoreToCount(savedState);
        }
    }

    public void drawText(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(20);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));


        // Player labels start at x 10 with values right-aligned at x 160; the enemy's labels start
        // at x 800 with values right-aligned at 950; rows sit at y 20, 40 and 60.
        int currentHeight = 20;

        canvas.drawText("HP:  ", 10, currentHeight, paint);
        currentHeight += 20;
        canvas.drawText("Mana:", 10, currentHeight, paint);
        currentHeight += 20;
        canvas.drawText("Mana reg:", 10, currentHeight, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        // HP below 10 is drawn red, and the colour goes back to black for the rows that follow.
        if(player.hp < 10) {
            paint.setColor(Color.RED);
        }
        // HP and mana are cast to int, so 9.97 HP shows as 9.
        canvas.drawText(String.valueOf((int) player.hp), 160, 20, paint);
        paint.setColor(Color.BLACK);
        canvas.drawText(String.valueOf((int) player.mana), 160, 40, paint);
        canvas.drawText(String.valueOf(MathFunctions.round(player.manaRegen, 2)), 160, currentHeight, paint);


        currentHeight = 20;
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("HP:", 800, currentHeight, paint);
        currentHeight += 20;
        canvas.drawText("Mana:", 800, currentHeight, paint);
        currentHeight += 20;
        canvas.drawText("Mana reg:", 800, currentHeight, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        if(enemy.hp < 10) {
            paint.setColor(Color.RED);
        }
        canvas.drawText(String.valueOf((int) enemy.hp), 950, 20, paint);
        paint.setColor(Color.BLACK);
        canvas.drawText(String.valueOf((int) enemy.mana), 950, 40, paint);
        canvas.drawText(String.valueOf(MathFunctions.round(enemy.manaRegen, 2)), 950, currentHeight, paint);
    }

    public void drawButtons(Canvas canvas) {
        for(Button b : Game.buttons) {
            b.draw(canvas);
        }
    }

    public void drawPause(Canvas canvas) {
        if(Game.paused) {
            // The pause image is drawn at the logical origin, and only while paused.
            canvas.drawBitmap(pauseImage, 0, 0, null);
        }
    }

    public boolean checkMouseCollision(GameObject object) {
        // Strict comparisons leave the edges out: for the Pause button at x 460 and width 40, only
        // mouseX 461 to 499 hits.
        if(mouseX > object.x && mouseX < object.x + object.width && mouseY > object.y && mouseY < object.y + object.height) {
            return true;
        }
        return false;
    }

    public static void resetButtons() {
        Game.buttons = new ArrayList<Button>();
        // x 460 with width 40 centres the button on the 960-wide screen, since 460 + 20 = 480.
        Game.buttons.add(new Button("Pause", 460, 0, 40, 40));
    }

    public void drawDebug(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(20);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // Both debug strings are drawn at x 500, on rows y 20 and 40.
        canvas.drawText(debug1, 500, 20, paint);
        canvas.drawText(debug2, 500, 40, paint);
    }

    /**
     * Lets Tutorial reach View's default touch handling, which only this subclass can call through
     * super.
     */
    public boolean superOnTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
