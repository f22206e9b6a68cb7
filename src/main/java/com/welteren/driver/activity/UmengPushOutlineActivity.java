/*
 * Handles a tapped push notification. It reads the JSON "body" extra of the message and starts the
 * activity named in its nested "body" object, falling back to MainActivity when no name is given.
 * Each key of the "extra" object is passed on as a string extra. The activity finishes in every
 * case, including malformed JSON and messages without a nested body.
 */
package com.welteren.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.message.UmengNotifyClickActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengPushOutlineActivity extends UmengNotifyClickActivity {
    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject object = new JSONObject(body);
                JSONObject bodyPush = object.optJSONObject("body");
                if (bodyPush != null) {
                    String activity = bodyPush.optString("activity");
                    Intent start = new Intent();
                    if (TextUtils.isEmpty(activity)) {
                        start.setClass(this, MainActivity.class);
                    } else {
                        // The class name comes straight from the message payload and is resolved
                        // within this app's package context.
                        start.setClassName(this, activity);
                    }
                    JSONObject extra=object.optJSONObject("extra");
                    if (extra != null) {
                        Bundle bundle=new Bundle();
                        Iterator<String>iterator=extra.keys();
                        while (iterator.hasNext()){
                            String key=iterator.next();
                            // Values are copied with optString, so numbers and nested objects
                            // reach the target as strings.
                            bundle.putString(key,extra.optString(key));
                        }
                        start.putExtras(bundle);
                    }
                    startActivity(start);
                }
            } catch (JSONException ignored) {
            }
        }
        finish();
    }
}
