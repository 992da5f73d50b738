/*
 * Checks the program detail page: its texts, the more/less toggle, the follow button against the
 * stub, and play and share. It also checks that the buttons refuse to act when no program is at
 * hand. Host events are read from heard, so a single entry there shows that only one play reached
 * the host. OddServer supplies an answer that holds no program.
 */
package com.zentalia.tuneIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.zentalia.resource.R;
import com.zentalia.tuneIn.favorites.ProgramDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class ProgramDetailTest extends TuneInTestBase {

    @Test
    public void detailShowsTheProgramAndItsButtonsWork() throws Exception {
        String token = signIn("pia");
        View page = detail("s1001");
        // Waits for both related items and for the icon's bitmap before anything is read.
        await(() -> texts(page, R.id.item_browse_fllowing_child_title).size() == 2
                && ((ImageView) page.findViewById(R.id.program_details_icon)).getDrawable() instanceof BitmapDrawable);
        assertEquals("Spree Wave 98.2", texts(page, R.id.program_details_title).get(0));
        // The follower count is shown in short form.
        assertEquals("1.2K", texts(page, R.id.program_details_favorite_tv).get(0));
        assertEquals(Arrays.asList("Harbour FM", "Jazz Lounge"), texts(page, R.id.item_browse_fllowing_child_title));
        // The location and description show only after "more" is tapped. The toggle then reads
        // "Less", and a second tap hides the description again.
        assertEquals(Collections.emptyList(), texts(page, R.id.program_details_location_tv));
        page.findViewById(R.id.program_details_more_rl).performClick();
        assertEquals("Berlin, Germany", texts(page, R.id.program_details_location_tv).get(0));
        assertTrue(texts(page, R.id.program_details_des_tv).get(0).startsWith("Chart pop"));
        assertEquals("Less", texts(page, R.id.program_details_more_tv).get(0));
        page.findViewById(R.id.program_details_more_rl).performClick();
        assertEquals(Collections.emptyList(), texts(page, R.id.program_details_des_tv));

        // Each tap on follow flips the icon colour and adds or removes the id on the stub.
        int notFollowing = color(page, R.id.program_details_favorite_iv);
        page.findViewById(R.id.program_details_favorite_rl).performClick();
        await(() -> color(page, R.id.program_details_favorite_iv) != notFollowing);
        assertEquals(Arrays.asList("s1001"), stub.favorites("pia"));
        page.findViewById(R.id.program_details_favorite_rl).performClick();
        await(() -> color(page, R.id.program_details_favorite_iv) == notFollowing);
        assertEquals(Collections.emptyList(), stub.favorites("pia"));

        // Sharing adds nothing to heard; the play event below is the only entry.
        page.findViewById(R.id.program_details_share_ll).performClick();
        page.findViewById(R.id.program_details_play_btn).performClick();
        // The play event carries the title and the play URL with the current access token.
        assertEquals(Arrays.asList("play Spree Wave 98.2 " + stub.baseUrl() + "/play/s1001?access_token=" + token), heard);

        tap(page, "Jazz Lounge");
        shown(R.id.program_details_title, "Jazz Lounge");
        // p2001 cannot play, so its play button only shows a toast, and heard still holds one
        // entry.
        detail("p2001").findViewById(R.id.program_details_play_btn).performClick();
        assertEquals(activity.getString(R.string.tunein_this_content_can_not_play), ShadowToast.getTextOfLatestToast());
        assertEquals(1, heard.size());
    }

    @Test
    public void buttonsBeforeTheDetailArrivesOrForAnAnswerWithoutAProgramOnlyTellThatItCannotPlay() throws Exception {
        try (OddServer server = new OddServer()) {
            ProgramDetailFragment page = new ProgramDetailFragment();
            page.setUrl(server.url + "/profiles/none"); // answers with a list, not a program
            open(page);
            // Runs the pending transaction so the page's view exists before the buttons are
            // clicked.
            activity.getSupportFragmentManager().executePendingTransactions();
            // The first pass clicks before any answer has arrived. The second pass clicks after
            // the list answer, once the dialog has closed.
            for (int answered = 0; answered < 2; answered++) {
                for (int id : new int[]{R.id.program_details_play_btn, R.id.program_details_share_ll, R.id.program_details_favorite_rl}) {
                    page.getView().findViewById(id).performClick();
                }
                assertEquals(activity.getString(R.string.tunein_this_content_can_not_play), ShadowToast.getTextOfLatestToast());
                // The toast is reset so the second pass cannot be satisfied by the toast from the
                // first.
                ShadowToast.reset();
                await(() -> !ShadowDialog.getLatestDialog().isShowing());
            }
            // None of the buttons reached the host in either pass.
            assertEquals(Collections.emptyList(), heard);
        }
    }
}
