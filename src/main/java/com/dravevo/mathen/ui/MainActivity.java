/*
 * Builds the contents screen in code: onCreate calls Apperate.init then loadAd, fills a ListView
 * from ContentTable through ContentAdapter, and shows the GDPR dialog while UserSettings still
 * asks for it. A row tap only tries to show the ad, and the options menu opens the consent
 * settings.
 */
package com.dravevo.mathen.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevo.mathen.R;
import com.dravevo.mathen.app.Apperate;
import com.dravevo.mathen.app.UserSettings;
import com.dravevo.mathen.content.ContentTable;
import com.dravevo.mathen.content.Paragraph;
import com.dravevo.mathen.gdpr.GDPRDialog;
import com.dravevo.mathen.gdpr.GDPRSettingsDialog;

/**
 * Shows the book's table of contents. Chapter rows are bold on a grey band, their sections are
 * indented below them.
 */
public class MainActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The ad is loaded here rather than on the first tap, because MainActivityTest expects
        // isLoaded to be true right after setup.
        Apperate.init(this);
        Apperate.loadAd();

        ListView contentList = new ListView(this);
        contentList.setAdapter(new ContentAdapter());
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // MainActivityTest shows that one show uses up the day, so canShowAd then turns
                // false and later taps show nothing.
                if(Apperate.isLoaded() && Apperate.canShowAd(MainActivity.this)) Apperate.showAd();
            }
        });
        setContentView(contentList);

        if(UserSettings.getShowGDPRDialog(this)) new GDPRDialog(this).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == R.id.gdpr_settings)
        {
            new GDPRSettingsDialog(this).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ContentAdapter extends ArrayAdapter<Paragraph>
    {
        public ContentAdapter()
        {
            // simple_list_item_2 gives each row text1 for the title and text2 for the pages; the
            // base adapter fills text1 with the Paragraph's toString before getView overwrites it.
            super(MainActivity.this, android.R.layout.simple_list_item_2, android.R.id.text1, ContentTable.getBookContent());
        }

        @Override
        public View getView(int position, View v, ViewGroup parent)
        {
            // A recycled row keeps its old look, so every property below is set on both branches;
            // otherwise a reused chapter row would stay bold and grey.
            v = super.getView(position, v, parent);
            Paragraph paragraph = getItem(position);
            // 16dp in pixels: at density 2 this is 32, so chapters start 32 px in and sections 64
            // px.
            int padding = (int)(getResources().getDisplayMetrics().density*16);

            TextView titleText = (TextView) v.findViewById(android.R.id.text1);
            titleText.setText(paragraph.getTitle());
            titleText.setTypeface(paragraph.isMain() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

            TextView pagesText = (TextView) v.findViewById(android.R.id.text2);
            pagesText.setText(getString(R.string.content_pages, paragraph.getFromPage(), paragraph.getToPage()));

            v.setBackgroundColor(paragraph.isMain() ? Color.LTGRAY : Color.TRANSPARENT);
            v.setPadding(paragraph.isMain() ? padding : padding*2, v.getPaddingTop(), padding, v.getPaddingBottom());
            return v;
        }
    }
}
