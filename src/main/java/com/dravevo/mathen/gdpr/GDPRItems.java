/*
 * Lists the six data processors shown in the settings dialog, one enum constant each. Every
 * constant overrides the four abstract methods, so callers can read or write that processor's
 * UserSettings flag and get its title and subtitle resource ids without a switch. The settings
 * adapter takes values() in declaration order, so the order of the constants here is the order of
 * the rows. The enum is package-private, so only this package can use it directly.
 */
package com.dravevo.mathen.gdpr;

import android.content.Context;

import com.dravevo.mathen.R;
import com.dravevo.mathen.app.UserSettings;

enum GDPRItems {

	FIREBASE {
		public void setConsent(Context c, boolean consent) {
			UserSettings.setConsentFirebase(c, consent);
		}
		public boolean getConsent(Context c) {
			return UserSettings.getConsentFirebase(c);
		}
		public int getSubText() {
			return R.string.gdpr_settings_firebase_sub;
		}
		public int getTitleText() {
			return R.string.gdpr_settings_firebase;
		}
	},
	ADMOB {
		public void setConsent(Context c, boolean consent) {
			UserSettings.setConsentAdmob(c, consent);
		}
		public boolean getConsent(Context c) {
			return UserSettings.getConsentAdMob(c);
		}
		public int getSubText() {
			return R.string.gdpr_settings_admob_sub;
		}
		public int getTitleText() {
			return R.string.gdpr_settings_admob;
		}
	},
	ELEPHANT {
		public void setConsent(Context c, boolean consent) {
			UserSettings.setConsentElephant(c, consent);
		}
		public boolean getConsent(Context c) {
			return UserSettings.getConsentElephant(c);
		}
		public int getSubText() {
			return R.string.gdpr_settings_elephant_sub;
		}
		public int getTitleText() {
			return R.string.gdpr_settings_elephant;
		}
	},
	MATTERS42 {
		public void setConsent(Context c, boolean consent) {
			UserSettings.setConsent42Matters(c, consent);
		}
		public boolean getConsent(Context c) {
			return UserSettings.getConsent42Matters(c);
		}
		public int getSubText() {
			return R.string.gdpr_settings_42matters_sub;
		}
		public int getTitleText() {
			return R.string.gdpr_settings_42matters;
		}
	},
	MOBKNOW {
		public void setConsent(Context c, boolean consent) {
			UserSettings.setConsentMobknow(c, consent);
		}
		public boolean getConsent(Context c) {
			return UserSettings.getConsentMobknow(c);
		}
		public int getSubText() {
			return R.string.gdpr_settings_mobknow_sub;
		}
		public int getTitleText() {
			return R.string.gdpr_settings_mobknow;
		}
	},
	EPOM {
		public void setConsent(Context c, boolean consent) {
			UserSettings.setConsentEpom(c, consent);
		}
		public boolean getConsent(Context c) {
			return UserSettings.getConsentEpom(c);
		}
		public int getSubText() {
			return R.string.gdpr_settings_epom_sub;
		}
		public int getTitleText() {
			return R.string.gdpr_settings_epom;
		}
	};
	
	/**
	 * Only writes the stored flag; none of these bodies reports the change through GDPRHandler.
	 */
	public abstract void setConsent(Context c, boolean consent);
	public abstract boolean getConsent(Context c);
	/**
	 * Both text getters return string resource ids meant for TextView.setText(int), not literal
	 * text.
	 */
	public abstract int getSubText();
	public abstract int getTitleText();
}
