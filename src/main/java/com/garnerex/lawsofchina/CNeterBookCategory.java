/*
 * Holds one category's names in three language variants and the books listed under it.
 */
package com.garnerex.lawsofchina;

import java.util.List;

public class CNeterBookCategory {
	//category
	public int  iCategoryID;
	public String strCategoryNameGB;
	public String strCategoryNameBig5;
	public String strCategoryNameEn;
	public String strFirstCharacter;
	public List<CNeterBookInfo> listBookInfo;	
}
