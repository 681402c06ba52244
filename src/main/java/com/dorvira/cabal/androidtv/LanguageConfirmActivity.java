/*
 * Full-screen confirmation step that reads the "Language" code stored in the "AdjustFunnelPrefs"
 * preferences and shows it under a warning text. OK passes that code to native code through
 * CabalJNI under "LanguageSelectResult" and moves on to CabalLauncherActivity. Cancel and close
 * both reset the stored code to ClientInfo.ENG and finish without calling native code.
 * LanguageSelectActivity opens this screen after writing the preference; when nothing is stored,
 * ENG is the default throughout.
 */
package com.dorvira.cabal.androidtv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

public class LanguageConfirmActivity extends Activity {
    public static final int currentApiVersion = Build.VERSION.SDK_INT;
    public static final int fullScreenFlags = CabalLauncherActivity.fullScreenFlags;
    private SharedPreferences adjustFunnelpreference;
    private Button buttonPopUpCancel;
    private Button buttonPopUpClose;
    private Button buttonPopUpOk;
    private Typeface fontBold;
    private PopupWindow popupWindow;

    /**
     * Starts the launcher and finishes this activity, so going back does not return to the
     * confirmation.
     */
    private void EndSplash() {
        startActivity(new Intent(getApplication(), CabalLauncherActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.adjustFunnelpreference = getSharedPreferences("AdjustFunnelPrefs", MODE_PRIVATE);
        // The popup layout is inflated and used as the whole content view; activity-level
        // findViewById calls below rely on setContentView having run first.
        View popupView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_cabal_language_confirm_popup, (ViewGroup) findViewById(R.id.layout_language_confirm_popup));
        setContentView(popupView);
        // Applies the shared CabalLauncherActivity flags only on KITKAT and later.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            popupView.setSystemUiVisibility(fullScreenFlags);
        }
        ((TextView) findViewById(R.id.text_warning_info)).setText(Html.fromHtml(getString(R.string.text_language_warning) + "<br /><font color=\"#3bfdff\">" + getString(R.string.text_language_warning2) + "</font>" + getString(R.string.text_language_warning3)));
        TextView selected_info_text = (TextView) findViewById(R.id.text_select_info);
        String selected = getString(R.string.text_selected_language);
        // The stored value is a code string, e.g. the decimal form of ClientInfo.ENG when nothing
        // was saved, and it is appended raw after the label before Html.fromHtml parses it.
        String languageCode = this.adjustFunnelpreference.getString("Language", Integer.toString(ClientInfo.ENG));
        selected_info_text.setText(Html.fromHtml(selected + languageCode));
        // Kept only so the cancel and close handlers can dismiss it and drop the reference.
        this.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.buttonPopUpOk = (Button) popupView.findViewById(R.id.language_confirm_button_ok);
        this.buttonPopUpOk.setTypeface(this.fontBold);
        this.buttonPopUpOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the preference again at click time instead of reusing languageCode, so
                // native code gets whatever is stored at that moment.
                CabalJNI.CallVoidFuncS("LanguageSelectResult", LanguageConfirmActivity.this.adjustFunnelpreference.getString("Language", Integer.toString(ClientInfo.ENG)));
                LanguageConfirmActivity.this.EndSplash();
            }
        });
        this.buttonPopUpCancel = (Button) popupView.findViewById(R.id.language_confirm_button_cancel);
        this.buttonPopUpCancel.setTypeface(this.fontBold);
        this.buttonPopUpCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor pEdtor = LanguageConfirmActivity.this.adjustFunnelpreference.edit();
                // commit writes synchronously, so the ENG reset is stored before the activity
                // finishes.
                pEdtor.putString("Language", Integer.toString(ClientInfo.ENG));
                pEdtor.commit();
                LanguageConfirmActivity.this.popupWindow.dismiss();
                LanguageConfirmActivity.this.popupWindow = null;
                LanguageConfirmActivity.this.finish();
            }
        });
        this.buttonPopUpClose = (Button) popupView.findViewById(R.id.language_confirm_button_close);
        this.buttonPopUpClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close does exactly what cancel does: reset to ENG, drop the popup reference and
                // finish.
                SharedPreferences.Editor pEdtor = LanguageConfirmActivity.this.adjustFunnelpreference.edit();
                pEdtor.putString("Language", Integer.toString(ClientInfo.ENG));
                pEdtor.commit();
                LanguageConfirmActivity.this.popupWindow.dismiss();
                LanguageConfirmActivity.this.popupWindow = null;
                LanguageConfirmActivity.this.finish();
            }
        });
    }

    /**
     * These lifecycle overrides only call the superclass and add no behavior.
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
