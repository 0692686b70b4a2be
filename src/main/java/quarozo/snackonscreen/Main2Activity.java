/*
 * Lets the user choose a snake size on a seek bar and toggle sound, then starts SnakeService with
 * both as int extras and closes itself. "size" is the raw seek bar progress, and "sound" is 1 when
 * checked or 0 otherwise.
 */
package quarozo.snackonscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

public class Main2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        final SeekBar size = findViewById(R.id.size);
        final CheckBox sound = findViewById(R.id.sound);

        // Starts the overlay and leaves, so the snake crawls over whatever is below; the next
        // launch of the splash stops it.
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService(new Intent(Main2Activity.this, SnakeService.class)
                        .putExtra("size", size.getProgress())
                        .putExtra("sound", sound.isChecked() ? 1 : 0));
                finish();
            }
        });
    }

    /**
     * Back goes to BackActivity and finishes this screen, so pressing back there does not return
     * here.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, BackActivity.class));
        finish();
    }
}
