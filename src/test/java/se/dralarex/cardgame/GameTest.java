/*
 * Each test starts from reset static state and drives the game mostly through synchronous
 * MainThread ticks and taps on fixed screen spots. From the assertions, (480,120) starts a new
 * game, (480,70) continues, (480,170) opens the tutorial, (480,20) pauses and (530,120) returns
 * from pause to the menu. Card checks rely on the hand row at y 400 and on 192-pixel slots.
 */
package se.dralarex.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * Launches Game as Android does, fires its surface callbacks and plays through GamePanel's touches
 * and MainThread's ticks, in the 960x540 game space.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class GameTest {
    private Game game;
    private GamePanel panel;
    private MainThread loop;

    @Before
    public void resetStatics() {
        // The game's static state outlives a test: start each one as a new process would.
        GamePanel.gameStarted = false;
        GamePanel.cards = new ArrayList<>();
        GamePanel.text.clear();
        GamePanel.heldCard = null;
        Menu.buttons.clear();
        Game.at = "Menu";
        Game.paused = false;
        Game.winner = 0;
    }

    /** Starts Game and its surface; unless the loop is kept, the test ticks it itself. */
    private void launch(boolean keepLoop) {
        game = Robolectric.buildActivity(Game.class).setup().get();
        panel = game.gamePanel;
        SurfaceHolder holder = panel.getHolder();
        // Robolectric's fake holder never creates a surface by itself, so the test calls
        // surfaceCreated on every registered callback to reach the state a real device would.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        if (!keepLoop) {
            // Stopping the panel's own loop means only the test's ticks advance the game, so
            // counts such as thirty ticks giving exactly one manaRegen hold.
            panel.surfaceDestroyed(holder);
        }
        // This loop is never started; the tests call its tick directly on the same holder and
        // panel.
        loop = new MainThread(holder, panel);
    }

    private void touch(int action, int x, int y) {
        panel.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Drags the card under (x, 450) up to y, as a separate touch rather than a double touch. */
    private void drag(int x, int y) {
        // A zero last-down time puts the next press far from any earlier one, so it is not taken
        // as a double touch, which would delete the card.
        panel.lastMouseClickDownTime = 0;
        touch(MotionEvent.ACTION_DOWN, x, 450);
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void tick(int times) {
        for (int i = 0; i < times; i++) {
            // A null canvas runs the update only, so no graphics backend is needed.
            loop.tick(null);
        }
    }

    private void newGame() {
        launch(false);
        tap(480, 120);
    }

    private Card card(String name) {
        // y 400 matches the hand row, so these cards can replace hand entries and be dragged from
        // y 450.
        return new Card(GamePanel.player, name, 0, 400);
    }

    @Test
    public void launchShowsMenuAndNewGameDealsFiveCards() {
        launch(false);
        assertEquals("Menu", Game.at);
        assertEquals(3, Menu.buttons.size());
        tap(480, 70); // Continue, disabled without a save
        assertEquals("Menu", Game.at);

        tap(480, 120);
        assertEquals("Game", Game.at);
        assertEquals(50, GamePanel.player.hp, 0);
        assertEquals(50, GamePanel.enemy.hp, 0);
        assertEquals(5, GamePanel.cards.size());
        for (Card c : GamePanel.cards) {
            assertEquals(400, c.y);
        }
    }

    @Test
    public void loopTicksThirtyTimesASecondAndTheEnemyPlays() throws Exception {
        launch(true);
        long start = System.nanoTime();
        tap(480, 120);
        // The panel's own loop keeps running here, so mana grows in real time.
        Thread.sleep(1000);
        // Stopping the loop first keeps mana from changing under the assertion and leaves further
        // ticks to the test.
        panel.surfaceDestroyed(panel.getHolder());
        double seconds = (System.nanoTime() - start) / 1e9;
        double mana = GamePanel.player.mana;
        // The bounds accept anything from 30% of one unit per second up to slightly over one unit
        // per second, which tolerates a loop that falls behind.
        assertTrue(mana + " mana in " + seconds + " s", mana > 0.3 * seconds && mana < seconds + 0.1);

        tick(30);
        assertEquals(mana + GamePanel.player.manaRegen, GamePanel.player.mana, 1e-9);

        GamePanel.cards.remove(0);
        // Moving the last card time back by one wait makes the wait appear elapsed, so the next
        // tick refills the hand to five.
        Card.LastCardTime -= GamePanel.player.cardWaitTime;
        tick(1);
        assertEquals(5, GamePanel.cards.size());

        AI ai = GamePanel.enemy.AI;
        ai.cards = 0;
        ai.nextCard = new Card(GamePanel.enemy, "Lightning", 560, 90);
        GamePanel.enemy.mana = 100;
        GamePanel.enemy.cardWaitTime = 0;
        // The AI acts on elapsed time, so each try sleeps 2 ms and ticks, for up to 100 tries,
        // until it has played.
        for (int i = 0; i < 100 && ai.lastPlayedCard == null; i++) {
            Thread.sleep(2);
            tick(1);
        }
        assertEquals("Lightning", ai.lastPlayedCard.cardName);
        assertEquals(45, GamePanel.player.hp, 0);
    }

    @Test
    public void hardEnemyPlaysWithoutWaitingForCards() throws Exception {
        newGame();
        AI ai = GamePanel.enemy.AI;
        // On Hard the AI plays its next card even with zero cards, after a single tick.
        ai.difficulty = "Hard";
        ai.cards = 0;
        ai.nextCard = new Card(GamePanel.enemy, "Lightning", 560, 90);
        GamePanel.enemy.mana = 100;
        Thread.sleep(2);
        tick(1);
        assertEquals("Lightning", ai.lastPlayedCard.cardName);
    }

    @Test
    public void pauseMenuAndBack() {
        newGame();
        tap(480, 20);
        assertTrue(Game.paused);
        assertNotNull(Button.find("Menu", Game.buttons));
        GamePanel.player.mana = 50;
        // Thirty ticks would normally add one manaRegen; while paused, mana stays at 50.
        tick(30);
        assertEquals(50, GamePanel.player.mana, 0);
        Card held = GamePanel.cards.get(0);
        // Drags are ignored while paused, so the card stays in the hand at y 400.
        drag(96, 100);
        assertTrue(GamePanel.cards.contains(held));
        assertEquals(400, held.y);

        tap(530, 120);
        assertEquals("Menu", Game.at);
        assertEquals(1, Game.buttons.size());
        game.onBackPressed();
        assertTrue(game.isFinishing());

        launch(false);
        tap(480, 120);
        // In a game the first back press pauses and the second finishes the activity.
        game.onBackPressed();
        assertTrue(Game.paused);
        assertFalse(game.isFinishing());
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void aCastleAtZeroEndsTheGame() {
        newGame();
        DataStorage.saveData();
        GamePanel.enemy.hp = 0;
        tick(1);
        // With the enemy castle at 0 the winner is 1 and the save is cleared; with the player
        // castle at 0 below, the winner is 2.
        assertEquals(1, Game.winner);
        assertFalse(DataStorage.checkSaving());
        tap(100, 450);
        assertEquals("Menu", Game.at);

        tap(480, 120);
        GamePanel.player.hp = 0;
        tick(1);
        assertEquals(2, Game.winner);
    }

    @Test
    public void playingACardAppliesItAndItsTextGoes() {
        newGame();
        GamePanel.cards.set(0, card("Lightning"));
        GamePanel.player.mana = 20;
        drag(96, 100);
        assertEquals(45, GamePanel.enemy.hp, 0);
        // Lightning costs 8 mana (20 to 12) and takes 5 from the enemy castle.
        assertEquals(12, GamePanel.player.mana, 0);
        assertEquals(4, GamePanel.cards.size());
        for (int i = 0; i < 4; i++) {
            // The remaining four cards close up into slots at 0, 192, 384 and 576.
            assertEquals(i * 192, GamePanel.cards.get(i).x);
        }
        assertTrue(DataStorage.checkSaving());
        // Playing a card saves the game, including the hand size.
        assertEquals(4, prefs().getInt("PlayerCards", 0));

        GamePanel.player.mana = 0;
        Card held = GamePanel.cards.get(0);
        drag(96, 100);
        assertSame(held, GamePanel.cards.get(0));
        // With no mana the drag is refused and the card returns to its place in the hand.
        assertEquals(400, held.y);

        assertEquals(1, GamePanel.text.size());
        // Moving the text's start time back past 3000 ms expires it, and the next ticks remove it.
        GamePanel.text.get(0).startTime -= 3001;
        tick(2);
        assertTrue(GamePanel.text.isEmpty());
    }

    @Test
    public void cardEffects() {
        newGame();
        Player player = GamePanel.player;
        Player enemy = GamePanel.enemy;
        player.mana = 100;
        String[] damage = {"Lightning", "Meteorite", "Boulder"};
        // The damage adds up: 5, then 7, then 12 off 50.
        double[] hp = {45, 38, 26};
        for (int i = 0; i < damage.length; i++) {
            assertTrue(card(damage[i]).play(enemy));
            assertEquals(hp[i], enemy.hp, 0);
        }
        player.hp = 48;
        card("Small rebuild").play(enemy);
        assertEquals(50, player.hp, 0);
        card("Minor mana regen").play(enemy);
        card("Mana regen boost").play(enemy);
        assertEquals(1.44, player.manaRegen, 1e-9);
        card("Card boost").play(enemy);
        assertEquals(4500, player.cardWaitTime);
        card("Card frenzy").play(enemy);
        assertEquals(6, GamePanel.cards.size());
        enemy.AI.cards = 0;
        enemy.mana = 5;
        // When the enemy plays Card frenzy, the AI's card count rises from 0 to 5 instead of the
        // shared hand changing.
        new Card(enemy, "Card frenzy", 0, 0).play(player);
        assertEquals(5, enemy.AI.cards);
    }

    @Test
    public void aDoubleTouchDeletesTheCard() {
        newGame();
        Card first = GamePanel.cards.get(0);
        panel.lastMouseClickDownTime = 0;
        tap(96, 450);
        // A second press soon after the tap, on the same card, deletes it.
        touch(MotionEvent.ACTION_DOWN, 96, 450);
        assertEquals(4, GamePanel.cards.size());
        assertFalse(GamePanel.cards.contains(first));
    }

    private android.content.SharedPreferences prefs() {
        // This is the preferences file the game saves into, so the tests can read and edit what it
        // stored.
        return GamePanel.context.getSharedPreferences("com.example.CastleCards", Context.MODE_PRIVATE);
    }

    @Test
    public void continueRestoresTheSavedGame() {
        newGame();
        GamePanel.cards.set(0, card("Lightning"));
        GamePanel.player.mana = 60;
        // A regen rate that no card produces shows that Continue restores the saved value rather
        // than a default.
        GamePanel.player.manaRegen = 1.5;
        drag(96, 100);
        ArrayList<String> hand = new ArrayList<>();
        for (Card c : GamePanel.cards) {
            hand.add(c.cardName);
        }
        tap(480, 20);
        tap(530, 120);
        tap(480, 70);
        assertEquals("Game", Game.at);
        assertEquals(45, GamePanel.enemy.hp, 0);
        // The saved mana is 60 minus the 8 that Lightning cost.
        assertEquals(52, GamePanel.player.mana, 0);
        assertEquals(1.5, GamePanel.player.manaRegen, 0);
        for (int i = 0; i < hand.size(); i++) {
            assertEquals(hand.get(i), GamePanel.cards.get(i).cardName);
        }
        assertEquals(hand.size(), GamePanel.cards.size());

        // A new process reads the names back from disk as new strings.
        prefs().edit().putString("PlayerCard0", new String("Lightning")).commit();
        // Resetting statics and launching again stands in for a fresh start that reads only from
        // the saved data.
        resetStatics();
        launch(false);
        tap(480, 70);
        assertEquals("Game", Game.at);
        drag(96, 100);
        assertEquals(40, GamePanel.enemy.hp, 0);
    }

    @Test
    public void tutorialWalksItsSteps() {
        launch(false);
        tap(480, 170);
        assertEquals("Tutorial", Game.at);
        assertEquals("Lightning", GamePanel.cards.get(0).cardName);
        for (int step = 1; step <= 5; step++) {
            // Each tap anywhere advances the tutorial one step; at step 2 the first card is shown
            // at (384,90), and at step 4 the fifth card is shown at x 664.
            tap(10, 10);
            assertEquals(step, Tutorial.TutorialState);
            if (step == 2) {
                assertEquals(384, GamePanel.cards.get(0).x);
                assertEquals(90, GamePanel.cards.get(0).y);
            } else if (step == 4) {
                assertEquals(664, GamePanel.cards.get(4).x);
            }
        }
        // After step 5 the cards are back in the hand row and mana is 50.
        assertEquals(0, GamePanel.cards.get(0).x);
        assertEquals(400, GamePanel.cards.get(4).y);
        assertEquals(50, GamePanel.player.mana, 0);

        GamePanel.cards.subList(1, 5).clear();
        tap(96, 450);
        touch(MotionEvent.ACTION_DOWN, 96, 450);
        touch(MotionEvent.ACTION_UP, 96, 450);
        // With only one card in the hand, a double touch does not delete it and records the
        // attempt instead.
        assertTrue(Tutorial.triedToDeleteLastCard);
        assertEquals(1, GamePanel.cards.size());

        drag(96, 100);
        // Playing the last card moves the tutorial to step 6 and hits the enemy castle for 5.
        assertEquals(6, Tutorial.TutorialState);
        assertEquals(45, GamePanel.enemy.hp, 0);
        GamePanel.text.get(0).startTime -= 3001;
        tick(2);
        assertTrue(GamePanel.text.isEmpty());
        tap(480, 100);
        assertEquals("Menu", Game.at);

        tap(480, 170);
        game.onBackPressed();
        // A back press during the tutorial returns to the menu instead of finishing the activity.
        assertEquals("Menu", Game.at);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screensDraw() {
        // Native graphics mode makes the drawing produce real pixels that can be sampled.
        launch(false);
        Bitmap bitmap = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        loop.tick(canvas);
        assertEquals(Color.rgb(0x3E, 0x27, 0x23), bitmap.getPixel(10, 500));
        assertEquals(Color.rgb(0x15, 0x65, 0xC0), bitmap.getPixel(390, 105));

        tap(480, 120);
        GamePanel.cards.set(0, card("Boulder"));
        GamePanel.player.hp = 5;
        loop.tick(canvas);
        assertEquals(Color.rgb(0x7B, 0x24, 0x1C), bitmap.getPixel(96, 470));
        int sky = bitmap.getPixel(480, 200);

        tap(480, 20);
        loop.tick(canvas);
        // The paused screen changes the sky pixel, so something is drawn over the game.
        assertNotEquals(sky, bitmap.getPixel(480, 200));

        tap(530, 120);
        tap(480, 120);
        GamePanel.enemy.hp = 0;
        tick(1);
        loop.tick(canvas);

        tap(100, 100);
        tap(480, 170);
        // Draws every tutorial step from 0 to 6 over the game screen, checking only that each one
        // draws without failing.
        for (int step = 0; step <= 6; step++) {
            Tutorial.TutorialState = step;
            loop.tick(canvas);
        }
    }
}
