/*
 * Checks search two ways: through the search page's field and button against the shared API stub,
 * ending on the chosen program's detail page, and by calling BrowseItemPresenter directly with a
 * BrowseItemView that logs which method it got. That direct call runs once against the stub and
 * once against an OddServer whose answer has no Children.
 */
package com.zentalia.tuneIn;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.zentalia.resource.R;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.favorites.ItemMenu;
import com.zentalia.tuneIn.presenter.BrowseItemPresenter;
import com.zentalia.tuneIn.ui.favorites.view.BrowseItemView;
import com.zentalia.tuneIn.utils.UrlConstants;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTest extends TuneInTestBase {

    @Test
    public void aQueryShowsTheMatchesAndATapOpensOne() throws Exception {
        open(new ItemMenu());
        await(() -> page().getView() != null);
        View page = page().getView();
        ((EditText) page.findViewById(R.id.tunein_search_et)).setText("  harbour ");
        page.findViewById(R.id.tunein_search_btn).performClick();
        // Waiting for any title first matters: the answer arrives later, so comparing at once
        // would see an empty list.
        await(() -> !texts(page, R.id.item_browse_fllowing_child_title).isEmpty());
        assertEquals(Arrays.asList("Harbour FM"), texts(page, R.id.item_browse_fllowing_child_title));
        tap(page, "Harbour FM");
        shown(R.id.program_details_title, "Harbour FM");
    }

    @Test
    public void resultsWithChildrenAreBrowseItemsOtherwisePrograms() throws Exception {
        List<String> shown = new ArrayList<>();
        BrowseItemView view = new BrowseItemView() {
            public void showPrograms(BrowseRootCallBack item) {
                shown.add("programs " + item.getItems().get(0).getTitle());
            }

            public void showBrowseItems(BrowseRootCallBack item) {
                shown.add("browse " + item.getItems().get(0).getTitle());
            }

            public void showLoading() {
            }

            public void hideLoading() {
            }

            public void onFailure(Exception e, int httpCode) {
                shown.add("failure " + httpCode);
            }

            public void onLoadFailed() {
            }
        };
        // With no match the stub still sends one group titled Results whose Children list is
        // present but empty, so this answer counts as browse items.
        new BrowseItemPresenter(activity, view).loadBrowseItem("nothing-matches");
        await(() -> shown.size() == 1);
        String search = UrlConstants.SEARCH_URL;
        try (OddServer flat = new OddServer()) {
            // The OddServer echoes the requested path as the only item's title, so the expected
            // entry /search/true/jazz shows how the presenter filled both placeholders.
            UrlConstants.SEARCH_URL = flat.url + "/search/%s/%s";
            new BrowseItemPresenter(activity, view).loadBrowseItem("jazz");
            await(() -> shown.size() == 2);
        } finally {
            UrlConstants.SEARCH_URL = search;
        }
        assertEquals(Arrays.asList("browse Results", "programs /search/true/jazz"), shown);
    }
}
