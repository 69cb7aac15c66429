/*
 * Shows a consent prompt on a MainActivity that the user cannot dismiss without answering. A white
 * RelativeLayout built in code stacks a message, an accept button, a decline button, a
 * do-not-track note and a tappable policy link. Both buttons write the same UserSettings values
 * and then close the dialog: the show-dialog flag is turned off, and six per-processor consent
 * flags are set all true or all false. The dialog itself does not call GDPRHandler. Sizes are
 * fractions of the screen's pixel dimensions, so the layout scales with the display rather than
 * with density.
 */
package com.dravevo.mathen.gdpr;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravevo.mathen.R;
import com.dravevo.mathen.app.MathApp;
import com.dravevo.mathen.app.UserSettings;
import com.dravevo.mathen.ui.MainActivity;

public class GDPRDialog extends Dialog {

	/**
	 * The owning activity; DialogView uses it for resources, for settings writes and to start the
	 * browser.
	 */
	private MainActivity context;

	public GDPRDialog(MainActivity context) {

		super(context);
		this.context = context;
		
		// The title feature must be requested before setContentView adds content, which is why
		// this comes first; Android rejects the request once content is set.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    this.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Back presses and outside taps do not close the dialog, so the user can only leave
		// through one of the two buttons, and each button stores an answer first.
		this.setCancelable(false);

		setContentView(new DialogView(this.context));
	}


	/**
	 * Every child view is made in this constructor and chained with BELOW rules, so each needs an
	 * id unique within this layout; the fixed numbers here must stay distinct if views are added.
	 */
	private class DialogView extends RelativeLayout{

		public DialogView(MainActivity context) {
			super(context);

			this.setBackgroundColor(Color.WHITE);
			int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
			// Example for a 1080 x 1920 screen: margin 54 px, text 40.32 px, button text 32.256
			// px, button padding 24 px vertical and 32 px horizontal.
			int margin = (int)(screenWidth*0.05);

			float textSize = screenHeight*0.021f;
			float btnTextSize = textSize*0.8f;
			int btnPaddingVertical = (int)(btnTextSize*0.75);
			int btnPaddingHorizontal = (int)btnTextSize;

			TextView labelText = new TextView(context);
			labelText.setId(3);
			labelText.setTextColor(Color.BLACK);
			labelText.setTypeface(Typeface.DEFAULT);
			labelText.setGravity(Gravity.LEFT);
			labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			labelText.setText(R.string.gdpr_dialog_message);

			LayoutParams labelLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			labelLp.addRule(ALIGN_PARENT_TOP);
			labelLp.setMargins(margin, margin, margin, margin);
			addView(labelText, labelLp);

			RelativeLayout btnYes = new RelativeLayout(context);
			btnYes.setBackgroundResource(R.drawable.btngdpryes);
			btnYes.setId(4);

			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The smaller bottom margin, (int)(54*0.75) = 40 px in the example, puts less space
			// between the two buttons than the 54 px around the texts.
			lp.setMargins(margin, 0, margin, (int)(margin*0.75));
			lp.addRule(BELOW, labelText.getId());
			addView(btnYes, lp);

			TextView label4btn = new TextView(context);
			label4btn.setId(41);
			label4btn.setTypeface(Typeface.DEFAULT_BOLD);
			label4btn.setTextColor(Color.BLACK);
			label4btn.setGravity(Gravity.CENTER);
			label4btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
			label4btn.setText(R.string.gdpr_dialog_btn_yes);
			label4btn.setAllCaps(true);
			label4btn.setPadding(btnPaddingHorizontal, btnPaddingVertical, btnPaddingHorizontal, btnPaddingVertical);

			// The label fills the button's width, and its padding sets the button's height because
			// the wrapping RelativeLayout sizes to its content.
			btnYes.addView(label4btn, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			btnYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Accepting clears the show flag and sets all six consent flags true before
					// closing; cancel() also runs any cancel listener the caller registered.
					UserSettings.setShowGDPRDialog(context, false);
					UserSettings.setConsentAdmob(context, true);
					UserSettings.setConsentFirebase(context, true);
					UserSettings.setConsentElephant(context, true);
					UserSettings.setConsent42Matters(context, true);
					UserSettings.setConsentMobknow(context, true);
					UserSettings.setConsentEpom(context, true);

					cancel();
				}
			});

			RelativeLayout btnNo = new RelativeLayout(context);
			btnNo.setBackgroundResource(R.drawable.btngdprno);
			btnNo.setId(5);

			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, margin);
			lp.addRule(BELOW, btnYes.getId());
			addView(btnNo, lp);

			label4btn = new TextView(context);
			label4btn.setId(51);
			label4btn.setTypeface(Typeface.DEFAULT_BOLD);
			label4btn.setGravity(Gravity.CENTER);
			label4btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
			label4btn.setText(R.string.gdpr_dialog_btn_no);
			label4btn.setTextColor(Color.BLACK);
			label4btn.setAllCaps(true);
			label4btn.setPadding(btnPaddingHorizontal, btnPaddingVertical, btnPaddingHorizontal, btnPaddingVertical);

			btnNo.addView(label4btn, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			btnNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Declining mirrors the accept handler with every flag false, so either choice
					// leaves all six flags decided.
					UserSettings.setShowGDPRDialog(context, false);
					UserSettings.setConsentAdmob(context, false);
					UserSettings.setConsentFirebase(context, false);
					UserSettings.setConsentElephant(context, false);
					UserSettings.setConsent42Matters(context, false);
					UserSettings.setConsentMobknow(context, false);
					UserSettings.setConsentEpom(context, false);

					cancel();
				}
			});

			TextView donottrackText = new TextView(context);
			donottrackText.setId(6);
			donottrackText.setTextColor(Color.BLACK);
			donottrackText.setTypeface(Typeface.DEFAULT);
			donottrackText.setGravity(Gravity.LEFT);
			donottrackText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			donottrackText.setText(R.string.gdpr_dialog_donot_track);

			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(BELOW, btnNo.getId());
			lp.setMargins(margin, 0, margin, margin);
			addView(donottrackText, lp);
			
			TextView policyText = new TextView(context);
			policyText.setId(7);
			policyText.setTextColor(Color.BLUE);
			policyText.setTypeface(Typeface.DEFAULT);
			policyText.setGravity(Gravity.LEFT);
			// The link text is 1.2 times the body size, cut to whole pixels: 40.32 px gives 48 px.
			policyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize*1.2));
			policyText.setText(R.string.gdpr_dialog_policy);
			// This later color call replaces the blue set above.
			policyText.setTextColor(Color.rgb(61, 117, 207));
			policyText.setPaintFlags(policyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			policyText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The policy page path is appended to the host MathApp returns for this
					// context, and the page opens in whatever app handles ACTION_VIEW for that
					// URI.
					String url = MathApp.getHost(context) + "/policy/mathen_policy.html";
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					context.startActivity(browserIntent);
				}
			});

			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(BELOW, donottrackText.getId());
			lp.setMargins(margin, 0, margin, margin);
			addView(policyText, lp);
		}
	}

}
