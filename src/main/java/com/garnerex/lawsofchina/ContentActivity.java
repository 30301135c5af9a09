/*
 * Shows the chapter list of one book in one language and opens a chapter when it is tapped.
 * onCreate reads the language and the serialized book info from the launching intent, then
 * LoadDBBook picks that book's SQLite file for the language, reads its chapters in chapter_order
 * and passes each content through DecodeString before storing it in m_listBookChapter. The list
 * view is bound to that same list, so a click position indexes it directly, and the click handler
 * sends the book name, title and content to ChapterActivity as extras. If the file check fails, a
 * message is shown and the list is never bound, but the optional banner is still added and the
 * lifecycle methods still report page start and end to the analytics agent.
 */
package com.garnerex.lawsofchina;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;

public class ContentActivity extends ActionBarActivity {
	
	int m_iLanguage;

	/**
	 * Filled by LoadDBBook and shared with the adapter and the click handler; ArrayAdapter shows
	 * each chapter through its toString.
	 */
	List<CNeterBookChapter> m_listBookChapter;
	/**
	 * Must be set before LoadDBBook runs, because the file names come from its iBookSqliteID and
	 * iHasEn; onResume and onPause read it too.
	 */
	CNeterBookInfo m_neterBookInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);

		// get language from intent
		m_iLanguage = this.getIntent().getIntExtra("language", CNeterCommon.GT_LANGUAGE_EN);
		// get book info from intent
		m_neterBookInfo = (CNeterBookInfo)this.getIntent().getSerializableExtra("bookinfo");
		
		// load data from database file
		int iResult = LoadDBBook(m_iLanguage);
		// Only a zero result binds the views; on -1 the layout stays as inflated, with no adapter.
		if (iResult == 0) {
			TextView textViewBookName = (TextView)findViewById(R.id.textViewContentBookName);
			ListView listViewContent = (ListView)findViewById(R.id.listViewBookContent);
			String strBookName;
			// Any language code other than GB or Big5 falls back to the English name, the same
			// choice LoadDBBook makes for the file.
			if (m_iLanguage == CNeterCommon.GT_LANGUAGE_GB) strBookName = m_neterBookInfo.strBookNameGB;
			else if (m_iLanguage == CNeterCommon.GT_LANGUAGE_BIG5) strBookName = m_neterBookInfo.strBookNameBig5;
			else if (m_iLanguage == CNeterCommon.GT_LANGUAGE_EN) strBookName = m_neterBookInfo.strBookNameEn;
			else strBookName = m_neterBookInfo.strBookNameEn;
			textViewBookName.setText(strBookName);
			
			// The adapter wraps m_listBookChapter itself with no filtering, so list positions
			// equal list indexes.
			ArrayAdapter<CNeterBookChapter> arrayAdapter = new ArrayAdapter<CNeterBookChapter>(this, R.layout.list_item, R.id.textViewItem, m_listBookChapter);
			listViewContent.setAdapter(arrayAdapter);
			
			// open the selected chapter on item click
			listViewContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					CNeterBookChapter neterBookChapter = m_listBookChapter.get(position);
					String strChapterTitle = neterBookChapter.title;
					String strChapterContent = neterBookChapter.content;
					String strBookName;
					// Repeats the language choice from onCreate; both must change together.
					if (m_iLanguage == CNeterCommon.GT_LANGUAGE_GB) strBookName = m_neterBookInfo.strBookNameGB;
					else if (m_iLanguage == CNeterCommon.GT_LANGUAGE_BIG5) strBookName = m_neterBookInfo.strBookNameBig5;
					else if (m_iLanguage == CNeterCommon.GT_LANGUAGE_EN) strBookName = m_neterBookInfo.strBookNameEn;
					else strBookName = m_neterBookInfo.strBookNameEn;
					
					// show chapter
					Intent intent = new Intent();
					intent.setClass(ContentActivity.this, ChapterActivity.class);
					// 传递参数
					intent.putExtra("book_name",strBookName);
			    	intent.putExtra("title", strChapterTitle);
			    	intent.putExtra("content", strChapterContent);
			    	startActivity(intent);
				}
			});
		}
		
		// load ad view
		boolean bIsLoadAd = CNeterCommon.getInstance().IsLoadAd();
		// The banner is added after the list setup and even when loading failed.
		if (bIsLoadAd == true) {
			// 实例化广告条
			AdView adView = new AdView(this, AdSize.FIT_SCREEN);
			// 设置广告条的悬浮位置
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			
			adView.setLayoutParams(lp);
			
			// 将广告条加入到布局中
			LinearLayout adLayout = (LinearLayout) findViewById(R.id.linearLayoutContent);
			// Index 0 puts the banner before the layout's existing children.
			adLayout.addView(adView,0);
		}
		
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Turns on the up button whose android.R.id.home click is handled in
		// onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The page name always uses the GB name, whatever the display language, so the names
		// passed to onPageStart and onPageEnd match.
		String strPage = String.format("ContentScreen %s", m_neterBookInfo.strBookNameGB);
		MobclickAgent.onPageStart (strPage);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		String strPage = String.format("ContentScreen %s", m_neterBookInfo.strBookNameGB);
		MobclickAgent.onPageEnd (strPage);
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items; the up button comes from onStart.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home :
			// Up closes this screen and returns to the activity that started it.
			finish();
			return true;
		default :
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Returns 0 on success and -1 when the file check fails; the list is cleared first, so a
	 * repeated call replaces the chapters rather than appending.
	 */
	public int LoadDBBook(int iLanguage) {
		// create list object for storage
		if (m_listBookChapter == null) m_listBookChapter = new ArrayList<CNeterBookChapter>();
		
		// clear list
		m_listBookChapter.clear();
		
		// construct sqlite database
		String strBookDBNameGB = String.format(Locale.getDefault(), "%d_encode_gb.db", m_neterBookInfo.iBookSqliteID);
		// Example: iBookSqliteID 12 gives "12_encode_gb.db", "12_encode_big5.db" and, when iHasEn
		// is nonzero, "12_encode_en.db".
		String strBookDBNameBig5 = String.format(Locale.getDefault(), "%d_encode_big5.db", m_neterBookInfo.iBookSqliteID);
		String strBookDBNameEn;
		// A book without English gets an empty name, which the English and fallback branches then
		// pass to the file check.
		if (m_neterBookInfo.iHasEn == 0) strBookDBNameEn = "";
		else strBookDBNameEn = String.format("%d_encode_en.db", m_neterBookInfo.iBookSqliteID);
		String strBookDBName;
		if (iLanguage == CNeterCommon.GT_LANGUAGE_GB) strBookDBName = strBookDBNameGB;
		else if (iLanguage == CNeterCommon.GT_LANGUAGE_BIG5) strBookDBName = strBookDBNameBig5;
		else if (iLanguage == CNeterCommon.GT_LANGUAGE_EN) strBookDBName = strBookDBNameEn;
		else strBookDBName = strBookDBNameEn;
		
		// check book sqlite database file
		int iResult = CNeterCommon.getInstance().CheckLocalDatabaseFile(strBookDBName, this);
		// Any nonzero result from CheckLocalDatabaseFile counts as failure.
		if (iResult != 0) {
			// show message
			String strMsg = getString(R.string.MsgCanotLoadMainDBFile);
			CNeterCommon.getInstance().ShowMessage(getApplicationContext(), strMsg);
			return -1;
		} else {
			String strBookDBNameFull = CNeterCommon.getInstance().GetDefaultDatabasePath(this) + strBookDBName;
			
			// open database
			SQLiteDatabase db = openOrCreateDatabase(strBookDBNameFull, Context.MODE_PRIVATE, null);
			
			// chapter sql
			String strSQL = "SELECT chapter_id, chapter_title, chapter_content FROM ebook_chapters ORDER BY chapter_order";
			
			// query from database
			Cursor cursorChapter = db.rawQuery(strSQL, null);
			
			// Rows arrive ordered by chapter_order, and that order becomes the order shown in the
			// list.
			while (cursorChapter.moveToNext()) {
				int iChapterID = cursorChapter.getInt(0);
				String strChapterTitle = cursorChapter.getString(1);
				String strChapterContent = cursorChapter.getString(2);
				// decode chapter content
				strChapterContent = DecodeString(strChapterContent);
				CNeterBookChapter neterBookChapter = new CNeterBookChapter();
				neterBookChapter.id = iChapterID;
				neterBookChapter.title = strChapterTitle;
				neterBookChapter.content = strChapterContent;
				m_listBookChapter.add(neterBookChapter);
			}
			
			// close cursor
			cursorChapter.close();
			
			// close database
			db.close();
		}
		
		// Also reached when the table is empty, returning 0 with an empty list.
		return 0;
	}

	/**
	 * Swaps ten fixed character pairs inside every complete 50-character block and returns a new
	 * string, leaving any shorter tail as it was. No position appears in both tables, so the pairs
	 * are disjoint and running the method twice gives back its input.
	 */
	public String DecodeString(String strInput) {
		String strReturn = "";
		
		// each full 50-character block has fixed character pairs swapped
		int[] arrayIntBeforePos = {0, 1, 2, 5, 7, 9, 12, 15, 20, 23};
		// Paired by index with arrayIntBeforePos: 0 with 25, 1 with 28, up to 23 with 49; every
		// position is below 50, so swaps stay inside one block.
		int[] arrayIntAfterPos = {25, 28, 32, 33, 35, 38, 40, 45, 48, 49};
		int iInputStrLen;
		
		// toCharArray returns a new array, so strInput is left unchanged.
		char[] charArrayInput = strInput.toCharArray();
		int iMaxLength = 50, iPosCurrentStart, iPosCurrentBefore, iPosCurrentAfter;
		iInputStrLen = charArrayInput.length;
		// Integer division counts only full blocks: 120 characters give 2, so 0–49 and 50–99 are
		// swapped and 100–119 are kept; a string under 50 characters comes back unchanged.
		int iWhile = iInputStrLen / iMaxLength;
		for (int i = 0; i < iWhile; i++) {
			iPosCurrentStart = i * iMaxLength;
			int jWhile = arrayIntBeforePos.length;
			for (int j = 0; j < jWhile; j++) {
				int iBeforePos = arrayIntBeforePos[j];
				int iAfterPos = arrayIntAfterPos[j];
				iPosCurrentBefore = iPosCurrentStart + iBeforePos;
				// Example for i = 1, j = 3: iPosCurrentBefore is 50 + 5 = 55 and iPosCurrentAfter
				// is 50 + 33 = 83, and those two characters are exchanged.
				iPosCurrentAfter = iPosCurrentStart + iAfterPos;
				char charBefore = charArrayInput[iPosCurrentBefore];
				char charAfter = charArrayInput[iPosCurrentAfter];
				charArrayInput[iPosCurrentBefore] = charAfter;
				charArrayInput[iPosCurrentAfter] = charBefore;
			}
		}
		
		strReturn = String.copyValueOf(charArrayInput);
		
		return strReturn;
	}
}
