/*
 * Shows a searchable list of items that is sorted by a leading letter, grouped under sticky
 * headers, and paired with a side bar for jumping between letters. Subclasses supply the adapter,
 * the header icon, the count and hint strings, and a requestListData that fetches data and later
 * passes the response to setNewData. setNewData calls filledListData, which sorts the items,
 * rebuilds the letter-to-position map and the side bar letters, and then replaces the adapter
 * data. Searching by typing, by the keyboard search action, by pull-down refresh or by a reload
 * result each ends in requestListData with the trimmed search text.
 */
package com.welteren.driver.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.R;
import com.welteren.driver.adapter.StickyRecyclerAdapter;
import com.welteren.driver.utils.CharacterParser;
import com.welteren.driver.utils.Constants;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.work.api.open.model.client.OpenStickyData;
import com.work.util.KeyboardUtils;
import com.work.util.StringUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public abstract class StickyRecyclerActivity<T extends OpenStickyData, A extends StickyRecyclerAdapter<T>>
        extends BaseActivity
        implements
        OnQuickSideBarTouchListener,
        TextView.OnEditorActionListener,
        BaseQuickAdapter.OnItemClickListener,
        TextWatcher {
    private QuickSideBarView mQuickSideBarView;
    private QuickSideBarTipsView mQuickSideBarTipsView;
    protected A mAdapter;
    /**
     * Maps each sort letter to the adapter position of its first item. mLetters keeps the same
     * letters in sorted order for the side bar. Both are rebuilt on each filledListData call.
     */
    private HashMap<String, Integer> mLetterMap = new HashMap<>();
    private List<String> mLetters = new ArrayList<>();
    private EditText mSearch;
    private ImageView mHeaderIcon;
    private TextView mHeaderCount;
    private RecyclerView mRecyclerView;
    protected CharacterParser mCharacterParser;

    @Override
    public int onCustomContentId() {
        return R.layout.activity_sticky_recycler;
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mQuickSideBarView = findViewById(R.id.side_bar);
        mQuickSideBarTipsView = findViewById(R.id.side_bar_tips);
        mSearch = findViewById(R.id.search);
        mHeaderIcon = findViewById(R.id.header_icon);
        mHeaderCount = findViewById(R.id.header_count);
        RelativeLayout container = findViewById(R.id.container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.search_layout);
        // Index 0 puts the refresh list under the other children of the container, and the BELOW
        // rule keeps it beneath the search bar.
        container.addView(createRefreshRecyclerView(), 0, params);
        mRecyclerView = getRecyclerView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // The result is used at once, so a subclass has to return a real adapter here; the base
        // version returns null.
        mAdapter = getAdapter();
        mAdapter.setOnItemClickListener(this);
        // The sticky header decoration reads its header data from the adapter, so the adapter has
        // to exist before the decoration is built.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headersDecor);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.background_color).build());

        mCharacterParser = new CharacterParser();
        updateCount();
        mSearch.setOnEditorActionListener(this);
        mSearch.setHint(getSearchHint());
        mSearch.addTextChangedListener(this);
        updateHeader();
        mQuickSideBarView.setOnQuickSideBarTouchListener(this);
        setMore(false);
        // The first load happens either through a pull refresh, which reaches requestListData in
        // onPullDownToRefresh, or through a direct request with the current search text.
        if (isPullDownLoad()) {
            doPullRefreshing();
        } else {
            requestListData(mSearch.getText().toString().trim());
        }
    }

    protected A getAdapter() {
        return null;
    }

    /**
     * -1 means "no icon", so the header image is left as it is.
     */
    protected void updateHeader() {
        if (getHeaderCountIcon() != -1)
            mHeaderIcon.setImageResource(getHeaderCountIcon());
        updateCount();
    }

    protected int getHeaderCountIcon() {
        return -1;
    }

    /**
     * Subclasses return a string resource with one format argument for the item count. -1 turns
     * the count header off.
     */
    protected int getResCount() {
        return -1;
    }

    protected int getSearchHint() {
        return R.string.app_name;
    }

    @Override
    public boolean isPullUpLoad() {
        return true;
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        mQuickSideBarTipsView.setText(letter, position, y);
        // Letters that have no items are ignored. Otherwise the list scrolls so that the first
        // item of that letter sits at the very top, with offset 0.
        if (mLetterMap.containsKey(letter)) {
            Integer pos = mLetterMap.get(letter);
            if (pos != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(pos, 0);
                }
            }
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        mQuickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            showProgressLoading();
            requestListData(mSearch.getText().toString().trim());
            KeyboardUtils.hideSoftInput(mSearch);
        }
        // Returning false lets the default editor handling run after the search has started.
        return false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        // The search box is cleared first, so the refresh always requests the full, unfiltered
        // list.
        clearSearch();
        requestListData(mSearch.getText().toString().trim());
    }

    private void clearSearch() {
        // The watcher is removed while the text is cleared; otherwise afterTextChanged would send
        // an extra request for the empty text.
        mSearch.removeTextChangedListener(this);
        mSearch.setText(null);
        mSearch.addTextChangedListener(this);
        KeyboardUtils.hideSoftInput(mSearch);
    }

    protected void requestListData(String key) {

    }

    protected void updateCount() {
        if (mAdapter != null && getResCount() != -1) {
            int size = mAdapter.getData().size();
            // Formats the count string with the item count and colours the number. For example,
            // with 12 items the string is formatted with 12 and the substring "12" is highlighted.
            setHeaderCount(StringUtils.getTextHighlight(getString(getResCount(), size), String.valueOf(size), ContextCompat.getColor(this, R.color.color_2da0f0)));
        }
    }

    protected void setHeaderCount(SpannableString text) {
        mHeaderCount.setText(text);
    }

    protected void setHeaderCount(SpannableStringBuilder builder) {
        mHeaderCount.setText(builder);
    }

    protected void filledListData(List<T> data) {
        //清空字母列表
        clearLetter();
        // Uses a collator for the China locale, so the sort letters compare by that locale's rules
        // and not by raw char codes.
        final Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(data, new Comparator<T>() {
            @Override
            public int compare(T t1, T t2) {
                // Sort letters are filled in lazily during the sort, so items that arrive without
                // one get it the first time they are compared.
                chineseToPy(t1);
                chineseToPy(t2);
                return collator.compare(t1.getSortLetter(), t2.getSortLetter()) < 0 ? -1 : collator.compare(t1.getSortLetter(), t2.getSortLetter()) > 0 ? 1 : 0;
            }
        });

        int position = 0;
        // The data is already sorted, so the first time each letter is seen gives the start of its
        // group. For example, sorted letters A, A, B give the map {A:0, B:2} and the side bar
        // letters [A, B].
        for (T obj : data) {
            addLetter(obj.getSortLetter(), position);
            position++;
        }
        // 给side bar设置字母列表
        mQuickSideBarView.setLetters(mLetters);
        mAdapter.setNewData(data);
    }

    protected void chineseToPy(T item) {
        // An existing sort letter is kept, and only empty ones are worked out from the sort name.
        if (TextUtils.isEmpty(item.getSortLetter())) {
            //将名字转换为拼音排序
            sortName(item, item.getSortName());
        }
    }

    /**
     * Sets the sort letter to the upper-cased first character of the spelling when it is A–Z. An
     * empty name, an empty spelling or any other first character gives "★".
     */
    protected void sortName(T item, String name) {
        // 中文转拼音
        if (TextUtils.isEmpty(name)) {
            item.setSortLetter("★");
        } else {
            String target = mCharacterParser.getSpelling(name);
            if (target.length() == 0) {
                item.setSortLetter("★");
                return;
            }
            // 取首字母
            String pinyin = target.substring(0, 1).toUpperCase();
            // 正则匹配是不是字母
            if (pinyin.matches("[A-Z]")) {
                item.setSortLetter(pinyin.toUpperCase());
            } else {
                item.setSortLetter("★");
            }
        }
    }

    private void addLetter(String letter, int position) {
        if (!mLetterMap.containsKey(letter)) {
            mLetterMap.put(letter, position);
            mLetters.add(letter);
        }
    }

    private void clearLetter() {
        if (mLetterMap != null) {
            mLetterMap.clear();
        }
        if (mLetters != null) {
            mLetters.clear();
        }
    }

    @Override
    public void onResult(RequestWork work, ResponseWork response) throws Exception {
        super.onResult(work, response);
    }

    protected void setNewData(List<T> data) {
        if (mAdapter != null) {
            filledListData(data);
            updateCount();
        }
    }

    protected void clearData() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only acts when the activity was started with the boolean extra set, which puts it in
        // picking mode. In that case the clicked item is returned under the same key and the
        // activity closes.
        if (getIntent().getBooleanExtra("StickyRecyclerActivity", false)) {
            OpenStickyData item = mAdapter.getItem(position);
            setResult(RESULT_CANCELED, new Intent().putExtra("StickyRecyclerActivity", item));
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns ReloadCode causes the list to be loaded again. Without pull
        // refresh, the search is cleared first, so the full list is fetched.
        if (resultCode == Constants.ReloadCode) {
            if (isPullDownLoad()) {
                doPullRefreshing();
            } else {
                clearSearch();
                requestListData(mSearch.getText().toString().trim());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit sends a new request with the trimmed text, so the list follows the search box
        // as the user types.
        requestListData(s.toString().trim());
    }
}
