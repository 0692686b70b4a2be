/*
 * Shows a full-screen splash layout, then closes itself after three seconds on a background thread
 * and opens Main2Activity. On creation it also stops SnakeService, so opening this screen removes
 * any running snake overlay.
 */
package quarozo.snackonscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public class SplaceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splace);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        new Thread(){
            public void run(){
                try{
                    // If the sleep is interrupted, the catch swallows it, and neither finish nor
                    // the launch of Main2Activity happens.
                    sleep(3000);
                    finish();

                    startActivity(new Intent(SplaceActivity.this,Main2Activity.class));
                }catch (InterruptedException e){

                }
            }
        }.start();

        stopService(new Intent(SplaceActivity.this, SnakeService.class));

    }
}
