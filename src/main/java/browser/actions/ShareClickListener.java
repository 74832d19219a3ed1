/*
 * Builds a share chooser for the URL currently shown in the activity's web view. On click it asks
 * the package manager for every activity that accepts a plain-text ACTION_SEND. It then creates
 * one explicit intent per match, carrying the URL as text and the page title as subject. The first
 * of these intents becomes the chooser's base, and the rest are offered as extra initial choices.
 */
package browser.actions;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.galmebex.lib.hybridad.inappbrowser.InAppBrowserActivity;

import java.util.ArrayList;
import java.util.List;

public final class ShareClickListener implements View.OnClickListener {
    
    public final InAppBrowserActivity activity;
    
    
    public ShareClickListener(InAppBrowserActivity activity) {
        this.activity = activity;
    }
    
    
    @Override
    public void onClick(View v) {
        List<Intent> targetedShareIntents = new ArrayList<>();
        
        final Intent shareIntent = new Intent();
        final InAppBrowserActivity activity = this.activity;
        {
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            PackageManager pm = activity.getPackageManager();
            
            // The untargeted shareIntent is used only to discover handlers; it is never launched
            // itself.
            List<ResolveInfo> resolvedInfoList = pm.queryIntentActivities(shareIntent, 0);
            
            // Both bodies hold the same URL; they differ only in how each is attached below.
            String shareHtmlBody = activity.webView.getUrl();
            String shareSimpleBody = activity.webView.getUrl();
            // When no activity handles plain-text sends, the click does nothing: no chooser is
            // shown and no message is given.
            if (!resolvedInfoList.isEmpty()) {
                for (ResolveInfo resInfo : resolvedInfoList) {
                    String packageName = resInfo.activityInfo.packageName;
                    Intent intent;
                    // Packages equal to the Gmail id, or whose name contains "mail", get the text
                    // passed through Html.fromHtml, which yields a Spanned rather than a String.
                    // Every other package gets the raw URL string.
                    if (TextUtils.equals(packageName, "com.google.android.gm") || packageName.contains("mail")) {
                        intent = new Intent();
                        intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareHtmlBody));
                        intent.putExtra(Intent.EXTRA_SUBJECT, activity.webView.getTitle());
                        // Setting both the component and the package pins each intent to exactly
                        // the one resolved activity.
                        intent.setPackage(packageName);
                        targetedShareIntents.add(intent);
                    } else {
                        intent = new Intent();
                        intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, shareSimpleBody);
                        intent.putExtra(Intent.EXTRA_SUBJECT, activity.webView.getTitle());
                        intent.setPackage(packageName);
                        targetedShareIntents.add(intent);
                    }
                }
                if (!targetedShareIntents.isEmpty()) {
                    // Removing the first intent makes it the chooser's main target, so it is not
                    // listed a second time among the initial intents. For example, with three
                    // matches, the first becomes the base and the other two go into
                    // EXTRA_INITIAL_INTENTS.
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                    
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                    activity.startActivity(chooserIntent);
                }
            }
        }
    }
    
    // Class end
}
