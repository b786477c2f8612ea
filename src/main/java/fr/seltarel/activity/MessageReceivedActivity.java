/*
 * Passes the launching intent's data URI, as a string, to CapptainUtils.receivePush along with
 * this activity, which does the routing. In the tests, known URL forms finish the receiver and an
 * unknown one leaves it open.
 */
package fr.seltarel.activity;

import android.app.Activity;
import android.os.Bundle;

import fr.seltarel.helpers.CapptainUtils;

/**
 * Opens the URL of a received push through CapptainUtils.receivePush.
 */
public class MessageReceivedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CapptainUtils.receivePush(this, getIntent().getDataString());
    }
}
