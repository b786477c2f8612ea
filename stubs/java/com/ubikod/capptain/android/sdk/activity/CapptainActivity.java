// Stand-in for the Capptain analytics SDK's Activity: reports itself to the agent while resumed.
package com.ubikod.capptain.android.sdk.activity;

import android.app.Activity;

import com.ubikod.capptain.android.sdk.CapptainAgent;

public class CapptainActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        CapptainAgent.getInstance(this).startActivity(this, getClass().getSimpleName(), null);
    }

    @Override
    protected void onPause() {
        CapptainAgent.getInstance(this).endActivity();
        super.onPause();
    }
}
