/*
 * Robolectric tests drive SearchSellerActivity for the chosen community. A keyword searches the
 * community first and offers a city-wide search when nothing matches. A blank keyword is refused
 * with a dialog. Past keywords form a history that the same ListView shows before any search, so
 * the adapter holds ApiKeyWord rows for history and ApiSellerListItem rows for results.
 */
package com.elrinia.xiaoqu;

import static com.elrinia.xiaoqu.TestHelper.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.velvolix.web.apps.cab.api.entity.ApiKeyWord;
import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;

@RunWith(RobolectricTestRunner.class)
public class SearchSellerActivityTest {

	@org.junit.After
	public void settle() {
		TestHelper.settle();
	}

	@Before
	public void setUp() {
		backend();
		chooseCommunity();
	}

	@Test
	public void searchesTheCommunityThenTheWholeCity() {
		// The keyword extra starts the search as the activity opens, with no typing or tap.
		SearchSellerActivity search = start(SearchSellerActivity.class,
				new Intent(context(), SearchSellerActivity.class).putExtra("keyword", "开锁"));
		ListView list = (ListView) search.findViewById(R.id.listViewSearchSeller);
		// 文三新村 has no 开锁; the city has 快捷开锁 in 翠苑一区.
		waitFor(() -> search.findViewById(R.id.layout_search_seller_in_city).getVisibility() == View.VISIBLE);
		// Once the city link shows, the community results are still empty.
		assertEquals(0, list.getAdapter().getCount());
		search.findViewById(R.id.layout_search_seller_in_city).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("快捷开锁", ((ApiSellerListItem) list.getAdapter().getItem(0)).getSellerName());
		// After the city search the link is hidden and the list holds 快捷开锁, the one city match.
		assertEquals(View.GONE, search.findViewById(R.id.layout_search_seller_in_city).getVisibility());
	}

	@Test
	public void anEmptyKeywordIsRefused() {
		SearchSellerActivity search = Robolectric.buildActivity(SearchSellerActivity.class).setup().get();
		// Three spaces are refused just like an empty keyword.
		type(search, R.id.editTextSearchSeller, "   ");
		search.findViewById(R.id.btn_search_seller).performClick();
		assertEquals("请输入商家名称!", ((TextView) dialog().findViewById(R.id.text_message)).getText().toString());
	}

	@Test
	public void theHistoryKeepsKeywordsNewestFirstAndATapSearchesAgain() {
		// Each keyword is searched in a fresh activity. 超市 is searched twice, so the history must
		// merge the repeat and move it to the front: 超市 then 家电, two rows.
		for (String keyword : new String[] { "超市", "家电", "超市" }) {
			SearchSellerActivity search = Robolectric.buildActivity(SearchSellerActivity.class).setup().get();
			type(search, R.id.editTextSearchSeller, keyword);
			search.findViewById(R.id.btn_search_seller).performClick();
			ListView list = (ListView) search.findViewById(R.id.listViewSearchSeller);
			waitForRows(list);
		}
		SearchSellerActivity history = Robolectric.buildActivity(SearchSellerActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.listViewSearchSeller);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("超市", ((ApiKeyWord) list.getAdapter().getItem(0)).getKeyword());
		assertEquals("家电", ((ApiKeyWord) list.getAdapter().getItem(1)).getKeyword());
		assertShown(list, R.id.txt_text1, R.id.txt_text2);
		// Tapping the 家电 history row searches again. The same list then switches to seller rows,
		// and the wait checks both the count and the row type.
		clickItem(list, 1);
		waitFor(() -> list.getAdapter().getCount() == 1 && list.getAdapter().getItem(0) instanceof ApiSellerListItem);
		assertEquals("老李家电维修", ((ApiSellerListItem) list.getAdapter().getItem(0)).getSellerName());
	}
}
