/*
 * Drives Main2Activity under Robolectric and reads what it started. One test sets size and sound
 * and presses start, then inspects the service intent; the other presses back and inspects the
 * activity intent.
 */
package quarozo.snackonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Test
    public void startRunsTheSnakeWithTheChosenSizeAndSoundThenLeaves() {
        Main2Activity main = Robolectric.setupActivity(Main2Activity.class);
        ((SeekBar) main.findViewById(R.id.size)).setProgress(300);
        // One click gives sound 1 only if the box starts unchecked in the layout.
        main.findViewById(R.id.sound).performClick();
        main.findViewById(R.id.start).performClick();

        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(SnakeService.class.getName(), started.getComponent().getClassName());
        // 300 comes back unchanged because the extra is the seek bar progress itself, provided the
        // bar's maximum is at least 300, since setProgress clamps to it.
        assertEquals(300, started.getIntExtra("size", -1));
        assertEquals(1, started.getIntExtra("sound", -1));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOpensBackActivity() {
        Main2Activity main = Robolectric.setupActivity(Main2Activity.class);
        // Calls onBackPressed directly instead of sending a key event.
        main.onBackPressed();

        assertEquals(BackActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
