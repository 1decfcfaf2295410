/*
 * Runs the tutorial as a sequence of steps held in TutorialState. draw shows each step's text and
 * arrows. update moves the background and floating texts, and the players too from step 5 on.
 * onClickEvent advances the step on each touch down while it is below 5, moving hand cards into
 * view for the steps that describe them. From step 5 on, touches go to GamePanel.gameonTouchEvent,
 * so the learner drags and plays real cards, and at step 6 a release with no card held returns to
 * the menu. All state is static and shared with GamePanel's static fields.
 */
package se.dralarex.cardgame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

public class Tutorial {
    /**
     * Current step, from 0 to 6; onClickEvent only raises it while it is below 5, and draw has a
     * case for each step from 0 to 6.
     */
    public static int TutorialState = 0;

    /**
     * These bitmaps are decoded when the class is first initialised, which needs GamePanel.context
     * set, so a GamePanel must already have been constructed.
     */
    public static Bitmap arrowUp = BitmapFactory.decodeResource(GamePanel.context.getResources(), R.drawable.arrow_up);
    public static Bitmap arrowDown = BitmapFactory.decodeResource(GamePanel.context.getResources(), R.drawable.arrow_down);
    public static Bitmap arrowSmallDown = BitmapFactory.decodeResource(GamePanel.context.getResources(), R.drawable.arrow_small_down);
    public static Bitmap arrowDownLeft = BitmapFactory.decodeResource(GamePanel.context.getResources(), R.drawable.arrow_downleft);
    public static Bitmap arrowLeft = BitmapFactory.decodeResource(GamePanel.context.getResources(), R.drawable.arrow_left);
    public static Bitmap arrowSmallLeft = BitmapFactory.decodeResource(GamePanel.context.getResources(), R.drawable.arrow_small_left);
    public static Bitmap arrowExtraSmallLeft = BitmapFactory.decodeResource(GamePanel.context.getResources(), R.drawable.arrow_extrasmall_left);
    public static Bitmap arrowRight = BitmapFactory.decodeResource(GamePanel.context.getResources(), R.drawable.arrow_right);
    public static Bitmap arrowSmallRight = BitmapFactory.decodeResource(GamePanel.context.getResources(), R.drawable.arrow_small_right);
    /**
     * Set by GamePanel when a double tap in the tutorial targets the only remaining card; step 5
     * then shows a message about it.
     */
    public static boolean triedToDeleteLastCard = false;

    /**
     * Unlike GamePanel.update, this checks for no winner and adds no cards.
     */
    public static void update() {
        if(!Game.paused) {
            GamePanel.bg.update();
            for(FloatingText f : new ArrayList<>(GamePanel.text)) {
                f.update();
            }
            // Players start updating only at step 5, so mana and HP stay still while the earlier
            // steps explain them.
            if(TutorialState >= 5) {
                GamePanel.player.update();
                GamePanel.enemy.update();
            }
        }
    }

    public static void draw(Canvas canvas) {
        final int savedState = canvas.save();
        canvas.scale(Game.scaleFactorX, Game.scaleFactorY);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        // Half the 960 logical width; with centre alignment, text is centred on the screen.
        int screenWidth = 480;
        int currentHeight = 80;

        // Each step draws a title at size 40, then body lines at size 20 spaced 20 apart.
        switch (TutorialState) {
            case 0:
                canvas.drawText("Welcome to the tutorial!", screenWidth, currentHeight, paint);
                paint.setTextSize(20);
                currentHeight += 40;
                canvas.drawText("As the last castle commander died", screenWidth, currentHeight, paint);
                currentHeight += 20;
                canvas.drawText("you were choosen as the new one!", screenWidth, currentHeight, paint);
                currentHeight += 20;
                canvas.drawText("Your goal as the new castle commander", screenWidth, currentHeight, paint);
                currentHeight += 20;
                canvas.drawText("is to make sure your people are safe by", screenWidth, currentHeight, paint);
                currentHeight += 20;
                canvas.drawText("destroying your enemy's castle.", screenWidth, currentHeight, paint);

                canvas.drawText("(Click to continue)", screenWidth, currentHeight+20, paint);
                break;
            case 1:
                canvas.drawText("Play cards! ", screenWidth, currentHeight, paint);
                paint.setTextSize(20);
                currentHeight += 40;

                canvas.drawText("These are cards. Play cards", screenWidth, currentHeight, paint);
                canvas.drawText("wisely to win the game.", screenWidth, currentHeight+20, paint);

                for(int i = 0; i < 5; i++) {
                    // 96 is half the 192 card spacing used in surfaceCreated, so each arrow sits
                    // near the middle of its card's slot.
                    canvas.drawBitmap(arrowDown, i*192+96-32,290, null);
                }
                break;
            case 2:
                canvas.drawText("Card information", screenWidth, currentHeight, paint);
                paint.setTextSize(20);
                currentHeight += 40;
                canvas.drawText("This is the card's title.", 220, currentHeight, paint);
                canvas.drawText("This is the description, read", 729, currentHeight, paint);
                currentHeight += 20;
                canvas.drawText("it for information about what", 729, currentHeight, paint);
                canvas.drawText("a card does.", 729, currentHeight+20, paint);
                // The arrows point at card 0, which onClickEvent moved to (384, 90) when step 1
                // ended.
                canvas.drawBitmap(arrowSmallRight, 330, 90, null);
                canvas.drawBitmap(arrowDownLeft, 580, 180, null);
                break;
            case 3:
                canvas.drawText("Mana", screenWidth, currentHeight, paint);
                paint.setTextSize(20);
                currentHeight += 40;

                int currentHeight2 = currentHeight;

                canvas.drawText("Your current mana and your", 230, currentHeight, paint);
                currentHeight += 20;
                canvas.drawText("mana regeneration (Mana reg,", 230, currentHeight, paint);
                currentHeight += 20;
                canvas.drawText("mana per second) is shown in", 230, currentHeight, paint);

                canvas.drawText("the top left corner of the screen.", 230, currentHeight+20, paint);


                canvas.drawText("All cards cost mana. The mana ", 730, currentHeight2, paint);
                currentHeight2 += 20;
                canvas.drawText("cost of a card is shown in the", 730, currentHeight2, paint);

                canvas.drawText("top right corner.", 730, currentHeight2+20, paint);

                // These arrows sit beside the mana and mana regen values that GamePanel.drawText
                // draws at the top left.
                canvas.drawBitmap(arrowExtraSmallLeft, 165, 24, null);
                canvas.drawBitmap(arrowExtraSmallLeft, 165, 44, null);

                // Points down at card 0, which is still at (384, 90) from step 1.
                canvas.drawBitmap(arrowSmallDown, 543, 40, null);
                break;
            case 4:
                canvas.drawText("Card types", screenWidth, currentHeight, paint);
                paint.setTextSize(20);
                currentHeight += 40;

                canvas.drawText("There are two different types", screenWidth, currentHeight, paint);
                currentHeight += 20;
                canvas.drawText("of cards: normal and great.", screenWidth, currentHeight, paint);
                currentHeight += 20;

                canvas.drawText("Normal cards will have a brown", screenWidth, currentHeight, paint);
                currentHeight += 20;
                canvas.drawText("background colour while great ones", screenWidth, currentHeight, paint);
                canvas.drawText("will be slightly more red.", screenWidth, currentHeight+20, paint);


                break;
            case 5:
                canvas.drawText("Playing a card!", screenWidth, currentHeight, paint);
                paint.setTextSize(20);
                currentHeight += 40;

                canvas.drawText("To play a card, just drag", screenWidth, currentHeight, paint);
                currentHeight += 20;
                canvas.drawText("it over this red line and", screenWidth, currentHeight, paint);
                currentHeight += 20;
                canvas.drawText("then release it.", screenWidth, currentHeight, paint);
                currentHeight += 20;

                canvas.drawText("Try it out!", screenWidth, currentHeight, paint);
                canvas.drawText("(You can also double click a card to delete it)", screenWidth, currentHeight+20, paint);



                Paint endLine = new Paint();
                endLine.setColor(Color.RED);

                // A band from y 269 to 272 marks the line at 270 that GamePanel.gameonTouchEvent
                // uses to decide whether a released card is played.
                canvas.drawRect(0, 269, GamePanel.WIDTH, 272, endLine);


                if(triedToDeleteLastCard) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    // Drawn left-aligned from x 210, near the bottom of the screen.
                    canvas.drawText("I won't let you delete the last one.. heh..", 210, 490, paint);

                }


                break;
            case 6:
                canvas.drawText("Let's go!", screenWidth, currentHeight, paint);
                paint.setTextSize(20);
                currentHeight += 40;
                canvas.drawText("Congratulations on finishing the tutorial!", screenWidth, currentHeight, paint);
                canvas.drawText("(Click to go the menu)", screenWidth, currentHeight + 20, paint);
                break;
        }
        canvas.restoreToCount(savedState);
    }

    /**
     * Needs at least five cards in GamePanel.cards, since steps 1, 3 and 4 move cards at indices 0
     * and 4.
     */
    public static boolean onClickEvent(MotionEvent event, GamePanel gamePanel) {
        boolean returnValue = true;
        int action = event.getActionMasked();
        int mouseX = (int) (event.getRawX()/Game.scaleFactorX);
        int mouseY = (int) (event.getRawY()/Game.scaleFactorY);

        if(action == MotionEvent.ACTION_DOWN) {
            if(TutorialState == 1) {
                // Lifts the first card to (384, 90) for step 2 to describe.
                GamePanel.cards.get(0).y = 90;
                GamePanel.cards.get(0).x = 384;
                TutorialState++;
            }
            else if(TutorialState == 3) {
                // Card 0 moves to x 100 and keeps y 90; card 4 moves to (664, 90), so two cards
                // sit side by side for step 4.
                GamePanel.cards.get(0).x = 100;
                GamePanel.cards.get(4).y = 90;
                GamePanel.cards.get(4).x = 664;
                TutorialState++;
            }
            else if(TutorialState == 4) {
                // Both cards go back to their hand slots, and the player gets maxMana/2, 50 of
                // 100, as player updates begin at step 5.
                GamePanel.cards.get(0).resetPosition();
                GamePanel.cards.get(4).resetPosition();
                GamePanel.player.mana = GamePanel.player.maxMana/2;
                TutorialState++;
            }
            else if(TutorialState == 5) {
                // At steps 5 and 6, a touch down goes to the game handler so a card can be picked
                // up.
                return gamePanel.gameonTouchEvent(event);
            }
            else if(TutorialState == 6) {
                return gamePanel.gameonTouchEvent(event);
            }
            else {
                // Steps 0 and 2, which move no cards, advance on any touch down.
                TutorialState++;
            }
        }
        else if(action == MotionEvent.ACTION_MOVE) {
            // Drags work only from step 5 on, once touches go to the game handler.
            if(TutorialState >= 5) {
                return gamePanel.gameonTouchEvent(event);
            }
        }
        else if(action == MotionEvent.ACTION_UP) {
            if(TutorialState == 5) {
                return gamePanel.gameonTouchEvent(event);
            }
            else if(TutorialState == 6) {
                // A release at step 6 with no card held ends the tutorial: the game returns to the
                // menu and leaves floating texts cleared; with a card held, the release is handled
                // as a game release.
                if(GamePanel.heldCard == null) {
                    Log.d("Tutorial", "No held card");
                    Game.changeAt("Menu");
                    GamePanel.text.clear();
                    return returnValue;
                }
                else {
                    return gamePanel.gameonTouchEvent(event);
                }
            }
        }

        // Every event not returned above, including downs that just advanced the step, gets View's
        // default handling, and its result is returned.
        returnValue = gamePanel.superOnTouchEvent(event);
        return returnValue;
    }
}
