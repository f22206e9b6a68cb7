/*
 * Offers a newer app version: shows the name and notes of the OpenLatestApp from setLatestApp, and
 * update opens its URL. Either button closes the dialog.
 */
package com.welteren.driver.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.welteren.driver.R;
import com.work.api.open.model.client.OpenLatestApp;

public class UpdateAppDialog extends BaseDialog implements View.OnClickListener {

    private OpenLatestApp mLatestApp;

    public UpdateAppDialog setLatestApp(OpenLatestApp latestApp) {
        mLatestApp = latestApp;
        return this;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        findViewById(R.id.update).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onInitValue() {
        super.onInitValue();
        TextView version = findViewById(R.id.title);
        // setLatestApp must run before show, since its name and content are read here.
        version.setText(getString(R.string.text_version_v, mLatestApp.getName()));
        TextView content = findViewById(R.id.content);
        content.setText(mLatestApp.getContent());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update) {
            // The download is handed to the system (browser or download manager).
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mLatestApp.getUrl())));
        }
        // Both buttons close the dialog; for update, the view intent has already been started.
        dismiss();
    }
}
