/*
 * Tests SnakeService by starting it with an intent, then inspecting the overlay views that the
 * window manager shadow records, along with private fields (mediaplr, snakePos, ticker) read by
 * reflection. The cases cover how the overlay is set up, the snake moving toward the origin, the
 * sound settings, teardown on destroy, and replacement on a second start. The field names are
 * bound as strings, so renaming them in SnakeService breaks these tests only at run time.
 */
package quarozo.snackonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import pl.droidsonroids.gif.GifImageView;

@RunWith(RobolectricTestRunner.class)
public class SnakeServiceTest {

    private final WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.WINDOW_SERVICE);
    /**
     * The shadow records views added through the window manager, which is how every test finds the
     * overlay.
     */
    private final ShadowWindowManagerImpl overlays = Shadow.extract(windowManager);

    @Before
    public void knowTheSound() {
        // Registers a 500 ms duration for the snake sound's resource URI, so ShadowMediaPlayer
        // accepts that data source. Without this the shadow player rejects the unknown source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "android.resource://quarozo.snackonscreen/" + R.raw.snake_sound),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    private ServiceController<SnakeService> start(Intent intent) {
        // Runs onCreate, then onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(SnakeService.class, intent).create().startCommand(0, 1);
    }

    private static MediaPlayer player(ServiceController<SnakeService> snake) {
        return ReflectionHelpers.getField(snake.get(), "mediaplr");
    }

    private GifImageView snakeView() {
        // Assumes the first overlay view is a FrameLayout whose first child is the snake GIF.
        return (GifImageView) ((FrameLayout) overlays.getViews().get(0)).getChildAt(0);
    }

    @Test
    public void overlayHoldsTheSnakeWhichCrawlsTowardTheOriginWithLoopingSound() throws Exception {
        ServiceController<SnakeService> snake = start(new Intent().putExtra("size", 400).putExtra("sound", 1));

        assertEquals(1, overlays.getViews().size());
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                ((WindowManager.LayoutParams) overlays.getViews().get(0).getLayoutParams()).type);
        GifImageView view = snakeView();
        assertEquals(400, view.getLayoutParams().width);
        assertEquals(400, view.getLayoutParams().height);
        PointF pos = ReflectionHelpers.getField(snake.get(), "snakePos");
        int height = windowManager.getDefaultDisplay().getHeight();
        // The snake starts one display height from the origin, so at a height of 800 it begins 800
        // pixels away.
        assertEquals(height, Math.hypot(pos.x, pos.y), 0.5);
        assertTrue(player(snake).isPlaying());
        assertTrue(player(snake).isLooping());

        // Lets the real ticker thread run for 300 ms, then drains the main looper so the moves it
        // posted reach the view.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        double distance = Math.hypot(pos.x, pos.y);
        // The snake must now be at least 2 pixels closer to the origin.
        assertTrue(distance < height - 2);
        double heading = Math.toRadians(view.getRotation());
        // The view's rotation matches the angle of snakePos seen from the origin, so the snake
        // stays aimed along the line through the origin.
        assertEquals(Math.cos(heading) * distance, pos.x, 0.5);
        assertEquals(Math.sin(heading) * distance, pos.y, 0.5);
        assertEquals(pos.x, view.getX(), 0.01);
        snake.destroy();
    }

    @Test
    public void destroyRemovesTheOverlayStopsTheSoundAndTheTicking() throws Exception {
        ServiceController<SnakeService> snake = start(new Intent().putExtra("sound", 1));
        // The thread is captured before destroy so that its end can be checked afterwards.
        Thread ticker = ReflectionHelpers.getField(snake.get(), "ticker");
        snake.destroy();

        assertTrue(overlays.getViews().isEmpty());
        assertFalse(player(snake).isPlaying());
        // Waits at most one second for the ticker to stop.
        ticker.join(1000);
        assertFalse(ticker.isAlive());
    }

    @Test
    public void aSecondStartReplacesTheOverlaySoDestroyLeavesNoSnake() throws Exception {
        ServiceController<SnakeService> snake = start(new Intent());
        Thread first = ReflectionHelpers.getField(snake.get(), "ticker");
        // A second start on the same service instance, with start id 2.
        snake.startCommand(0, 2);

        // There is still one overlay and the first ticker ends, so the old snake was replaced
        // rather than stacked.
        assertEquals(1, overlays.getViews().size());
        first.join(1000);
        assertFalse(first.isAlive());
        snake.destroy();
        assertTrue(overlays.getViews().isEmpty());
    }

    @Test
    public void defaultsToA500PixelSnakeAndOnlySoundOneIsHeard() {
        ServiceController<SnakeService> plain = start(new Intent());
        // With no extras the size defaults to 500 and the sound stays off; "sound" 2 is also
        // silent.
        assertEquals(500, snakeView().getLayoutParams().width);
        assertFalse(player(plain).isPlaying());
        plain.destroy();

        ServiceController<SnakeService> other = start(new Intent().putExtra("sound", 2));
        assertFalse(player(other).isPlaying());
        other.destroy();
    }
}
