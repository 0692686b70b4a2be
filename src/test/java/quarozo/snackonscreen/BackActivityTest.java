/*
 * Checks under Robolectric that each BackActivity button starts a VIEW intent carrying its own
 * Glob link. The two arrays pair each button with its link by index.
 */
package quarozo.snackonscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackActivityTest {

    @Test
    public void eachButtonViewsItsLink() {
        BackActivity back = Robolectric.setupActivity(BackActivity.class);
        int[] buttons = {R.id.rate, R.id.more, R.id.privacy};
        String[] links = {Glob.app_link, Glob.acc_link, Glob.privacy_link};
        for (int i = 0; i < buttons.length; i++) {
            back.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes what it returns, so each pass of the loop sees only
            // the intent its own click started.
            Intent opened = shadowOf(back).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(links[i], opened.getDataString());
        }
    }
}
