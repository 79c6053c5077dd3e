package com.brinedor.solitaire.datastore;

/**
 * Win statistics count a record only when is_success is 1, and updateRecord overwrites only rows
 * with is_success 0.
 */
public class GameRecord {

    /**
     * Stored as column f_when and used by updateRecord to find the row again.
     */
    private long when;
    private int  time;
    private int  move;
    private int  is_success;
    private int  suit;
    private int  score;
    private int  mode;

    /**
     * @return the time
     */
    public int getTime() {
        return time;
    }

    /**
     * @return the move
     */
    public int getMove() {
        return move;
    }

    /**
     * @return the is_success
     */
    public int getIs_success() {
        return is_success;
    }

    /**
     * @return the score
     */
    public int getScore() {
        return score;
    }

    /**
     * @param time
     *            the time to set
     */
    public void setTime(int time) {
        this.time = time;
    }

    /**
     * @param move
     *            the move to set
     */
    public void setMove(int move) {
        this.move = move;
    }

    /**
     * @param is_success
     *            the is_success to set
     */
    public void setIs_success(int is_success) {
        this.is_success = is_success;
    }

    /**
     * @param score
     *            the score to set
     */
    public void setScore(int score) {
        this.score = score;
    }

    
    public int getSuit(){
    	return this.suit;
    }

    
    public void setSuit(int suit){
    	this.suit = suit;
    }

    
    /**
     * Argument order is when, time, move, is_success, score, suit, mode; suit comes after score,
     * unlike the field order.
     */
    public GameRecord(long when, int time, int move, int is_success, int score, int suit, int mode) {
        this.when = when;
        this.time = time;
        this.move = move;
        this.is_success = is_success;
        this.score = score;
        this.suit = suit;
        this.mode = mode;
    }

    
    public long getWhen() {
        return when;
    }

    
    public void setWhen(long when) {
        this.when = when;
    }

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

}
