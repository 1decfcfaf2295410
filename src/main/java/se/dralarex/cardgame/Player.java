/*
 * Holds one side's stats and castle. Both sides start with 50 of 50 HP, no mana out of 100 and a
 * mana regen of 1. Each update adds a thirtieth of each regen rate, clamps to the maximums and,
 * for the enemy, runs the AI outside the tutorial. The enemy's castle is at x 760, the player's at
 * x 0, both at y 170.
 */
package se.dralarex.cardgame;

import android.content.Context;
import android.graphics.Canvas;

public class Player {
    public double hp;
    public double mana;
    public int maxHp;
    public int maxMana;
    public double hpRegen;
    public double manaRegen;
    public Castle castle;
    public boolean isEnemy;
    public AI AI;
    public int cardWaitTime = 5000;
    private Context context = GamePanel.context;

    public Player(boolean isEnemy) {
        hp = 50;
        mana = 0;
        maxHp = 50;
        maxMana = 100;
        hpRegen = 0;
        manaRegen = 1;

        this.isEnemy = isEnemy;
        if(isEnemy) {
            castle = new Castle(this, GamePanel.WIDTH-200, 170);
            AI = new AI(this);
        }
        else {
            castle = new Castle(this, 0, 170);
        }
    }

    public void update() {
        // With manaRegen 1, each call adds about 0.033 mana, so 30 calls add 1.
        mana += manaRegen/30;
        if(mana > maxMana) {
            mana = maxMana;
        }

        hp += hpRegen/30;
        if(hp > maxHp) {
            hp = maxHp;
        }
        if(isEnemy) {
            if(Game.at != "Tutorial") {
                AI.update();
            }
        }
    }

    public void draw(Canvas canvas) {
        castle.draw(canvas);
        if(isEnemy) {
            AI.draw(canvas);
        }
    }
}
