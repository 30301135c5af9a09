/*
 * Describes one book, with names and free flags for three language variants; it is Serializable so
 * the adapters can pass it to ContentActivity as an Intent extra.
 */
package com.garnerex.lawsofchina;

import java.io.Serializable;

public class CNeterBookInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	//store the book id in sqlite database
	public int iBookSqliteID;
	//book
	public int iID;
	public int  iOrderNum;
	public String strBookNameGB;
	public String strBookNameBig5;
	public String strBookNameEn;
	public String strPrice;
	public String strProductIdentifier;
	public int iIsFreeGB;
	public int iIsFreeBig5;
	public int iIsFreeEn;
	public int iHasEn;
	public int iIsDisplay;
	/**
	 * The list adapter reads the first character to group books by letter, so this must be
	 * non-empty.
	 */
	public String strPinying;
}
