/*
 * Shows a screen built from the fragment_news_view layout and ends itself when the news_close
 * image is tapped. The gdt_view view is looked up once and kept in a field.
 */
package org.alremex.newslib;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.selvivo.browser.homepage.homepage.widget.HomeGDTUnionView;

public class NewsActivity extends Activity {

    private ImageView closeView;
    private HomeGDTUnionView gdtView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_news_view);

        gdtView = (HomeGDTUnionView) findViewById(R.id.gdt_view);

        closeView = (ImageView) findViewById(R.id.news_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain finish with no result set, so control returns to whatever launched this
                // screen.
                NewsActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
