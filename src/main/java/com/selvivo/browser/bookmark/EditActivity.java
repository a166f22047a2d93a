package com.selvivo.browser.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selvivo.browser.R;

/**
 * Edits a bookmark's name and address. It is started with the two values as extras and hands the
 * edited ones back under the same keys with RESULT_OK when saved.
 */
public class EditActivity extends Activity {
    private static final String EXTRA_NAME = "com.selvivo.browser.EDIT.name";
    private static final String EXTRA_URL = "com.selvivo.browser.EDIT.url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_edit);
        final EditText name = (EditText) findViewById(R.id.edit_name);
        final EditText url = (EditText) findViewById(R.id.edit_url);
        name.setText(getIntent().getStringExtra(EXTRA_NAME));
        url.setText(getIntent().getStringExtra(EXTRA_URL));
        findViewById(R.id.edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(EXTRA_NAME, name.getText().toString());
                data.putExtra(EXTRA_URL, url.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
