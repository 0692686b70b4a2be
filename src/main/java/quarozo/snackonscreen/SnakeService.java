/*
 * Shows an animated snake image in a full-screen overlay window and keeps it crawling across the
 * screen until the service stops. onCreate prepares the sound player. onStartCommand reads the
 * size, sound and delay extras, builds the overlay, places the snake at a random angle and starts
 * a ticker thread. The ticker posts a movement step to the snake's view every 20 ms and respawns
 * the snake once it has passed out of range. onDestroy removes the overlay, releases the player
 * and interrupts the ticker, so it relies on onStartCommand having run first.
 */
package quarozo.snackonscreen;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

public class SnakeService extends Service {

    private FrameLayout frame;
    private WindowManager windowManager;
    private PointF snakePos;
    private GifImageView snake;
    private static final String TAG="TAG";
    /**
     * Copied from the "sound" extra; only the value 1 makes setSound start the looping player.
     */
    private int snaksound =0;
    private MediaPlayer mediaplr;
    private Thread ticker;
    AnimationDrawable myAnimationDrawable3;

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        // Half the snake's side in pixels. A missing "size" extra gives 500, so halfSize is 250,
        // which also sets the per-step speed below.
        final int halfSize = intent.getIntExtra("size", 500) / 2;
        snaksound = intent.getIntExtra("sound", 0);
        setSound(snaksound);
        try {
            // Blocks the service's main thread for "delay" milliseconds (20 by default) before the
            // overlay is built. An interruption only cuts the wait short.
            Thread.sleep(intent.getIntExtra("delay", 20));
        } catch (InterruptedException e) {}
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

       // The overlay is a system overlay window that covers the whole screen and uses translucent
       // pixels.
       final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT
        );

        // The screen height serves as the spawn distance and, with halfSize added, as the distance
        // at which the snake respawns.
        final int height = windowManager.getDefaultDisplay().getHeight();


        // The snake view is a square 2 * halfSize pixels on each side.
        FrameLayout.LayoutParams mFill = new FrameLayout.LayoutParams(
                2 * halfSize,
                2 * halfSize
        );
        // A second start replaces the running overlay and its ticker, so onDestroy removes all.
        if (frame != null) {
            windowManager.removeView(frame);
            ticker.interrupt();
        }
        frame = new FrameLayout(this);
        snake = new GifImageView(this);
        snake.setImageResource(R.drawable.snake);
        mFill.gravity = Gravity.CENTER;
        snake.setLayoutParams(mFill);
        frame.addView(snake);
        // Start off-screen at a random angle, at distance "height" from the origin
        snake.setRotation(new Random().nextInt(360));
        // Example: a rotation of 90 with a height of 1920 gives cos 0 and sin 1, placing the snake
        // at (0, 1920).
        snakePos = new PointF(
                (float) Math.cos(Math.toRadians(snake.getRotation())) * height,
                (float) Math.sin(Math.toRadians(snake.getRotation())) * height
        );
        snake.setX(snakePos.x);
        snake.setY(snakePos.y);
        windowManager.addView(frame, params);
        // The ticker thread only sleeps and posts work. Every view change runs through snake.post
        // on the UI thread.
        ticker = new Thread(){
            @Override
            public void run(){

                try {
                    while(true) {

                        Thread.sleep(20L);
                        snake.post(new Runnable() {
                            @Override
                            public void run() {
                                // Each step moves halfSize / 200 pixels back along the rotation
                                // direction. With halfSize 250 that is 1.25 px every 20 ms, or
                                // about 62.5 px per second.
                                snakePos.x -= Math.cos(Math.toRadians(snake.getRotation())) * halfSize / 200F;
                                snakePos.y -= Math.sin(Math.toRadians(snake.getRotation())) * halfSize / 200F;

                                snake.setX(snakePos.x);
                                snake.setY(snakePos.y);

                                // Once out of range, respawn at a new random angle
                                if(Math.hypot(snakePos.x, snakePos.y) > height + halfSize){
                                    // Example: with a height of 1920 and a halfSize of 250,
                                    // respawn happens once the snake is more than 2170 px from the
                                    // origin.
                                    snake.setRotation(new Random().nextInt(360));
                                    // Resets the position to distance height along the new angle,
                                    // the same rule used in onStartCommand, so a new crossing
                                    // begins.
                                    snakePos.set(
                                            (float) Math.cos(Math.toRadians(snake.getRotation())) * height,
                                            (float) Math.sin(Math.toRadians(snake.getRotation())) * height
                                    );
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    // An interrupt() from a restart or from onDestroy ends the loop here and stops
                    // this ticker.
                    e.printStackTrace();
                }
            }};
        ticker.start();
            // If the system kills the service, it is not restarted.
            return START_NOT_STICKY;
        }

    /**
     * Starts the player from onCreate and loops it only when the value is 1. Any other value
     * leaves the sound off.
     */
    public void setSound(int value) {
        if(value ==1) {
            mediaplr.start();
            mediaplr.setLooping(true);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per service instance, before any onStartCommand, so setSound always sees the
        // player created here.
        mediaplr = MediaPlayer.create(getApplicationContext(), R.raw.snake_sound);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removes the overlay from the latest start. Any frame it replaced was already removed in
        // onStartCommand.
        windowManager.removeView(frame);
        frame.removeAllViews();
        snake.clearAnimation();
        snake.destroyDrawingCache();
        mediaplr.stop();
        // After release, the player cannot be used again, so it is stopped first.
        mediaplr.release();
        ticker.interrupt();
    }

}
