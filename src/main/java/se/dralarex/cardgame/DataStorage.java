/*
 * Saves and restores a running game in a private preferences file. It stores both players' hp,
 * mana, regen and card wait time, the player's card names, the enemy's card count and a "Saved"
 * flag. Doubles are stored as raw long bits, because SharedPreferences has no double type.
 * checkSaving reads the flag, and discardData clears only the flag, leaving the values.
 */
package se.dralarex.cardgame;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class DataStorage {
	public static void saveData() {
		// Saves only while Game.at is "Game", so plays in the tutorial leave the save alone.
		if(Game.at == "Game") {
			SharedPreferences sharedPref = GamePanel.context.getSharedPreferences("com.example.CastleCards", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			
			Log.d("Datastorage", "save, player HP=" + String.valueOf(GamePanel.player.hp));
			editor.putLong("PlayerHP", Double.doubleToRawLongBits(GamePanel.player.hp));
			editor.putLong("PlayerMana", Double.doubleToRawLongBits(GamePanel.player.mana));
			editor.putLong("PlayerManaRegen", Double.doubleToRawLongBits(GamePanel.player.manaRegen));
			// The count bounds the loop in loadData, so names left at higher indices by an
			// earlier, larger hand are ignored.
			editor.putInt("PlayerCards", GamePanel.cards.size());
			editor.putInt("PlayerCardWaitTime", GamePanel.player.cardWaitTime);
			
			for (int i = 0; i < GamePanel.cards.size(); i++) {
				editor.putString("PlayerCard" + String.valueOf(i), GamePanel.cards.get(i).cardName);
				
			}
			
			editor.putLong("EnemyHP", Double.doubleToRawLongBits(GamePanel.enemy.hp));
			editor.putLong("EnemyMana", Double.doubleToRawLongBits(GamePanel.enemy.mana));
			editor.putLong("EnemyManaRegen", Double.doubleToRawLongBits(GamePanel.enemy.manaRegen));
			editor.putInt("EnemyCards", GamePanel.enemy.AI.cards);
			editor.putInt("EnemyCardWaitTime", GamePanel.enemy.cardWaitTime);
			
			editor.putBoolean("Saved", true);
			
			// commit writes synchronously before returning.
			editor.commit();
			Log.d("DataStorage", "Data saved");
		}
	}
	
	public static void loadData() {
		// Starts from fresh players and an empty hand, so nothing of the current game is left
		// over.
		Game.resetGame();
		Log.v("DataStorage", "Loading data");
		SharedPreferences sharedPref = GamePanel.context.getSharedPreferences("com.example.CastleCards", Context.MODE_PRIVATE);
		
		// A missing key gives bits 1, which decode to Double.MIN_VALUE, not 1.0.
		GamePanel.player.hp = Double.longBitsToDouble(sharedPref.getLong("PlayerHP", 1));
		GamePanel.player.mana = Double.longBitsToDouble(sharedPref.getLong("PlayerMana", 1));
		GamePanel.player.manaRegen = Double.longBitsToDouble(sharedPref.getLong("PlayerManaRegen", 1));
		GamePanel.player.cardWaitTime = sharedPref.getInt("PlayerCardWaitTime", 10000);
		for (int i = 0; i < sharedPref.getInt("PlayerCards", 0); i++) {
			// Every index below PlayerCards needs a stored name; a null name throws. Names are
			// interned, as the cards compare them with ==.
			GamePanel.cards.add(new Card(GamePanel.player, sharedPref.getString("PlayerCard" + String.valueOf(i), null).intern(), i * GamePanel.WIDTH / 5, 400));
			
		}
        // Also sets each card's home position for resetPosition.
        Card.sortCards(GamePanel.cards);
		GamePanel.enemy.hp = Double.longBitsToDouble(sharedPref.getLong("EnemyHP", 1));
		GamePanel.enemy.mana = Double.longBitsToDouble(sharedPref.getLong("EnemyMana", 1));
		GamePanel.enemy.manaRegen = Double.longBitsToDouble(sharedPref.getLong("EnemyManaRegen", 1));
		GamePanel.enemy.AI.cards = sharedPref.getInt("EnemyCards", 5);
		GamePanel.enemy.cardWaitTime = sharedPref.getInt("EnemyCardWaitTime", 10000);
		Log.d("DataStorage","Data loaded");
	}
	
	public static boolean checkSaving() {
		SharedPreferences sharedPref = GamePanel.context.getSharedPreferences("com.example.CastleCards", Context.MODE_PRIVATE);
		
		boolean result = sharedPref.getBoolean("Saved", false);
		
		Log.d("Datastorage", "CheckSave:" + String.valueOf(result));
		
		return result;
	}
	
	/**
	 * The stored values stay. With the flag false, the Continue button is drawn disabled and does
	 * nothing.
	 */
	public static void discardData() {
		SharedPreferences sharedPref = GamePanel.context.getSharedPreferences("com.example.CastleCards", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();			
		editor.putBoolean("Saved", false);
		
		editor.commit();
	}
}
