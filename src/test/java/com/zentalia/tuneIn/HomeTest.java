/*
 * Checks the home page: each group and its children, the icons loading, and where each kind of
 * tapped item leads. It also checks the top bar's menu, search and back controls. The back helper
 * returns to IndexFragment between taps, so every tap starts from the same home view. Host events
 * are read from heard.
 */
package com.zentalia.tuneIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.resource.R;
import com.zentalia.tuneIn.favorites.BrowseFollowingFragment;
import com.zentalia.tuneIn.favorites.IndexFragment;
import com.zentalia.tuneIn.favorites.ItemMenu;
import com.zentalia.tuneIn.utils.DialogUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;

public class HomeTest extends TuneInTestBase {

    @Test
    public void homeShowsEachGroupWithItsOwnChildrenAndOpensWhatIsTapped() throws Exception {
        signIn("hana");
        open(new IndexFragment());
        View home = shown(R.id.item_browse_fllowing_title_tv, "Talk & News");
        // Waits until every child icon holds a loaded image. A TransitionDrawable is accepted as
        // well as a bitmap, since a fade-in may still be running.
        await(() -> views(home, R.id.item_browse_fllowing_child_icon).stream().allMatch(v -> {
            Object d = ((ImageView) v).getDrawable();
            return d instanceof BitmapDrawable || d instanceof TransitionDrawable;
        }));
        // each group's list shows its own children, also when it binds them again (a child adapter
        // shared by all groups then showed the last bound group's children everywhere)
        for (View list : views(home, R.id.item_browse_fllowing_title_rv)) {
            ((RecyclerView) list).getAdapter().notifyDataSetChanged();
        }
        // Lets the rebinding started above finish before the texts are read.
        settle();
        assertEquals(Arrays.asList("Local Radio", "Music", "Talk & News"), texts(home, R.id.item_browse_fllowing_title_tv));
        assertEquals(Arrays.asList("Spree Wave 98.2", "Harbour FM", "Jazz Lounge", "Classical", "Deep Dive", "Morning Briefing"),
                texts(home, R.id.item_browse_fllowing_child_title));
        // One icon per child shown, six in all.
        assertEquals(6, views(home, R.id.item_browse_fllowing_child_icon).size());

        // A station opens its detail page, and a category opens a list page titled with its name.
        tap(home, "Harbour FM");
        shown(R.id.program_details_title, "Harbour FM");
        back();
        tap(home, "Classical");
        shown(R.id.top_title, "Classical");
        back();
        tap(home, "Local Radio"); // the group with more children than the home shows
        // Alpine Echo appears only on the full list, which shows all three children of the group
        // that the home page cuts short.
        assertEquals(3, texts(shown(R.id.item_browse_fllowing_child_title, "Alpine Echo"), R.id.item_browse_fllowing_child_title).size());
        assertEquals(BrowseFollowingFragment.class, page().getClass());
        back();
        tap(home, "Music"); // no container navigation
        settle();
        // The page stays on IndexFragment.
        assertEquals(IndexFragment.class, page().getClass());

        home.findViewById(R.id.top_list).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals("Home Browse Favorites", menu.getItem(0).getTitle() + " " + menu.getItem(1).getTitle() + " " + menu.getItem(2).getTitle());
        // Home is disabled in the menu because the home page is already open.
        assertFalse(menu.getItem(0).isEnabled());
        home.findViewById(R.id.top_search).performClick();
        // The search button opens an ItemMenu page.
        await(() -> page() instanceof ItemMenu);
        home.findViewById(R.id.top_back_ll).performClick();
        // The top bar's back control is reported to the host as "back".
        assertEquals(Arrays.asList("back"), heard);
    }

    /**
     * Goes back and waits until the home page shows again, so the next tap uses the home view.
     */
    private void back() throws InterruptedException {
        DialogUtils.back(activity);
        await(() -> page() instanceof IndexFragment);
    }
}
