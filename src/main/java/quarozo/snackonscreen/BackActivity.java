/*
 * Shows the screen reached by pressing back in Main2Activity, where three buttons each open a link
 * from Glob through an ACTION_VIEW intent. The activity itself is the single click listener for
 * all three buttons.
 */
package quarozo.snackonscreen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class BackActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        findViewById(R.id.rate).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id other than rate or more gets the privacy link, so another button wired to this
        // listener would open it too.
        String link = v.getId() == R.id.rate ? Glob.app_link
                : v.getId() == R.id.more ? Glob.acc_link : Glob.privacy_link;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
