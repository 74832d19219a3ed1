/*
 * An interstitial screen that reads a slide-out animation flag and a serializable parameter from
 * the intent that launched it. While resumed, it publishes itself through the static weak
 * reference in ActivityRef, and it drops that reference again in onPause. The back key first
 * dismisses a visible progress bar. A later press ends the screen with a cancelled result, sliding
 * it out downward when animation is enabled.
 */
package com.galmebex.lib.hybridad.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.radaee.viewlib.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class InterstitialActivity extends Activity {
    public boolean useAnim;
    
    public ProgressBar progressBar;
    
    @Override
    public final void onBackPressed() {
        boolean handled = false;
        // A shown progress bar absorbs one back press: it is hidden and forgotten, so the next
        // press reaches the finishing code below.
        if ((progressBar != null)) {
            progressBar.setVisibility(View.GONE);
            progressBar = null;
            handled = true;
        }
        if (handled) return;
        
        int animId = 0;
        if (useAnim) animId = R.anim.translate_out_to_bottom_500;
        
        setResult(RESULT_CANCELED);
        finish();
        
        // overridePendingTransition is called after finish() so it applies to this exit; an enter
        // animation of 0 means none.
        if (animId != 0) {
            overridePendingTransition(0, animId);
        }
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(com.galmebex.tools.snslogin.R.layout.activity_interstitial);
        
        Intent intent = getIntent();
        useAnim = intent.getBooleanExtra("useAnim", false);
        
        InterstitialParameter parameter = (InterstitialParameter) intent.getSerializableExtra("parameter");
        
        // Landscape stays allowed unless the parameter forbids it. The only constructor shown sets
        // allowLandscape to true.
        if (!parameter.allowLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // portrait only
        }
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public final void onPause() {
        ActivityRef.activity.clear();
        ActivityRef.activity = null;
        super.onPause();
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        // Reassigned on each resume so ActivityRef points at the current instance; onPause clears
        // and nulls it again.
        ActivityRef.activity = new WeakReference<>(this);
    }
    
    public static final class InterstitialParameter implements Serializable {
        private static final long serialVersionUID = -7750099875921438146L;
        public final boolean allowLandscape;

        public InterstitialParameter() {
            allowLandscape = true;
        }
    }
}
