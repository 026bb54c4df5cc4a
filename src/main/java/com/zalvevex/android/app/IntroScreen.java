/*
 * Entry screen with two buttons: one opens SignInActivity and the other SignUpActivity on top of
 * it. Back sends the whole task to the background and then finishes this screen. onCreate fits the
 * action bar with a custom title view in the bundled script font and applies that font to the
 * intro text too. It then styles both buttons with the blue background and white text.
 */
package com.zalvevex.android.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalvevex.android.R;

public class IntroScreen extends AppCompatActivity implements View.OnClickListener {
    private Button signUpButton;
    private Button signInButton;
    private TextView introText;
    /**
     * Refers to this activity; it is used only in onCreate, after the context is attached.
     */
    private Context activityContext = this;

    @Override
    public void onBackPressed() {
        // moveTaskToBack(true) works even when this is not the task root, so the app leaves the
        // foreground before this screen is finished.
        moveTaskToBack(true);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.signInButton) {
            startActivity(new Intent(this, SignInActivity.class));
        } else if (id == R.id.signUpButton) {
            startActivity(new Intent(this, SignUpActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before the content view is set, as requestFeature requires.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.intro_screen);
        this.introText = (TextView)findViewById(R.id.textIntro);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ad_action_bar_gradient_bak));
        actionBar.setIcon(R.drawable.mimi_home_logo);
        actionBar.setDisplayShowTitleEnabled(false);

        final LayoutInflater inflater = LayoutInflater.from(this);
        final View customActionBarView = inflater.inflate(R.layout.custom_action_layout, null);
        actionBar.setCustomView(customActionBarView);
        actionBar.setDisplayShowCustomEnabled(true);

        MagicTextView titleView = (MagicTextView) customActionBarView.findViewById(R.id.action_custom_title);
        // createFromAsset throws if the font file is missing from assets, and the typeface is
        // loaded anew on each create.
        Typeface tfmagicString = Typeface.createFromAsset(getAssets(), "fonts/segoeprint.ttf");
        titleView.setText(R.string.app_name);
        titleView.setTypeface(tfmagicString);
        this.introText.setTypeface(tfmagicString);
        this.signUpButton = (Button)findViewById(R.id.signUpButton);
        this.signInButton = ((Button)findViewById(R.id.signInButton));
        this.signInButton.setBackgroundDrawable(this.activityContext.getResources().getDrawable(R.drawable.blue_button));
        this.signUpButton.setBackgroundDrawable(this.activityContext.getResources().getDrawable(R.drawable.blue_button));
        this.signUpButton.setTextColor(getResources().getColor(android.R.color.white));
        this.signInButton.setTextColor(getResources().getColor(android.R.color.white));
        this.signInButton.setOnClickListener(this);
        this.signUpButton.setOnClickListener(this);
    }
}
