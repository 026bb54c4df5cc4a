/*
 * Shows one web page in a WebView, reading its address and action-bar title from two public static
 * fields that a caller sets before starting it. Before the page loads, the session id from
 * SessionManager is stored as a cookie for the site, and link handling goes to a LinkOpenerClient.
 * With no URL set the activity closes at once, and the Up button, shown only to a logged-in
 * session, returns to the picture view.
 */
package com.zalvevex.android.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.zalvevex.android.R;

import unnamed.LinkOpenerClient;
import unnamed.SessionManager;

public class WebViewActivity extends AppCompatActivity {

	private boolean showHomeUp = true;

	private Context context;
	private WebView webView;
	/**
	 * Being static, both values outlive a launch, so a later start that does not set them shows
	 * the previous page and title again.
	 */
	public static String url;
	public static String title;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {

		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview_viewer);		

		context = this;
		
		final ActionBar ab = getSupportActionBar();	    
	    ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.ad_action_bar_gradient_bak));
	    ab.setIcon(R.drawable.mimi_home_logo);
		if(SessionManager.isLoggedIn(this)){
		    ab.setDisplayHomeAsUpEnabled(showHomeUp);
		}
	    ab.setDisplayShowTitleEnabled(false);

	    LayoutInflater inflator = LayoutInflater.from(this);
	    View v = inflator.inflate(R.layout.custom_action_layout, null);
	    
	    ab.setCustomView(v);
	    ab.setDisplayShowCustomEnabled(true);

	    final MagicTextView titleTV =  (MagicTextView)v.findViewById(R.id.action_custom_title);
		final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/segoeprint.ttf");
		titleTV.setText(title);
		titleTV.setTypeface(font);

		
		// Set before loadUrl so the first request carries the session id; the Secure attribute
		// limits the cookie to HTTPS requests.
		CookieManager.getInstance().setCookie("https://www.appsite.example", SessionManager.getSessionId(context) + "; Secure");
		
		webView = (WebView) findViewById(R.id.webview_component);
		
	    if(url == null){
	    	finish();
		}else{
		    webView.loadUrl(url);
		    webView.setWebViewClient(new LinkOpenerClient(this));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	    
@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
	    switch (item.getItemId()) {
	        // Respond to the action bar's Up/Home button
	        case android.R.id.home:
	        	// CLEAR_TOP returns to an existing picture view in the task instead of stacking a
	        	// new one.
	        	Intent intent = new Intent(this, PictureViewActivity.class);
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	           return true;
	        default:
	        	return false;
	        }

	    }

	}
