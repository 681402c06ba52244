/*
 * Full-screen agreement screen with two underlined text links and OK, cancel and close buttons.
 * Each link opens its page through showWebViewReal, which tries a Custom Tab first and falls back
 * to a plain ACTION_VIEW intent. OK records agreement through AgreeDB with the value 1 and then
 * starts CabalLauncherActivity. Cancel and close only dismiss the popup reference and finish, so
 * nothing is recorded.
 */
package com.dorvira.cabal.androidtv;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

public class PrivacyPolicyActivity extends Activity {
    public static final int currentApiVersion = Build.VERSION.SDK_INT;
    public static final int fullScreenFlags = CabalLauncherActivity.fullScreenFlags;
    private Button buttonPopUpCancel;
    private Button buttonPopUpClose;
    private Button buttonPopUpOk;
    private Typeface fontBold;
    private PopupWindow popupWindow;
    private WebView webView = null;

    /**
     * The agreement is written before the launcher starts and this screen finishes.
     */
    private void EndSplash() {
        AgreeDB.getInstance(getApplicationContext()).InsertOrUpdateArgee(1);
        startActivity(new Intent(getApplication(), CabalLauncherActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup root = (ViewGroup) findViewById(R.id.layout_privacy_policy_popup);
        // When root is null, inflate returns the inflated popup layout itself, which then becomes
        // the content view.
        final View popupView = inflater.inflate(R.layout.activity_cabal_privacy_policy_popup, root);
        setContentView(popupView);
        // Applies the shared CabalLauncherActivity flags only on KITKAT and later.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            popupView.setSystemUiVisibility(fullScreenFlags);
        }
        this.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView licenseTextLink = (TextView) findViewById(R.id.licenseTextLink);
        // OR-ing in the underline flag keeps the view's other paint flags and only adds the
        // link-style underline.
        licenseTextLink.setPaintFlags(licenseTextLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Each click launches the browser again with this link's fixed address.
        licenseTextLink.setOnClickListener(v -> showWebViewReal(this, "https://portal.example/agreement.html"));
        TextView privacyTextLink = (TextView) findViewById(R.id.privacyTextLink);
        privacyTextLink.setPaintFlags(privacyTextLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyTextLink.setOnClickListener(v -> showWebViewReal(this, "https://portal.example/privacy.html"));
        this.buttonPopUpOk = (Button) popupView.findViewById(R.id.privacy_policy_button_ok);
        this.buttonPopUpOk.setTypeface(this.fontBold);
        this.buttonPopUpOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyPolicyActivity.this.EndSplash();
            }
        });
        // Cancel leaves AgreeDB untouched and only closes this screen.
        this.buttonPopUpCancel = (Button) popupView.findViewById(R.id.privacy_policy_button_cancel);
        this.buttonPopUpCancel.setTypeface(this.fontBold);
        this.buttonPopUpCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyPolicyActivity.this.popupWindow.dismiss();
                PrivacyPolicyActivity.this.popupWindow = null;
                PrivacyPolicyActivity.this.finish();
            }
        });
        this.buttonPopUpClose = (Button) popupView.findViewById(R.id.privacy_policy_button_close);
        this.buttonPopUpClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close behaves exactly like cancel, recording no agreement.
                PrivacyPolicyActivity.this.popupWindow.dismiss();
                PrivacyPolicyActivity.this.popupWindow = null;
                PrivacyPolicyActivity.this.finish();
            }
        });
    }

    /**
     * These lifecycle overrides only call the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showWebViewReal(Context context, String url) {
        try {
            // Builds a Custom Tabs intent that shows the page title; launchUrl throws
            // ActivityNotFoundException when nothing can handle it, which sends control to the
            // fallback.
            new CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .build()
                    .launchUrl(this, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            // With no browser at all the link opens nothing.
            try {
                // The generic view intent lets any installed handler for the URL open it; if that
                // launch also fails, the stack trace is printed and the click has no further
                // effect.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException noBrowser) {
                noBrowser.printStackTrace();
            }
        }
    }
}
