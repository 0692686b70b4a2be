/*
 * Checks that opening the splash stops SnakeService at once, and that after three seconds it
 * starts Main2Activity and finishes.
 */
package quarozo.snackonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplaceActivityTest {

    @Test
    public void stopsTheSnakeThenOpensMain2ActivityAfterThreeSeconds() throws Exception {
        SplaceActivity splash = Robolectric.setupActivity(SplaceActivity.class);
        assertEquals(SnakeService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStoppedService().getComponent().getClassName());

        // Sleeps on the real clock without idling the looper, half a second past the three-second
        // delay.
        Thread.sleep(3500);
        assertTrue(splash.isFinishing());
        assertEquals(Main2Activity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
