/*
 * Passes the launching link, or the launch_url string when there is none, through Links.safe into
 * a view intent, then finishes itself.
 */
package id.belvavan.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class LauncherActivity extends Activity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri link = getIntent().getData();
        startActivity(new Intent(Intent.ACTION_VIEW, Links.safe(link == null ? getString(R.string.launch_url) : link.toString())));
        finish();
    }
}
