/*
 * Drives the app's activities under Robolectric against the bundled sample books and checks each
 * user-facing job: the pinyin-ordered main list with letter headers, language switching, search,
 * opening a book and then a chapter, the missing-English-edition message, Up navigation and the
 * category tree. Helpers launch MainActivity, read each list row into one "header name" string,
 * pick a language through the options menu and click a row to capture the intent it starts. Tests
 * that chain screens pass that captured intent into the next buildActivity call, so the order is
 * always main, then book, then chapter.
 */
package com.garnerex.lawsofchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import net.youmi.android.banner.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One test a job, through the app's own activities on the shipped sample data. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * English book names end with this suffix, so the expected English rows are the short title
	 * plus it.
	 */
	static final String PRC = " of the People's Republic of China";

	static MainActivity launchMain() {
		// setup() takes the activity through create, start and resume, so the list and its adapter
		// exist when this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Each row of the main list as "header name", the header blank where it is hidden. */
	static List<String> rows(MainActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listViewMain);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for every position, so this
			// works before the list is laid out and no recycled row state leaks between positions.
			View row = list.getAdapter().getView(i, null, list);
			TextView header = (TextView) row.findViewById(R.id.textViewItemAllBooksHeader);
			TextView name = (TextView) row.findViewById(R.id.textViewItemAllBooksBookName);
			// A hidden header becomes "-", so the second book under a letter reads "- Criminal Law
			// of the People's Republic of China".
			rows.add((header.getVisibility() == View.VISIBLE ? header.getText() : "-") + " " + name.getText());
		}
		return rows;
	}

	/** Clicks the name on the given row of the main list and returns the intent it starts. */
	static Intent clickBook(MainActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listViewMain);
		// The click goes to the name view itself, not through ListView item clicks, so the test
		// depends on that view's own click listener starting the activity.
		list.getAdapter().getView(position, null, list).findViewById(R.id.textViewItemAllBooksBookName).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so each call sees
		// only activities started since the previous call.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The main screen, keeping each cursor that its database hands out. */
	public static class CursorKeepingMain extends MainActivity {
		final List<Cursor> cursors = new ArrayList<Cursor>();

		@Override
		public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
			// Every cursor the app's database creates goes through this factory, so the test can
			// later check that each one was closed.
			return super.openOrCreateDatabase(name, mode, (db, driver, table, query) -> {
				Cursor cursor = new SQLiteCursor(driver, table, query);
				cursors.add(cursor);
				return cursor;
			});
		}
	}

	static void chooseLanguage(MainActivity activity, int index) {
		RoboMenu menu = new RoboMenu(activity);
		// The menu must be built before an item can be picked; the tests below show index 0 is
		// simplified Chinese, 1 traditional and 2 English.
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.getItem(index));
	}

	@Test
	public void mainListShowsDisplayedBooksByPinyinWithFirstLetterHeaders() {
		MainActivity activity = launchMain();
		// The order follows pinyin of the Chinese names, and the second "X" book hides its header
		// because the letter above it is the same.
		assertEquals(Arrays.asList("H Contract Law" + PRC, "M Civil Code" + PRC, "X Constitution" + PRC, "- Criminal Law" + PRC), rows(activity));
		assertTrue(((LinearLayout) activity.findViewById(R.id.linearLayoutMain)).getChildAt(0) instanceof AdView);
		ListView list = (ListView) activity.findViewById(R.id.listViewMain);
		// On the default screen the item holds the short simplified name, without the country
		// prefix.
		assertEquals("合同法", ((CNeterBookInfo) list.getAdapter().getItem(0)).strBookNameGB);

		// On a 1280dp-wide screen the same item holds the full name with the country prefix, in
		// both simplified and traditional form.
		RuntimeEnvironment.setQualifiers("w1280dp-h800dp");
		list = (ListView) launchMain().findViewById(R.id.listViewMain);
		assertEquals("中华人民共和国合同法", ((CNeterBookInfo) list.getAdapter().getItem(0)).strBookNameGB);
		assertEquals("中華人民共和國合同法", ((CNeterBookInfo) list.getAdapter().getItem(0)).strBookNameBig5);
	}

	@Test
	public void languageMenuReloadsTheListInThatLanguage() {
		MainActivity activity = launchMain();
		chooseLanguage(activity, 0);
		assertEquals(Arrays.asList("H 合同法", "M 民法典", "X 宪法", "- 刑法"), rows(activity));
		chooseLanguage(activity, 1);
		assertEquals(Arrays.asList("H 合同法", "M 民法典", "X 憲法", "- 刑法"), rows(activity));
		chooseLanguage(activity, 2);
		assertEquals("X Constitution" + PRC, rows(activity).get(2));

		CursorKeepingMain keeping = Robolectric.buildActivity(CursorKeepingMain.class).setup().get();
		chooseLanguage(keeping, 0);
		// After one language switch the test expects this many cursors to have been created, and
		// every one of them must be closed.
		assertEquals(52, keeping.cursors.size());
		for (Cursor cursor : keeping.cursors) assertTrue(cursor.isClosed());
	}

	@Test
	public void searchKeepsBooksWhoseAnyNameContainsTheText() {
		MainActivity activity = launchMain();
		SearchView search = (SearchView) activity.findViewById(R.id.searchViewMain);
		search.setQuery("Law", false);
		// "Law" matches only the two English names that contain it; the Criminal Law row regains
		// its "X" header because Constitution is filtered out.
		assertEquals(Arrays.asList("H Contract Law" + PRC, "X Criminal Law" + PRC), rows(activity));
		// A traditional-form name matches even though the list shows English, so the filter checks
		// every name of a book.
		search.setQuery("憲法", false);
		assertEquals(Arrays.asList("X Constitution" + PRC), rows(activity));
		search.setQuery("民法", false);
		assertEquals(Arrays.asList("M Civil Code" + PRC), rows(activity));
		// Clearing the text restores all four books.
		search.setQuery("", false);
		assertEquals(4, rows(activity).size());
	}

	@Test
	public void bookOpensItsChaptersInChapterOrderWithDecodedText() {
		// Row 3 is Criminal Law; the default locale here gives English, and the book is identified
		// by its SQLite id 100002.
		Intent intent = clickBook(launchMain(), 3);
		assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(CNeterCommon.GT_LANGUAGE_EN, intent.getIntExtra("language", 0));
		assertEquals(100002, ((CNeterBookInfo) intent.getSerializableExtra("bookinfo")).iBookSqliteID);

		ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
		assertEquals("Criminal Law" + PRC, ((TextView) content.findViewById(R.id.textViewContentBookName)).getText().toString());
		Adapter chapters = ((ListView) content.findViewById(R.id.listViewBookContent)).getAdapter();
		assertEquals(2, chapters.getCount());
		assertEquals("Chapter I Aim, Basic Principles and Scope of Application", chapters.getItem(0).toString());
		assertEquals("Chapter II Crimes", chapters.getItem(1).toString());
		// The chapter text is readable only after DecodeString has been applied to the stored
		// content.
		assertTrue(((CNeterBookChapter) chapters.getItem(0)).content.startsWith(
				"Article 1 This Law is enacted in accordance with the Constitution to punish crimes and protect the people."));
	}

	@Test
	public void chapterOpensWithBookNameTitleAndText() {
		MainActivity main = launchMain();
		// Traditional Chinese is chosen, so the chapter title and text below come out in
		// traditional form.
		chooseLanguage(main, 1);
		ContentActivity content = Robolectric.buildActivity(ContentActivity.class, clickBook(main, 2)).setup().get();
		ListView list = (ListView) content.findViewById(R.id.listViewBookContent);
		// performItemClick goes through the ListView item listener, unlike the direct view click
		// used for the main list.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		Intent intent = shadowOf(content).getNextStartedActivity();
		ChapterActivity chapter = Robolectric.buildActivity(ChapterActivity.class, intent).setup().get();
		assertEquals("憲法", chapter.getTitle().toString());
		assertEquals("第一章 總綱", ((TextView) chapter.findViewById(R.id.textViewChapterTitle)).getText().toString());
		String text = ((EditText) chapter.findViewById(R.id.editTextChapterContent)).getText().toString();
		assertTrue(text.startsWith("第一條 中華人民共和國是工人階級領導的、以工農聯盟為基礎的人民民主專政的社會主義國家。"));
		assertTrue(text.endsWith("人民行使國家權力的機關是全國人民代表大會和地方各級人民代表大會。"));
	}

	@Test
	public void bookWithoutEnglishEditionShowsCannotLoadInEnglishOnly() {
		MainActivity main = launchMain();
		// Row 0 is Contract Law, which has no English edition: the screen stays open, shows the
		// cannot-load alert and sets no adapter.
		ContentActivity content = Robolectric.buildActivity(ContentActivity.class, clickBook(main, 0)).setup().get();
		assertFalse(content.isFinishing());
		assertEquals(content.getString(R.string.MsgCanotLoadMainDBFile), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(((ListView) content.findViewById(R.id.listViewBookContent)).getAdapter());

		// The same book opens with two chapters once simplified Chinese is chosen.
		chooseLanguage(main, 0);
		content = Robolectric.buildActivity(ContentActivity.class, clickBook(main, 0)).setup().get();
		assertEquals(2, ((ListView) content.findViewById(R.id.listViewBookContent)).getAdapter().getCount());
	}

	@Test
	public void upFinishesBookAndChapterScreens() {
		ContentActivity content = Robolectric.buildActivity(ContentActivity.class, clickBook(launchMain(), 2)).setup().get();
		// ChapterActivity is built without an intent; the Up check below must hold even then.
		ChapterActivity chapter = Robolectric.buildActivity(ChapterActivity.class).setup().get();
		for (Activity activity : new Activity[] {content, chapter}) {
			ActionBar bar = ((android.support.v7.app.ActionBarActivity) activity).getSupportActionBar();
			assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
			shadowOf(activity).clickMenuItem(android.R.id.home);
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void categoryTreeNumbersBooksAndOpensThem() {
		MainActivity main = launchMain();
		CNeterExpandableAdapter adapter = new CNeterExpandableAdapter(main, main.m_listBookCategory, CNeterCommon.GT_LANGUAGE_GB);
		// The assertion below ties group index 23 to the letter "X".
		int x = 23;
		assertEquals("X", ((TextView) adapter.getGroupView(x, true, null, null)).getText().toString());
		assertEquals(2, adapter.getChildrenCount(x));
		// Child rows read as two spaces, a 1-based number and the book name.
		assertEquals("  1 宪法", ((TextView) adapter.getChildView(x, 0, false, null, null)).getText().toString());
		TextView second = (TextView) adapter.getChildView(x, 1, true, null, null);
		assertEquals("  2 刑法", second.getText().toString());

		// Clicking a child view starts ContentActivity with the adapter's language and that book,
		// just as the main list does.
		second.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(CNeterCommon.GT_LANGUAGE_GB, intent.getIntExtra("language", 0));
		assertEquals(100002, ((CNeterBookInfo) intent.getSerializableExtra("bookinfo")).iBookSqliteID);
	}

	@Test
	public void playServicesCheckAnswersFalseWithoutPlayServices() {
		// Robolectric provides no Play Services, so the check must answer false.
		assertFalse(CNeterCommon.getInstance().IsActiveGooglePlayServices(launchMain()));
	}

	@Test
	public void placeholderFragmentShowsItsView() {
		MainActivity main = launchMain();
		MainActivity.PlaceholderFragment fragment = new MainActivity.PlaceholderFragment();
		main.getSupportFragmentManager().beginTransaction().add(R.id.linearLayoutMain, fragment).commitNow();
		assertSame(main.findViewById(R.id.linearLayoutMain), fragment.getView().getParent());
	}
}
