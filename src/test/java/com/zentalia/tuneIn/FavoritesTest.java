/*
 * Checks the favorites page for a signed-in account. Favorites are added through FavoritesModel,
 * and the test waits on the stub's own record of them. It then taps a row to open its detail, and
 * long-presses a row to remove it through the input dialog. The favorites helper waits until the
 * load has ended, either in rows or in the empty tip, so it serves both the filled and the empty
 * account.
 */
package com.zentalia.tuneIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zentalia.resource.R;
import com.zentalia.tuneIn.callback.FavoriteActionListener;
import com.zentalia.tuneIn.favorites.FavoritesFragment;
import com.zentalia.tuneIn.model.FavoritesModel;
import com.zentalia.tuneIn.utils.DialogUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

public class FavoritesTest extends TuneInTestBase {

    /**
     * Returns only once the empty tip or at least one row has text, so the page has finished
     * loading whichever way it turned out.
     */
    View favorites() throws InterruptedException {
        open(new FavoritesFragment());
        await(() -> page().getView() != null && !(texts(page().getView(), R.id.favorites_empty_tips).isEmpty()
                && texts(page().getView(), R.id.item_browse_fllowing_child_title).isEmpty()));
        return page().getView();
    }

    @Test
    public void favoritesOpenAndALongPressRemovesOne() throws Exception {
        signIn("fay");
        FavoritesModel model = new FavoritesModel(activity);
        for (String id : new String[]{"s1001", "s1004"}) {
            // The listener is left empty; the test waits on the stub's stored favorites instead.
            model.addFavorite(false, id, new FavoriteActionListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure() {
                }
            });
        }
        await(() -> stub.favorites("fay").size() == 2);
        View page = favorites();
        assertEquals(Arrays.asList("Spree Wave 98.2", "Jazz Lounge"), texts(page, R.id.item_browse_fllowing_child_title));

        // A tap opens the program detail, and going back must return to the favorites page with
        // the same view.
        tap(page, "Jazz Lounge");
        shown(R.id.program_details_title, "Jazz Lounge");
        DialogUtils.back(activity);

        View row = find(page, "Spree Wave 98.2");
        // The title text is not the long-click target, so the test walks up the parents to the
        // view that takes the long press.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        long down = SystemClock.uptimeMillis(); // a finger held on the row, then lifted
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling the main looper for a second goes past the platform long-press timeout, so the
        // long press fires before the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A long press must not navigate the way a tap does; the page stays on favorites.
        assertEquals(FavoritesFragment.class, page().getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is filled in with the pressed row's id, so confirming it removes exactly that
        // favorite.
        assertEquals("s1001", ((EditText) dialog.findViewById(R.id.tunein_input_et)).getText().toString());
        dialog.findViewById(R.id.tunein_input_ok).performClick();
        await(() -> texts(page, R.id.item_browse_fllowing_child_title).equals(Collections.singletonList("Jazz Lounge")));
        // The stub keeps only the other favorite, so the removal reached the server and did not
        // just change the list.
        assertEquals(Arrays.asList("s1004"), stub.favorites("fay"));
    }

    @Test
    public void anAccountWithoutFavoritesSeesTheEmptyTip() throws Exception {
        signIn("finn");
        View page = favorites();
        assertEquals(Collections.singletonList(activity.getString(R.string.tunein_favorites_empty)),
                texts(page, R.id.favorites_empty_tips));
        // For an empty account the list is hidden, and only the tip shows.
        assertEquals(View.GONE, page.findViewById(R.id.favorites_rv).getVisibility());
    }
}
