/*
 * Runs a caller-supplied search over a fixed list on an AsyncTask worker, then applies the matches
 * on the main thread. The listener owns both steps: its doInBackground filters, and its
 * onPostExecute by default replaces the adapter's data.
 */
package com.welteren.driver.task;

import android.os.AsyncTask;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

// Searches a list off the main thread and hands the result to the adapter.
public class SearchModelTask<T> extends AsyncTask<String, Void, List<T>> {

    private final List<T> mAll;
    private final BaseQuickAdapter<T, BaseViewHolder> mAdapter;
    private final OnSearchModelDoInBackgroundListener<T> mListener;

    public SearchModelTask(List<T> all, BaseQuickAdapter<T, BaseViewHolder> adapter, OnSearchModelDoInBackgroundListener<T> listener) {
        mAll = all;
        mAdapter = adapter;
        mListener = listener;
    }

    @Override
    protected List<T> doInBackground(String... keys) {
        // Only the first key is used; execute() with no keys passes null, which the listener's
        // filter must handle.
        return mListener.doInBackground(mAll, keys.length > 0 ? keys[0] : null);
    }

    @Override
    protected void onPostExecute(List<T> models) {
        mListener.onPostExecute(mAdapter, models);
    }

    /**
     * Extend this and implement the filter; override onPostExecute only to change how results
     * reach the adapter.
     */
    public static abstract class OnSearchModelDoInBackgroundListener<T> {

        public abstract List<T> doInBackground(List<T> datas, String key);

        public void onPostExecute(BaseQuickAdapter<T, BaseViewHolder> adapter, List<T> models) {
            adapter.setNewData(models);
        }
    }
}
