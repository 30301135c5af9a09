/*
 * Displays one chapter: reads the book name, chapter title and content from the starting Intent,
 * shows the title in a text view and the content in an edit text, and titles the screen with the
 * book name. When CNeterCommon allows ads, a banner view is inserted into the chapter layout.
 * Resume and pause report a page named from the book and chapter to the analytics agent, and the
 * Up button closes the screen.
 */
package com.garnerex.lawsofchina;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;

public class ChapterActivity extends ActionBarActivity {
	String m_book_name;
	String m_title;
	String m_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapter);
		
		//get the chapter data passed in the intent
		m_book_name = getIntent().getStringExtra("book_name");
		m_title = getIntent().getStringExtra("title");
		m_content = getIntent().getStringExtra("content");
		
		setTitle(m_book_name);
		
		TextView textViewTitle = (TextView) findViewById(R.id.textViewChapterTitle);
		EditText editTextContent =  (EditText) findViewById(R.id.editTextChapterContent); 		
		
		textViewTitle.setText(m_title);
		editTextContent.setText(m_content);
		
			// IsLoadAd always returns true, so the banner is always added.
			boolean bIsLoadAd = CNeterCommon.getInstance().IsLoadAd();		 
			if(bIsLoadAd == true) {
				// 创建广告视图条
				AdView adView = new AdView(this, AdSize.FIT_SCREEN);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				
				// The banner is then added as the first child of the chapter layout, ahead of the
				// views already there.
				adView.setLayoutParams(lp);
				((LinearLayout) findViewById(R.id.linearLayoutChapter)).addView(adView,0);
			}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		 // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
	}
	
	@Override
	protected void onResume() {
			super.onResume();

	        // onPause builds the same page name, so page start and end pair up in analytics.
	        String strPage = String.format("ChapterScreen %s-%s", m_book_name, m_title);
			MobclickAgent.onPageStart(strPage); //统计页面
			MobclickAgent.onResume(this);          //统计时长
	}
	
	@Override
	protected void onPause() {
			super.onPause();

	        String strPage = String.format("ChapterScreen %s-%s", m_book_name, m_title);
			MobclickAgent.onPageEnd(strPage);  
			MobclickAgent.onPause(this);  
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added; only the Up button in the action bar is handled below.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bResult;
		
		switch (item.getItemId()) {
        // The Up button enabled in onStart arrives as android.R.id.home; finishing returns to the
        // previous screen.
        case android.R.id.home:
        	finish();
        	bResult = true;
        	break;
			default:
				bResult = super.onOptionsItemSelected(item);
				break;			
		}
		
        return bResult;
	}	

}
