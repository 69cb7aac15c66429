/*
 * Shows a cancelable dialog in which the user toggles consent per processor. DialogView stacks a
 * DialogTitleBar over a GDPRListView, whose GDPRAdapter makes one row per GDPRItems constant.
 * Tapping a row reads that item's stored consent, writes the opposite through setConsent and
 * refreshes the adapter, so getView redraws the checkbox from the new value. The UserSettings
 * flags are the only shared state and the dialog keeps no copy, so each row shows what is stored.
 */
package com.dravevo.mathen.gdpr;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravevo.mathen.R;
import com.dravevo.mathen.ui.MainActivity;

import java.util.ArrayList;

public class GDPRSettingsDialog extends Dialog {

	private MainActivity context;

	public GDPRSettingsDialog(MainActivity context) {

		super(context);
		this.context = context;
		
		// Requested before setContentView, as Android requires for window features.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    this.getWindow().getAttributes().gravity = Gravity.CENTER;
		this.setCancelable(true);
		
		setContentView(new DialogView(this.context));
	}

	
	private class DialogTitleBar extends RelativeLayout {
		
		private TextView titleText;
		/**
		 * Kept so setText can refit new text into the same box.
		 */
		private float maxTextHeight, maxTextWidth;

		public DialogTitleBar(Context c, int screenWidth, int titleHeight, String titleText) {

			super(c);

			this.setPadding(0, 0, 0, 0);
			this.setBackgroundColor(Color.WHITE);
			this.titleText = new TextView(c);
			// With a 131 px bar (50 dp at density 2.625) and an 864 px list width, the text may be
			// up to 58.95 px tall and 604.8 px wide.
			this.maxTextHeight = titleHeight*0.45f;
			this.maxTextWidth = screenWidth*0.7f;

			float textSize = this.measureTextSize(titleText, this.maxTextHeight, this.maxTextWidth);
			this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			this.titleText.setTextColor(Color.BLACK);
			this.titleText.setGravity(Gravity.CENTER_VERTICAL);
			this.titleText.setTypeface(Typeface.DEFAULT);
			this.titleText.setText(titleText);
			// This second gravity call replaces CENTER_VERTICAL, so the title is centered both
			// ways.
			this.titleText.setGravity(Gravity.CENTER);

			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.addRule(CENTER_IN_PARENT);
			// With the same numbers, the side margins are 60 px and the top and bottom margins 13
			// px.
			lp.leftMargin = lp.rightMargin = (int)(screenWidth*0.07);
			lp.topMargin = lp.bottomMargin = (int)(titleHeight*0.1f);
			this.addView(this.titleText, lp);
		}

		
		/**
		 * Fits the size to the new text before setting it, so a longer title can shrink to stay
		 * within the stored limits.
		 */
		public void setText(String text) {

			float textSize = this.measureTextSize(text, this.maxTextHeight, this.maxTextWidth);
			this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			this.titleText.setText(text);
			this.invalidate();
		}

		
		/**
		 * Grows the size in 1 px steps from 1 while both the text width and the line height stay
		 * below the limits, and returns the last size that stays below them. With empty text the
		 * width check always passes, so only the height limit ends the loop. If size 1 already
		 * exceeds a limit, 1 is returned.
		 */
		private float measureTextSize(String text, float maxHeight, float maxWidth) {

			float textSize = 1;
			Paint textPaint = new Paint();

			textPaint.setTypeface(Typeface.DEFAULT);
			textPaint.setTextSize(textSize);
			textPaint.setAntiAlias(true);

			while(textPaint.measureText(text) < maxWidth && (textPaint.descent() - textPaint.ascent()) < maxHeight) {

				textSize = textSize + 1;
				textPaint.setTextSize(textSize);
			}

			return Math.max(1, textSize - 1);
		}
	}


	@SuppressLint("InflateParams")
	private class GDPRAdapter extends BaseAdapter {

		private ArrayList<GDPRItems> items;

		public GDPRAdapter(Context context) {

			// A list copy of values(), so row positions follow the enum's declaration order.
			items = new ArrayList<GDPRItems>();
			for(GDPRItems i:GDPRItems.values())
				items.add(i);
		}


		public int getCount() {

			return items.size();
		}


		public Object getItem(int position) {

			return items.get(position);
		}


		public long getItemId(int position) {

			// Positions double as ids because the item list never changes after construction.
			return position;
		}


		/**
		 * Inflating with a null parent means the row root's layout_ attributes from XML are not
		 * applied, and the class annotation silences the lint warning about this.
		 */
		@Override
		public View getView(int position, View v, ViewGroup parent) {

			// This gets called every time when scrolling.
			if(v == null)
				v = LayoutInflater.from(context).inflate(R.layout.gdpr_list_row, null);

			v.setBackgroundColor(Color.WHITE);
			GDPRItems item = (GDPRItems) this.getItem(position);
			ImageView cbIcon = (ImageView) v.findViewById(R.id.cbIcon);
			// The icon is set on every call, for new and recycled rows alike, so a reused view
			// never keeps another row's checkbox state.
			int cb = item.getConsent(context) ? R.mipmap.cb_checked : R.mipmap.cb_unchecked;
			cbIcon.setImageResource(cb);
			
			TextView titleText = (TextView) v.findViewById(R.id.titleText);
			titleText.setTypeface(Typeface.DEFAULT_BOLD);
			titleText.setTextColor(Color.BLACK);
			titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			titleText.setText(item.getTitleText());

			TextView subText = (TextView) v.findViewById(R.id.subText);
			subText.setTypeface(Typeface.DEFAULT);
			subText.setTextColor(Color.BLACK);
			subText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			subText.setText(item.getSubText());

			return v;
		}
	}

	
	
	
	
	private class GDPRListView extends ListView {

		public GDPRListView(Context context) {

			super(context);

			this.setVerticalScrollBarEnabled(true);
			this.setHorizontalScrollBarEnabled(false);
			
			this.setDivider(null);
			this.setDividerHeight(0);

			this.setDrawingCacheEnabled(true);
			this.setDrawingCacheQuality(ViewGroup.DRAWING_CACHE_QUALITY_HIGH);

			BaseAdapter adapter = new GDPRAdapter(context);
			this.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The row's stored value is read just before it is inverted, so repeated taps
					// alternate between true and false.
					GDPRAdapter adapter = (GDPRAdapter)GDPRListView.this.getAdapter();
					GDPRItems item = (GDPRItems) adapter.getItem(position);
					boolean consent = item.getConsent(context);
					item.setConsent(context, !consent);
					// Makes the list call getView again, which redraws the icon from the flag just
					// written.
					adapter.notifyDataSetChanged();
				}
			});
		}

	}

	
	private class DialogView extends RelativeLayout {
		
		public DialogView(MainActivity context) {

			super(context);
			this.setBackgroundColor(Color.WHITE);

			int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
			float screenDensity = context.getResources().getDisplayMetrics().density;

			// Example on a 1080 px wide screen at density 2.625: list width 864 px, title bar 131
			// px tall, margin 54 px.
			int listWidth = (int)(screenWidth*0.8);
			int titleBarHeight = (int)(screenDensity*50);
			int margin = (int)(screenWidth*0.05);

			String titleBarText = context.getResources().getString(R.string.gdpr_settings_title);
			// The bar gets listWidth in place of a screen width, so its text limits and margins
			// scale with the list rather than the full screen.
			DialogTitleBar titleBar = new DialogTitleBar(context, listWidth, titleBarHeight, titleBarText);
			titleBar.setId(1);

			LayoutParams lp = new LayoutParams(listWidth, titleBarHeight);
			lp.setMargins(0, 0, 0, 0);
			lp.addRule(ALIGN_PARENT_TOP);
			this.addView(titleBar, lp);

			GDPRListView listView = new GDPRListView(context);
			// Ids 1 and 2 only need to differ so the BELOW rule can find the title bar.
			listView.setId(2);

			// The list is as wide as the title bar; in the example its margins are 54 px left, 27
			// px right and 54 px below.
			lp = new LayoutParams(listWidth, LayoutParams.WRAP_CONTENT);
			lp.addRule(BELOW, titleBar.getId());
			lp.setMargins(margin, 0, margin/2, margin);
			this.addView(listView, lp);
		}
	}


	

	
}
