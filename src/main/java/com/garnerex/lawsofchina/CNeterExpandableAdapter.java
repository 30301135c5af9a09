/*
 * Feeds an expandable list with book categories as groups and each category's books as children,
 * picking the displayed name by the language code given at construction. Group and child rows
 * reuse the recycled view when one is passed and inflate their layout otherwise. Tapping a child
 * title starts ContentActivity with the language and the chosen book as extras. The category list
 * is held by reference, and each category's listBookInfo must be non-null for counts and child
 * lookups.
 */
package com.garnerex.lawsofchina;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

public class CNeterExpandableAdapter extends BaseExpandableListAdapter {

	List<CNeterBookCategory> m_listBookCategory;
	Context m_context = null;
	int m_iLanguage;
	
	public CNeterExpandableAdapter(Context context, List<CNeterBookCategory> listBookCategory, int iLanguage) {
		m_context = context;
		m_listBookCategory = listBookCategory;
		m_iLanguage = iLanguage;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return m_listBookCategory.get(groupPosition).listBookInfo.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every id is zero and hasStableIds returns false, so the list cannot use ids to track
		// rows.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		final CNeterBookInfo neterBookInfo = m_listBookCategory.get(groupPosition).listBookInfo.get(childPosition);
		String strTitle = "";
		// Any language code other than GB or Big5, including unknown, falls back to the English
		// name.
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
			convertView = inflater.inflate(R.layout.expandable_list_item, null);
		}
		
		TextView textViewItem = ((TextView)convertView.findViewById(R.id.textViewItem)); 
		// Prefixes a one-based number padded to three places, e.g. child 4 becomes "  5 Title".
		strTitle = String.format(Locale.getDefault(), "%3d %s", childPosition + 1, strTitle);
		textViewItem.setText(strTitle);
		
		// A new listener is set on every bind so a recycled row opens the book it now shows, not
		// the one it showed before.
		textViewItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(m_context, ContentActivity.class);
				intent.putExtra("language", m_iLanguage);
				// Passing the object as an extra works because CNeterBookInfo implements
				// Serializable.
				intent.putExtra("bookinfo", neterBookInfo);
				m_context.startActivity(intent);
			}			
		});
			
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {		
		// Throws if this category's listBookInfo is null, since the count is read straight from
		// it.
		return m_listBookCategory.get(groupPosition).listBookInfo.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return m_listBookCategory.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return m_listBookCategory.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		CNeterBookCategory neterBookCategory = m_listBookCategory.get(groupPosition);
		String strTitle = "";
		// Same fallback as the child rows: unknown languages show the English category name.
		if(m_iLanguage == CNeterCommon.GT_LANGUAGE_GB)
			strTitle = neterBookCategory.strCategoryNameGB;
		else if(m_iLanguage == CNeterCommon.GT_LANGUAGE_BIG5)
			strTitle = neterBookCategory.strCategoryNameBig5;
		else if(m_iLanguage == CNeterCommon.GT_LANGUAGE_EN)
			strTitle = neterBookCategory.strCategoryNameEn;
		else
			strTitle = neterBookCategory.strCategoryNameEn;
		
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.expandable_list_group, null);
		}
		
		TextView txtViewGroup = ((TextView)convertView.findViewById(R.id.textViewGroup)); 
		txtViewGroup.setText(strTitle);		
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
