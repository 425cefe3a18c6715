/*
 * Holds one playing card's color and number strings, id and value, all fixed by the constructor
 * except color, with a picture attached later through setBmp.
 */
package com.priravel.cardgame;

import android.graphics.Bitmap;

class Card {
	/**
	 * Null until setBmp is called, because the constructor takes no picture; toString then prints
	 * it as null.
	 */
	private Bitmap cardPicture;
	private int cardId;
	
	private String cardColor;
	private String cardNumber;
	private int cardValue;
	
	Card(int newId, String newColor, String newNumber, int newValue) {
		cardId = newId;
		cardColor = newColor;
		cardNumber = newNumber;
		cardValue = newValue;
	}
	
	@Override
	public String toString() {
		return "Card{" +
				"id=" + cardId +
				", color='" + cardColor + '\'' +
				", number='" + cardNumber + '\'' +
				", bmp=" + cardPicture +
				", value=" + cardValue +
				'}';
	}
	
	Bitmap getBmp() {
		return cardPicture;
	}
	
	void setBmp(Bitmap newPicture) {
		cardPicture = newPicture;
	}
	
	String getNumber() {
		return cardNumber;
	}
	
	String getColor() {
		return cardColor;
	}
	
	public void setColor(String newColor) {
		cardColor = newColor;
	}
	
	int getId() {
		return cardId;
	}
	
	int getValue() {
		return cardValue;
	}
}
