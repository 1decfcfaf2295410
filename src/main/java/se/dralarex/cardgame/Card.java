/*
 * Models one card: its name selects an image and a mana cost from static maps, and play applies
 * the effect by name to the owner or the target. The player's hand is GamePanel.cards. addCard
 * deals into it on a timer, and sortCards lays it out in five slots. getRandomCard draws from
 * cardNames, which initializeCards must fill first; until then it holds only nulls, which have no
 * entry in either map.
 */
package se.dralarex.cardgame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Card extends GameObject {
	
	private long playedTime;
	public int manaCost = 10000;
    public int damage = 0;
    private int lifetime = 0;
    public Player owner;
    private Bitmap image;
    private Context context = GamePanel.context;
    private int targetX;
    private int targetY;
    public String cardName;
    private int startingX;
    private int startingY;
    /**
     * Shared draw timer for the player's hand, in ms; the enemy's timer is kept by AI.
     */
    public static long LastCardTime = System.nanoTime()/1000000;
    private static Map<String, Integer> images = createImageMap();
    private static Map<String, Integer> manaCosts = createManaCostMap();
    public static String[] normalCardNames = {"Lightning", "Small rebuild", "Minor mana regen",
            "Card frenzy", "Meteorite"};
    public static String[] greatCardNames = {"Mana regen boost", "Card boost", "Boulder"};
    /**
     * 5 * 2 + 3 = 13 slots. Each normal card appears twice, so it is drawn with chance 2/13, and
     * each great card with chance 1/13.
     */
    public static String[] cardNames = new String[normalCardNames.length * 2 + greatCardNames.length];
	
    
	/**
	 * The name must be a key of both maps; otherwise get returns null and unboxing it throws.
	 */
	public Card(Player setOwner, String name, int setX, int setY) {
		this.owner = setOwner;
		image = BitmapFactory.decodeResource(context.getResources(), images.get(name));
		this.cardName = name;
		this.x = setX;
		this.startingX = setX;
		this.y = setY;
		this.startingY = setY;
		this.width = 192;
		this.height = 300;
		manaCost = manaCosts.get(name);
    }
	
	public void update() {
	}
	
	/**
	 * If the owner has the mana, pays, applies the effect, removes this card from the hand, saves
	 * and returns true. Otherwise returns false and changes nothing but the tutorial state.
	 */
	public boolean play(Player target) {
		boolean played = false;
		
		if(Game.at == "Tutorial") {
			Tutorial.TutorialState = 6;
		}
		
		// Only logged; the play goes on with whatever owner is set.
		if (owner != GamePanel.player && owner != GamePanel.enemy) {
			Log.e("Fatal", "Owner of card not valid");
		}
		
		if (owner.mana >= manaCost) {
	    	owner.mana -= manaCost;
	    	playedTime = System.nanoTime() / 1000000;
	    	
	    	if (cardName == "Lightning") {
	    		target.hp -= 5;
	    		GamePanel.text.add(new FloatingText("-5", target, Color.RED));
	    	}
	    	else if (cardName == "Small rebuild") {
	    		if(owner.hp < owner.maxHp) {
	    			Log.e("Card", "Creating floating text for small rebuild");
	    			// Heals up to 3 without passing maxHp: with maxHp 20 and hp 18 it shows +2 and
	    			// sets hp to 20.
	    			if(owner.hp + 3 > owner.maxHp) {
	    				GamePanel.text.add(new FloatingText("+" + String.valueOf(owner.maxHp - owner.hp), owner, Color.GREEN));
	    				owner.hp = owner.maxHp;
					} else {
						owner.hp += 3;
	    				GamePanel.text.add(new FloatingText("+3", owner, Color.GREEN));
					}
	    		} else {
					GamePanel.text.add(new FloatingText("+0", owner, Color.GREEN));
				}
	    	}
	    	else if (cardName == "Minor mana regen") {
	    		// Adds 0.2, while "Mana regen boost" multiplies by 1.2. From 1.0 both give 1.2;
	    		// from 5.0 the boost gives 6.0.
	    		owner.manaRegen += 0.2;
	    	}
	    	else if (cardName == "Mana regen boost") {
	    		owner.manaRegen *= 1.2;
	    	}
	    	else if (cardName == "Card frenzy") {
	    		if (owner.isEnemy) {
	    			owner.AI.cards = 5;
	    		} else {
	    			// The size check counts this card, which is removed only later. With 5 cards
	    			// one is added, leaving 5 after removal; with 2 cards three are added, leaving
	    			// 4. New cards sit at 0,400 until sorted.
	    			for (int i = 0; i < 3; i++) {
						if (GamePanel.cards.size() <= 5) {
							GamePanel.cards.add(getRandomCard(owner, 0, 400));
						}
					}
	    		}
	    	}
	    	else if (cardName == "Card boost") {
	    		// The cast truncates: 10000 becomes 9000, and 9 becomes 8.
	    		owner.cardWaitTime = (int) (owner.cardWaitTime * 0.9);
	    	}
	    	else if (cardName == "Meteorite") {
	    		target.hp -= 7;
	    		GamePanel.text.add(new FloatingText("-7", target, Color.RED));
	    	}
	    	else if (cardName == "Boulder") {
	    		target.hp -= 12;
	    		GamePanel.text.add(new FloatingText("-12", target, Color.RED));
	    	}
	    	
	    	Log.e("Card", "Played " + cardName);
	    	// A played card leaves the hand before the save. Only writes anything while Game.at
	    	// is "Game".
	    	GamePanel.cards.remove(this);
	    	DataStorage.saveData();
	    	
	    	played = true;
		}
		return played;
	}
	
	public void draw(Canvas canvas) {
		canvas.drawBitmap(image, x, y, null);
	}
	
	public void resetPosition() {
		x = startingX;
		y = startingY;
	}

    /**
     * Fills cardNames with the normal names at indices 0 to 4 and again at 5 to 9, and the great
     * names at 10 to 12.
     */
    public static void initializeCards() {
        Log.d("Card", "InitializeCards");

        for (int h = 0; h < 2; h++) {
            for (int i = 0; i < normalCardNames.length; i++){
                cardNames[normalCardNames.length * h + i] = normalCardNames[i];
            }
        }
        for (int i = 0; i < greatCardNames.length; i++){
            cardNames[normalCardNames.length * 2 + i] = greatCardNames[i];
        }

        for (String name : cardNames) Log.e("Cardnames:value", name);
    }

	/**
	 * Also stores each position as the card's home, so resetPosition puts a dropped card back in
	 * its slot.
	 */
	public static void sortCards(ArrayList<Card> cards) {
		
		int i = 0;
		for(Card c : cards) {
			if(c != GamePanel.heldCard) {
				// Each slot is WIDTH/5 = 192 px, the card width. Index 3 goes to x 576. A held card
				// stays where it is but still uses up its slot.
				c.x = i * GamePanel.WIDTH / 5;
		        c.y = 400;
				c.startingX = c.x;
				c.startingY = c.y;
			}
            i++;
		}
	}
	
	public static void addCard() {
		// The timer restarts even when the hand is full, so after a play the next card comes at
		// the end of the running interval.
		if(System.nanoTime() / 1000000 - LastCardTime > GamePanel.player.cardWaitTime) {
        	LastCardTime = System.nanoTime() / 1000000;
        	if(GamePanel.cards.size() < 5) {
        		GamePanel.cards.add(getRandomCard(GamePanel.player, 0, 400));
        		sortCards(GamePanel.cards);
        		Log.i("Card", "New card");
        	}
            Log.i("Number of cards", String.valueOf(GamePanel.cards.size()));
        }
	}
	
	public static Card getRandomCard(Player owner, int x, int y) {
        Log.e("Cardnames length", String.valueOf(cardNames.length));
		// Uniform over the 13 entries of cardNames.
		return new Card(owner, cardNames[new Random().nextInt(cardNames.length)], x, y);
	}
	
	/**
	 * Position 0,0; callers set x and y.
	 */
	public static Card getRandomCard(Player owner) {
		return getRandomCard(owner, 0, 0);
	}
	
	private static Map<String, Integer> createImageMap() {
		Map<String, Integer> result = new HashMap<String, Integer>();
		result.put("Lightning", R.drawable.lightning);
		result.put("Meteorite", R.drawable.meteorite);
        result.put("Boulder", R.drawable.boulder);
		result.put("Small rebuild", R.drawable.small_rebuild);
		result.put("Minor mana regen", R.drawable.minor_mana_regen);
        result.put("Mana regen boost", R.drawable.mana_regen_boost);
		result.put("Card frenzy", R.drawable.card_frenzy);
        result.put("Card boost", R.drawable.card_boost);
		return result;
	}
	
	private static Map<String, Integer> createManaCostMap() {
		Map<String, Integer> result = new HashMap<String, Integer>();
		
		result.put("Lightning", 8);
		result.put("Meteorite", 11);
        result.put("Boulder", 15);
		result.put("Small rebuild", 3);
		result.put("Minor mana regen", 10);
        result.put("Mana regen boost", 10);
		result.put("Card frenzy", 5);
        result.put("Card boost", 12);
        return result;
	}
}
