/*
 * Shows a flat list of books with a letter header above the first book of each run sharing the
 * first letter of strPinying, and backs fast scrolling through SectionIndexer. Books must already
 * be ordered so equal first letters sit together, or a letter's header would appear more than
 * once. Sections are the given letter strings, mapped to and from positions by linear scans.
 * Tapping a title starts ContentActivity with the language and the book, as the expandable adapter
 * does.
 */
package com.garnerex.lawsofchina;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

public class CNeterListViewAdapter extends BaseAdapter implements
		SectionIndexer {

	List<CNeterBookInfo> m_listAllBooks;
	List<String> m_listSections;	
	Context m_context = null;
	int m_iLanguage;
	
	public CNeterListViewAdapter(Context context, List<CNeterBookInfo> listAllBooks, 
			List<String> listSections, int iLanguage) {
		m_context = context;
		m_iLanguage = iLanguage;
		m_listAllBooks = listAllBooks;
		m_listSections = listSections;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CNeterBookInfo neterBookInfo = m_listAllBooks.get(position);
		
		// Throws if strPinying is null or empty; every book needs at least one character here.
		String strCharacter = neterBookInfo.strPinying.substring(0, 1);
		strCharacter = strCharacter.toUpperCase();
		
		boolean bDisplayCharacter = false;
		
		// The header shows only when this book's letter differs from the previous book's, e.g.
		// letters "a","a","b" show headers at positions 0 and 2.
		if(position == 0) {
			bDisplayCharacter = true;
		}
		else {
			CNeterBookInfo neterBookInfo_pre = m_listAllBooks.get(position - 1);
			String strCharacter_pre = neterBookInfo_pre.strPinying.substring(0, 1);
			strCharacter_pre = strCharacter_pre.toUpperCase();
			
			if(strCharacter.compareToIgnoreCase(strCharacter_pre) !=  0) {
				bDisplayCharacter = true;
			}
		}
		
		String strTitle = "";
		if(m_iLanguage == CNeterCommon.GT_LANGUAGE_GB)
			strTitle = neterBookInfo.strBookNameGB;
		else if(m_iLanguage == CNeterCommon.GT_LANGUAGE_BIG5)
			strTitle = neterBookInfo.strBookNameBig5;
		else if(m_iLanguage == CNeterCommon.GT_LANGUAGE_EN)
			strTitle = neterBookInfo.strBookNameEn;
		else
			strTitle = neterBookInfo.strBookNameEn;
		
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_allbooks, null);
		}
		
		// Visibility is set both ways because a recycled row keeps whatever state its last binding
		// left.
		TextView textViewItemHeader = ((TextView)convertView.findViewById(R.id.textViewItemAllBooksHeader));
		textViewItemHeader.setText(strCharacter);
		if(bDisplayCharacter == true) {
			textViewItemHeader.setVisibility(View.VISIBLE);
		}
		else {
			textViewItemHeader.setVisibility(View.GONE);
		}
		
		TextView textViewItem = ((TextView)convertView.findViewById(R.id.textViewItemAllBooksBookName)); 
		textViewItem.setText(strTitle);
		
		textViewItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(m_context, ContentActivity.class);
				intent.putExtra("language", m_iLanguage);
				intent.putExtra("bookinfo", neterBookInfo);
				m_context.startActivity(intent);
			}			
		});
			
		return convertView;
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return m_listAllBooks.get(position);
	}

	@Override
	public int getCount() {
		return m_listAllBooks.size();
	}
	
	@Override
	public int getSectionForPosition(int position) {
		CNeterBookInfo neterBookInfo = m_listAllBooks.get(position);
		String strCharacter = neterBookInfo.strPinying.substring(0, 1);
		
		// Case-insensitive match against the section list; a letter not in it maps to section 0.
		for (int i = 0; i < m_listSections.size(); i++) {
			String strCharacter2 = m_listSections.get(i);
		    if(strCharacter.compareToIgnoreCase(strCharacter2) == 0) {
		    	return i;
		    }
		}
		
		return 0;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Returns the first book whose letter matches, or 0 when none does, so a section without
		// books jumps to the top.
		String strCharacter = m_listSections.get(sectionIndex);
		
		for (int i = 0; i < m_listAllBooks.size(); i++) {
			CNeterBookInfo neterBookInfo = m_listAllBooks.get(i);
			String strCharacter2 = neterBookInfo.strPinying.substring(0, 1);
		    if(strCharacter.compareToIgnoreCase(strCharacter2) == 0) {
		    	return i;
		    }
		}
		return 0;
	}

	@Override
	public Object[] getSections() {
		return m_listSections.toArray();
		
		
	}



}
