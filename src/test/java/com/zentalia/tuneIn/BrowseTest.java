/*
 * Covers the browse screens: reaching the browse page from the home menu, opening its entries by
 * their default action, and the single-category list page, including its empty prompt. Pages are
 * driven by real clicks and by the popup menu's shadow listener. The list helper points a
 * BrowseFollowingFragment at a stub category URL.
 */
package com.zentalia.tuneIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupMenu;

import com.zentalia.resource.R;
import com.zentalia.tuneIn.favorites.BrowseFollowingFragment;
import com.zentalia.tuneIn.favorites.BrowseFragment;
import com.zentalia.tuneIn.favorites.IndexFragment;
import com.zentalia.tuneIn.utils.DialogUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;

public class BrowseTest extends TuneInTestBase {

    /**
     * Opens a list page for the given stub category and returns its view only once a non-empty
     * header title shows, which marks the load as finished.
     */
    View list(String category) throws InterruptedException {
        BrowseFollowingFragment page = new BrowseFollowingFragment();
        page.setUrl(stub.baseUrl() + "/categories/" + category + "?render=json");
        open(page);
        await(() -> page.getView() != null && !texts(page.getView(), R.id.top_title).get(0).isEmpty());
        return page.getView();
    }

    @Test
    public void browsePageFromTheMenuOpensItemsByTheirDefaultAction() throws Exception {
        signIn("ivo");
        // Jazz Lounge is followed first, and the icon colour for the followed state is recorded.
        // The later browse entry must open a detail that shows this same state.
        View jazz = detail("s1004");
        int notFollowing = color(jazz, R.id.program_details_favorite_iv);
        jazz.findViewById(R.id.program_details_favorite_rl).performClick();
        await(() -> color(jazz, R.id.program_details_favorite_iv) != notFollowing);
        int following = color(jazz, R.id.program_details_favorite_iv);

        open(new IndexFragment());
        // The popup's item at index 1 is Browse; HomeTest shows the order Home, Browse, Favorites.
        shown(R.id.item_browse_fllowing_title_tv, "Music").findViewById(R.id.top_list).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow's listener is called directly, because the popup menu is not tapped through
        // its views.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        await(() -> page() instanceof BrowseFragment && texts(page().getView(), R.id.item_browse_fllowing_child_title).size() == 5);
        View browse = page().getView();
        assertEquals(Arrays.asList("Local Radio", "Music", "Talk & News", "My Presets", "Jazz Lounge"),
                texts(browse, R.id.item_browse_fllowing_child_title));

        // A category entry opens a list page titled with that category.
        tap(browse, "Talk & News");
        shown(R.id.top_title, "Talk & News");
        // Going back returns to the same BrowseFragment, so the browse view captured above is
        // still the one that is shown.
        DialogUtils.back(activity);
        await(() -> page() instanceof BrowseFragment);
        tap(browse, "Jazz Lounge");
        // A program entry opens its detail, which still shows the followed state set at the start.
        assertEquals(following, color(shown(R.id.program_details_title, "Jazz Lounge"), R.id.program_details_favorite_iv));
    }

    @Test
    public void listPageShowsHeaderTitleAndItems() throws Exception {
        View page = list("local");
        await(() -> texts(page, R.id.item_browse_fllowing_child_title).size() == 3);
        assertEquals("Local Radio", texts(page, R.id.top_title).get(0));
        assertEquals(Arrays.asList("Spree Wave 98.2", "Harbour FM", "Alpine Echo"), texts(page, R.id.item_browse_fllowing_child_title));
        // When the category has items, no tip text is shown.
        assertTrue(texts(page, R.id.browse_following_tip_msg).isEmpty());
    }

    @Test
    public void aLonePromptChildShowsAsTheTip() throws Exception {
        // The stub's "empty" category answers with a single prompt child. Its text must become the
        // tip, and the list view must be hidden.
        View page = list("empty");
        await(() -> !texts(page, R.id.browse_following_tip_msg).isEmpty());
        assertEquals("Nothing here yet. Follow a station and it shows up here.", texts(page, R.id.browse_following_tip_msg).get(0));
        assertEquals(View.GONE, page.findViewById(R.id.browse_children_prv).getVisibility());
    }
}
