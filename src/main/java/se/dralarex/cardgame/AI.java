/*
 * Plays the enemy side. It keeps a card count that refills over time and one random next card,
 * which it plays against GamePanel.player once a random delay has passed and the enemy can pay for
 * it. On "Normal" the next card is rerolled until AINormal accepts it. Times are milliseconds from
 * System.nanoTime() / 1000000.
 */
package se.dralarex.cardgame;

import android.graphics.Canvas;
import android.util.Log;

import java.util.Random;

public class AI {

	private int waitTime;
	private long lastPlayedCardTime;
	private long lastRecievedCardTime;
	private Random randomizer;
	public Card lastPlayedCard;
	public Card nextCard;
	public Player enemy;
	public int cards = 5;
	public String difficulty = "Normal";

	public AI(Player owner) {
		this.lastPlayedCardTime = System.nanoTime() / 1000000;
		this.lastRecievedCardTime = System.nanoTime() / 1000000;
		this.randomizer = new Random();
		this.enemy = owner;
		this.nextCard = Card.getRandomCard(enemy);
		this.nextCard.x = 560;
		this.nextCard.y = 90;
	}

	public void update() {
		// Adds one card per enemy.cardWaitTime ms, up to 5. The timer restarts only when a card is
		// added, so while the count is 5 it stays expired.
		if (System.nanoTime() / 1000000 - lastRecievedCardTime > enemy.cardWaitTime) {
			if (cards < 5) {
				cards++;
				lastRecievedCardTime = System.nanoTime() / 1000000;
			}
		}

		int variableWaitTime = 5000;
        if (difficulty == "Normal") {
            // Each reroll runs getNewCard, which also restarts the play delay.
            while (!AINormal()) {
                Log.i("AI", "Refused to use " + nextCard.cardName);
                getNewCard();
            }
            variableWaitTime = 2000;
        } else if (difficulty == "Hard") {
            cards = 5;
            // nextInt needs a bound above 0; 1 adds nothing, so Hard always waits 1000 ms.
            variableWaitTime = 1;
        }

        if (System.nanoTime() / 1000000 - lastPlayedCardTime > waitTime
                && cards > 0
                && nextCard.play(GamePanel.player)) {
			lastPlayedCard = nextCard;
			getNewCard();
			// On Normal, nextInt(2000) gives 0 to 1999, so the next wait is 1000 to 2999 ms.
			waitTime = randomizer.nextInt(variableWaitTime) + 1000;
			cards--;
		}
	}

	public void draw(Canvas canvas) {
		if (lastPlayedCard != null) {
			if (System.nanoTime() / 1000000 - lastPlayedCardTime < 1000) {
				lastPlayedCard.draw(canvas);
			}
		}
	}
	public void getNewCard() {
		nextCard = Card.getRandomCard(enemy);
		nextCard.x = 560;
		nextCard.y = 90;
		lastPlayedCardTime = System.nanoTime() / 1000000;
	}

    /**
     * Refuses cards that would do little right now. For example, "Small rebuild" is refused with
     * maxHp 20 and hp 18, as only 2 hp are missing.
     */
    public boolean AINormal() {
        boolean ret = true;

        if (nextCard.cardName == "Card frenzy" && cards >= 3) {
            ret = false;
        } else if (nextCard.cardName == "Small rebuild" && enemy.maxHp - enemy.hp < 3) {
            ret = false;
        } else if (nextCard.cardName == "Minor mana regen" && enemy.manaRegen >= 5) {
            ret = false;
        } else if (nextCard.cardName == "Mana regen boost" && enemy.manaRegen >= 5) {
            ret = false;
        }

        return ret;
    }
}
