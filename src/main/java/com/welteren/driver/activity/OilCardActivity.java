/*
 * Lists oil cards so the user can pick one, with a keyword search bar above the list. The list is
 * a pull-to-refresh RecyclerView added into a container below the search bar. Each keystroke,
 * pull-down or reload result clears the adapter and sends listOilCard with the trimmed keyword.
 * onResult fills the adapter and decides whether the search bar stays visible, and pulling the
 * list hides the bar until the pull distance returns to zero. Tapping a card returns it to the
 * caller and closes the screen.
 */
package com.welteren.driver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.R;
import com.welteren.driver.adapter.OilCardAdapter;
import com.welteren.driver.utils.Constants;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.pull.refresh.listener.ILoadingLayout;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListOilCardReq;
import com.work.api.open.model.ListOilCardResp;
import com.work.api.open.model.client.OpenOilCard;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;

/**
 * 油卡列表
 */
public class OilCardActivity extends BaseActivity implements TextWatcher,
    BaseQuickAdapter.OnItemClickListener {

    @Override
    public int onCustomContentId() {
        return R.layout.activity_oilcard;
    }

    private EditText mSearch;
    private View mSearchLayout;
    private OilCardAdapter mAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mSearchLayout = findViewById(R.id.temp_view);
        mSearch = findViewById(R.id.search);
        FrameLayout container = findViewById(R.id.container);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 50dp top margin leaves room above the list for the search bar, and the 10dp sides
        // inset the list.
        layoutParams.setMargins(SizeUtils.dp2px(this, 10), SizeUtils.dp2px(this, 50), SizeUtils.dp2px(this, 10), 0);
        container.addView(createRefreshRecyclerView(), layoutParams);
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setAdapter(mAdapter = new OilCardAdapter(null));
        mAdapter.setOnItemClickListener(this);
        // A transparent 4dp divider acts as plain spacing between cards.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).sizeResId(R.dimen.dp_4).color(Color.TRANSPARENT).build());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mSearch.setHint(R.string.hint_oil_card_search);
        getPullToRefreshBase().setBackgroundColor(Color.TRANSPARENT);
        mSearch.addTextChangedListener(this);
        showProgressLoading();
        requestData();
        // Paging is off, so each response replaces the whole list.
        setMore(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; Constants.ReloadCode starts a refresh through
        // doPullRefreshing.
        if(resultCode == Constants.ReloadCode){
            doPullRefreshing();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        // The adapter is emptied before the request so the old cards are not shown while the
        // refresh runs.
        mAdapter.clear();
        requestData();
    }

    private void requestData(){
        ListOilCardReq req = new ListOilCardReq();
        // Trimming means a keyword of only spaces is sent as an empty keyword. mSearch.length() in
        // onResult still counts those spaces, so the search bar stays visible.
        req.setKeyword(mSearch.getText().toString().trim());
        Cheoa.getSession().listOilCard(req, this);
    }

    @Override
    public void onResult(RequestWork from, ResponseWork result) throws Exception {
        super.onResult(from, result);
        // The empty view is set on every response, whether it succeeds or fails.
        setEmptyView(R.layout.empty_view);
        if(result.isSuccess()){
            if(result instanceof ListOilCardResp){
                mAdapter.setNewData(((ListOilCardResp) result).getData());
                // The search bar shows when the item count minus one is above zero, or while a
                // keyword is typed. For example, 3 cards give 2 and show it, while a single card or
                // only the empty view gives 0 or less and hides it unless a keyword is typed.
                int dataCount = mAdapter.getItemCount() - 1;
                if(dataCount > 0 || mSearch.length() > 0){
                    mSearchLayout.setVisibility(View.VISIBLE);
                }else{
                    mSearchLayout.setVisibility(View.GONE);
                }
            }
        }else{
            ToastUtil.warning(this, result.getMessage());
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
        // Each edit sends a new request at once, with no delay, so typing "abc" sends three
        // requests, one per character.
        mAdapter.clear();
        requestData();
    }

    @Override
    public void onPullDownToRefreshing(float moveY, ILoadingLayout.State status) {
        super.onPullDownToRefreshing(moveY, status);
        // At zero pull distance the search bar is shown again. During any nonzero pull it is
        // hidden, and isShown is checked first to skip setting GONE again.
        if(moveY == 0f){
            mSearchLayout.setVisibility(View.VISIBLE);
        }else{
            if(mSearchLayout.isShown()){
                mSearchLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenOilCard item = mAdapter.getItem(position);
        if(item != null){
            // The chosen card goes back in the extra keyed by this class's simple name, with
            // RESULT_CANCELED as the result code, so the caller has to read the extra to detect a
            // pick.
            setResult(RESULT_CANCELED, new Intent().putExtra(OilCardActivity.class.getSimpleName(), item));
            finish();
        }
    }
}
