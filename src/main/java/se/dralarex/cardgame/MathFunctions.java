package se.dralarex.cardgame;

public class MathFunctions {

    /**
     * Rounds to the given number of decimal places: round(1.728, 2) is 1.73.
     */
    public static double round(double value, int places) {
        double factor = Math.pow(10, places);
        return Math.round(value * factor) / factor;
    }
}
