/*
 * Builds the home screen, an alphabetically sectioned and searchable list of the books in the main
 * SQLite catalog. LoadMainDB makes one category per letter of m_listCharacters, fills each with
 * displayed books whose pinying starts with that letter, and passes the categories to
 * LoadListView, which flattens them into one list sorted by pinying plus a list of the letters
 * that have books, for CNeterListViewAdapter. Search builds filtered copies of the categories from
 * m_listBookCategory and feeds them to the same LoadListView, so the loaded catalog is never
 * altered; an empty query shows it all again. The three language items set m_iLanguage and reload
 * the catalog so the adapter is rebuilt with the new language.
 */
package com.garnerex.lawsofchina;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.youmi.android.AdManager;
import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;

public class MainActivity extends ActionBarActivity {
	
	/**
	 * onOptionsItemSelected compares item ids against these values, so each language item needs
	 * its own distinct id.
	 */
	static int iMenuGroupID_0 = 0;
	static int iMenuItemID_GB = 1;
	static int iMenuItemID_BIG5 = 2;
	static int iMenuItemID_EN = 3;
	// language id
	int m_iLanguage;
	// list book category for the first level list
	List<CNeterBookCategory> m_listBookCategory;
	/**
	 * Letters A to Z; each index becomes a category id and each letter is the pinying prefix for
	 * one query.
	 */
	List<String> m_listCharacters;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// create first character list
		m_listCharacters = new ArrayList<String>();
		// This order sets the section order and the category ids, from A = 0 to Z = 25.
		m_listCharacters.add("A");
		m_listCharacters.add("B");
		m_listCharacters.add("C");
		m_listCharacters.add("D");
		m_listCharacters.add("E");
		m_listCharacters.add("F");
		m_listCharacters.add("G");
		m_listCharacters.add("H");
		m_listCharacters.add("I");
		m_listCharacters.add("J");
		m_listCharacters.add("K");
		m_listCharacters.add("L");
		m_listCharacters.add("M");
		m_listCharacters.add("N");
		m_listCharacters.add("O");
		m_listCharacters.add("P");
		m_listCharacters.add("Q");
		m_listCharacters.add("R");
		m_listCharacters.add("S");
		m_listCharacters.add("T");
		m_listCharacters.add("U");
		m_listCharacters.add("V");
		m_listCharacters.add("W");
		m_listCharacters.add("X");
		m_listCharacters.add("Y");
		m_listCharacters.add("Z");

		// add search box listener
		SearchView searchViewMain = (SearchView) findViewById(R.id.searchViewMain);
		// With no submit button, filtering runs on every text change instead.
		searchViewMain.setSubmitButtonEnabled(false);
		searchViewMain.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves submit handling to the default behaviour.
				return false;
			}
			@Override
			public boolean onQueryTextChange(String newText) {
				// Clearing the box rebuilds the view from the full loaded catalog.
				if ("".equals(newText)) {
					LoadListView(m_listBookCategory);
				} else {
					// create temp book category for storage
					List<CNeterBookCategory> listBookCategoryTemp = new ArrayList<CNeterBookCategory>();
					// story all match book category
					for (CNeterBookCategory neterBookCategory : m_listBookCategory) {
						// Each category is copied with a new book list, so filtering never removes
						// books from m_listBookCategory; the book objects themselves are shared.
						CNeterBookCategory neterBookCategory2 = new CNeterBookCategory();
						neterBookCategory2.iCategoryID = neterBookCategory.iCategoryID;
						neterBookCategory2.strCategoryNameBig5 = neterBookCategory.strCategoryNameBig5;
						neterBookCategory2.strCategoryNameEn = neterBookCategory.strCategoryNameEn;
						neterBookCategory2.strCategoryNameGB = neterBookCategory.strCategoryNameGB;
						neterBookCategory2.strFirstCharacter = neterBookCategory.strFirstCharacter;
						neterBookCategory2.listBookInfo = new ArrayList<CNeterBookInfo>();
						
						// 对于当前分类中的每一本书进行相似匹配
						for (CNeterBookInfo neterBookInfo : neterBookCategory.listBookInfo) {
							boolean bFind1 = false, bFind2 = false, bFind3 = false;
							// Null names are skipped, and contains is case sensitive, so "law"
							// does not match "Law".
							if (neterBookInfo.strBookNameGB != null) bFind1 = neterBookInfo.strBookNameGB.contains(newText); 
							if (neterBookInfo.strBookNameBig5 != null) bFind2 = neterBookInfo.strBookNameBig5.contains(newText);
							if (neterBookInfo.strBookNameEn != null) bFind3 = neterBookInfo.strBookNameEn.contains(newText);
							if (bFind1 == true || bFind2 == true || bFind3 == true) {
								// add book info
								neterBookCategory2.listBookInfo.add(neterBookInfo);
							}
						}
						
						// add temp book category
						listBookCategoryTemp.add(neterBookCategory2);
					}
					// show temp list
					LoadListView(listBookCategoryTemp);
				}
				
				// Returning true marks the change as handled here.
				return true;
			}
		});
		
		// get language id
		m_iLanguage = CNeterCommon.getInstance().GetSystemLanguge();
		// load data from sqlite database
		LoadMainDB(m_iLanguage);
		
		// init youmi sdk factory
		AdManager.getInstance(this).init("YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", false);
		// load ad view
		boolean bIsLoadAd = CNeterCommon.getInstance().IsLoadAd();
		// The banner is inserted at index 0 of the main layout, before its existing children.
		if (bIsLoadAd == true) {
			// 实例化广告条
			AdView adView = new AdView(this, AdSize.FIT_SCREEN);
			// 设置广告条的悬浮位置
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			adView.setLayoutParams(lp);
			// 将广告条加入到布局中
			LinearLayout adLayout = (LinearLayout) findViewById(R.id.linearLayoutMain);
			adLayout.addView(adView,0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// add language menu items
		MenuItem menuItemGB = menu.add(iMenuGroupID_0, iMenuItemID_GB, 0, "简体");
		MenuItem menuItemBig5 = menu.add(iMenuGroupID_0, iMenuItemID_BIG5, 1, "繁體");
		MenuItem menuItemEN = menu.add(iMenuGroupID_0, iMenuItemID_EN, 2, "EN");
		// add button the the actionbar
		menuItemGB.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menuItemBig5.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menuItemEN.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int iItemID = item.getItemId();
		
		// Each language item reloads the whole catalog, which rebuilds the adapter with the new
		// m_iLanguage; ids that match none fall through to the superclass.
		if (iItemID == iMenuItemID_GB) {
			m_iLanguage = CNeterCommon.GT_LANGUAGE_GB;
			LoadMainDB(m_iLanguage);
		}
		if (iItemID == iMenuItemID_BIG5) {
			m_iLanguage = CNeterCommon.GT_LANGUAGE_BIG5;
			LoadMainDB(m_iLanguage);
		}
		if (iItemID == iMenuItemID_EN) {
			m_iLanguage = CNeterCommon.GT_LANGUAGE_EN;
			LoadMainDB(m_iLanguage);
		}

		// The superclass result is returned even after a language item was handled.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		String strPage = "MainScreen";
		MobclickAgent.onPageStart (strPage);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		String strPage = "MainScreen";
		MobclickAgent.onPageEnd (strPage);
		MobclickAgent.onPause(this);
	}

	/**
	 * Returns 0 after loading and showing the catalog, or -1 when the file check fails; in that
	 * case the list is already cleared but LoadListView is not called, so the adapter set earlier
	 * stays on screen.
	 */
	public int LoadMainDB(int iLanguage) {
		// create list object for storage
		if (m_listBookCategory == null) m_listBookCategory = new ArrayList<CNeterBookCategory>();
		// clear list for loading new data
		m_listBookCategory.clear();

		// check main sqlite database file
		String strMainDBFileName = "book100000.db";
		int iResult = CNeterCommon.getInstance().CheckLocalDatabaseFile(strMainDBFileName, this);
		if (iResult != 0) {
			// show message
			String strMsg = getString(R.string.MsgCanotLoadMainDBFile);
			CNeterCommon.getInstance().ShowMessage(this, strMsg);
			return -1;
		} else {
			String strMainDBFileNameFull = CNeterCommon.getInstance().GetDefaultDatabasePath(this) + strMainDBFileName;

			// open database
			SQLiteDatabase db = openOrCreateDatabase(strMainDBFileNameFull, Context.MODE_PRIVATE, null);

			// load category page
			for (int iCharacterIndex = 0; iCharacterIndex < m_listCharacters.size(); iCharacterIndex++) {
				int iCategoryID;
				String strCategoryNameBig5, strCategoryNameEn, strCategoryNameGB, strCharacter;
				
				strCharacter = m_listCharacters.get(iCharacterIndex);
				
				// The category id is the letter's index, so "C" gets 2.
				iCategoryID = iCharacterIndex;
				strCategoryNameGB = strCharacter;
				strCategoryNameBig5 = strCharacter;
				strCategoryNameEn = strCharacter;

				// create book category
				CNeterBookCategory neterBookCategory = new CNeterBookCategory();
				neterBookCategory.iCategoryID = iCategoryID;
				neterBookCategory.strCategoryNameGB = strCategoryNameGB;
				neterBookCategory.strCategoryNameBig5 = strCategoryNameBig5;
				neterBookCategory.strCategoryNameEn = strCategoryNameEn;
				// first character
				neterBookCategory.strFirstCharacter = strCharacter;
				neterBookCategory.listBookInfo = new ArrayList<CNeterBookInfo>();
				
				// add a category
				m_listBookCategory.add(neterBookCategory);
				
				// load book page
				String strSQLMain = String.format("SELECT id, book_sqlite_id, book_name_gb, book_name_big5, book_name_en, is_free_en, is_free_big5, is_free_gb, has_en, price, order_num, is_display, product_identifier,pinying FROM books WHERE is_display = 1 AND UPPER(pinying) LIKE '%s%%'", strCharacter);
				Cursor cursorBooks = db.rawQuery(strSQLMain, null);
				while (cursorBooks.moveToNext()) {
					int iID, iBookSqliteID, iIsFreeEn, iIsFreeBig5, iIsFreeGB, iHasEn;
					int iOrderNum, iIsDisplay;
					String strBookNameGB, strBookNameBig5, strBookNameEn, strPrice, strProductIdentifier, strPinying;
					iID = cursorBooks.getInt(0);
					iBookSqliteID = cursorBooks.getInt(1);
					strBookNameGB = cursorBooks.getString(2);
					strBookNameBig5 = cursorBooks.getString(3);
					strBookNameEn = cursorBooks.getString(4);
					iIsFreeEn = cursorBooks.getInt(5);
					iIsFreeBig5 = cursorBooks.getInt(6);
					iIsFreeGB = cursorBooks.getInt(7);
					iHasEn = cursorBooks.getInt(8);
					strPrice = cursorBooks.getString(9);
					iOrderNum = cursorBooks.getInt(10);
					// Always 1 here because of the WHERE clause.
					iIsDisplay = cursorBooks.getInt(11);
					strProductIdentifier = cursorBooks.getString(12);
					strPinying = cursorBooks.getString(13);

					
					// check is tablet or phone device
					// store title which holds "中华人民共和国"
					// remove the title when program runs at phone
					boolean bIsTablet = CNeterCommon.getInstance().isTabletDevice(this);
					// On phones the fixed country prefix is removed from the GB and Big5 names,
					// every occurrence since replace substitutes all matches, while the English
					// name is kept; search then matches against the shortened names.
					if (bIsTablet == false) {
						// cut the smal part of title
						String stOriginal_gb = "中华人民共和国";
						String stOriginal_big5 = "中華人民共和國";
						strBookNameGB = strBookNameGB.replace(stOriginal_gb, "");
						strBookNameBig5 = strBookNameBig5.replace(stOriginal_big5, "");
					}
					
					// create book info object
					CNeterBookInfo neterBookInfo = new CNeterBookInfo();
					neterBookInfo.iID = iID;
					neterBookInfo.iBookSqliteID = iBookSqliteID;
					neterBookInfo.strBookNameGB = strBookNameGB;
					neterBookInfo.strBookNameBig5 = strBookNameBig5;
					neterBookInfo.strBookNameEn = strBookNameEn;
					neterBookInfo.iIsFreeEn = iIsFreeEn;
					neterBookInfo.iIsFreeBig5 = iIsFreeBig5;
					neterBookInfo.iIsFreeGB = iIsFreeGB;
					neterBookInfo.iHasEn = iHasEn;
					neterBookInfo.strPrice = strPrice;
					neterBookInfo.iOrderNum = iOrderNum;
					neterBookInfo.iIsDisplay = iIsDisplay;
					neterBookInfo.strProductIdentifier = strProductIdentifier;
					neterBookInfo.strPinying = strPinying;
					
					// add a book
					neterBookCategory.listBookInfo.add(neterBookInfo);
				}
				// Closed before the next letter's query; the database stays open until all 26
				// queries have run.
				cursorBooks.close();
			}
			

			// close database
			db.close();

			// show data
			LoadListView(m_listBookCategory);
		}

		return 0;
	}

	/**
	 * Example: categories A with two books, B with none and C with one give sections ["A", "C"]
	 * and a flat list of three books, which is then sorted by pinying on its own rather than kept
	 * in category order.
	 */
	public void LoadListView(List<CNeterBookCategory> listBookCategory) {
		ArrayList<String> listSections = new ArrayList<String>();
		ArrayList<CNeterBookInfo> listAllBooks = new ArrayList<CNeterBookInfo>();
		for (int i = 0; i < listBookCategory.size(); i++) {
			CNeterBookCategory neterBookCategory = listBookCategory.get(i);
			String strCharacter = neterBookCategory.strFirstCharacter;
			
			List<CNeterBookInfo> listNeterBookInfo = neterBookCategory.listBookInfo;
			
			// add section header
			if (listNeterBookInfo.size() > 0) listSections.add(strCharacter);
			
			// add all book
			for(int j = 0; j < listNeterBookInfo.size(); j++){
                CNeterBookInfo neterBookInfo = listNeterBookInfo.get(j);
                // add to list
                listAllBooks.add(neterBookInfo);
            }
		}
		
		// sort by pinying
		Comparator<CNeterBookInfo> comparator = new Comparator<CNeterBookInfo>() {
			@Override
			public int compare(CNeterBookInfo s1, CNeterBookInfo s2) {
				// compareTo is case sensitive and compares UTF-16 code units, so "a" sorts after
				// "Z"; Collections.sort is stable, so equal keys keep their flattened order.
				return s1.strPinying.compareTo(s2.strPinying);
			}
		};
		Collections.sort(listAllBooks, comparator);

		ListView listViewMain = (ListView) findViewById(R.id.listViewMain);
		listViewMain.setFastScrollEnabled(true);
		// The adapter gets the current m_iLanguage, so a language change shows up only when this
		// method runs again.
		CNeterListViewAdapter neterListViewAdapter = new CNeterListViewAdapter(this, listAllBooks, listSections, m_iLanguage);
		listViewMain.setAdapter(neterListViewAdapter);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// attachToRoot is false, so the container only supplies layout parameters and the
			// caller attaches the returned view.
			View rootView = inflater.inflate(R.layout.fragment_main, container, false);
			return rootView;
		}
	}

}
