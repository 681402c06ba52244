/*
 * Full-screen language picker. The English and Portuguese buttons each write their ClientInfo code
 * into the "Language" entry of "AdjustFunnelPrefs" at once and toggle which of the two shows as
 * selected. OK starts LanguageConfirmActivity, which reads that entry back, so the choice reaches
 * the next screen only through the preferences and not through the Intent. Cancel and close
 * dismiss and finish without touching the stored value. If OK is pressed before either language is
 * clicked, the confirm screen shows any earlier value or its ENG default.
 */
package com.dorvira.cabal.androidtv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

public class LanguageSelectActivity extends Activity {
    public static final int currentApiVersion = Build.VERSION.SDK_INT;
    public static final int fullScreenFlags = CabalLauncherActivity.fullScreenFlags;
    private SharedPreferences adjustFunnelpreference;
    private Button buttonPopUpCancel;
    private Button buttonPopUpClose;
    private Button buttonPopUpOk;
    private Button buttonSelectEnglish;
    private Button buttonSelectPortuguese;
    private Typeface fontBold;
    private PopupWindow popupWindow;

    /**
     * Opens the confirm screen and finishes this one, so going back from the confirmation does not
     * return here.
     */
    private void EndSplash() {
        startActivity(new Intent(getApplication(), LanguageConfirmActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.adjustFunnelpreference = getSharedPreferences("AdjustFunnelPrefs", MODE_PRIVATE);
        View popupView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_cabal_select_language, (ViewGroup) findViewById(R.id.layout_language_popup));
        setContentView(popupView);
        // Applies the shared CabalLauncherActivity flags only on KITKAT and later.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            popupView.setSystemUiVisibility(fullScreenFlags);
        }
        // Kept only so cancel and close can dismiss it and drop the reference.
        this.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.buttonPopUpOk = (Button) popupView.findViewById(R.id.language_button_ok);
        this.buttonPopUpOk.setTypeface(this.fontBold);
        this.buttonPopUpOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanguageSelectActivity.this.EndSplash();
            }
        });
        this.buttonPopUpCancel = (Button) popupView.findViewById(R.id.language_button_cancel);
        this.buttonPopUpCancel.setTypeface(this.fontBold);
        this.buttonPopUpCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes nothing, so the stored language stays whatever it was before this screen
                // opened.
                LanguageSelectActivity.this.popupWindow.dismiss();
                LanguageSelectActivity.this.popupWindow = null;
                LanguageSelectActivity.this.finish();
            }
        });
        this.buttonPopUpClose = (Button) popupView.findViewById(R.id.language_button_close);
        this.buttonPopUpClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close behaves exactly like cancel.
                LanguageSelectActivity.this.popupWindow.dismiss();
                LanguageSelectActivity.this.popupWindow = null;
                LanguageSelectActivity.this.finish();
            }
        });
        this.buttonSelectEnglish = (Button) popupView.findViewById(R.id.button_english);
        this.buttonSelectEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor pEdtor = LanguageSelectActivity.this.adjustFunnelpreference.edit();
                // Committed synchronously on each click; clicking the same button again just
                // rewrites the same value.
                pEdtor.putString("Language", Integer.toString(ClientInfo.ENG));
                pEdtor.commit();
                // Both buttons are set so only one appears chosen; onCreate does not read the
                // preference, so this highlight exists only for clicks made on this screen.
                LanguageSelectActivity.this.buttonSelectEnglish.setSelected(true);
                LanguageSelectActivity.this.buttonSelectPortuguese.setSelected(false);
            }
        });
        this.buttonSelectPortuguese = (Button) popupView.findViewById(R.id.button_portuguese);
        this.buttonSelectPortuguese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor pEdtor = LanguageSelectActivity.this.adjustFunnelpreference.edit();
                // Mirrors the English handler: stores ClientInfo.PRT and flips the highlight the
                // other way.
                pEdtor.putString("Language", Integer.toString(ClientInfo.PRT));
                pEdtor.commit();
                LanguageSelectActivity.this.buttonSelectEnglish.setSelected(false);
                LanguageSelectActivity.this.buttonSelectPortuguese.setSelected(true);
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
}
