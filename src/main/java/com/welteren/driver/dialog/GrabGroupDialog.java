/*
 * Lists the schedulings of a group through GrabAdapter and, on confirm, sends one grab request for
 * the whole group. setFragment and setData must be called before onInitValue, since both are
 * passed to the adapter there. The fragment also hosts the progress indicator and receives the
 * grab result. Cancel dismisses the dialog, while confirm leaves it open and hands the outcome to
 * the fragment.
 */
package com.welteren.driver.dialog;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welteren.driver.R;
import com.welteren.driver.adapter.GrabAdapter;
import com.welteren.driver.fragment.BaseFragment;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GrabSchedulingReq;
import com.work.api.open.model.client.OpenScheduling;

import java.util.List;

public class GrabGroupDialog extends BaseDialog implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private BaseFragment mFragment;
    private List<OpenScheduling> mData;

    @Override
    public void onInitView() {
        super.onInitView();
        // Kept in a field because the adapter is attached later, in onInitValue.
        mRecyclerView = findViewById(R.id.recycler_view);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onInitValue() {
        super.onInitValue();
        GrabAdapter adapter = new GrabAdapter(mFragment, mData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getDialogContext()));
        mRecyclerView.setAdapter(adapter);
        adapter.setGrab(false);
    }

    public GrabGroupDialog setFragment(BaseFragment fragment) {
        this.mFragment = fragment;
        return this;
    }

    public GrabGroupDialog setData(List<OpenScheduling> data) {
        this.mData = data;
        return this;
    }

    @Override
    public float widthRatio() {
        return 1f;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm:
                mFragment.showProgressLoading(false, "", 0, false);
                // the group is grabbed through its first scheduling
                GrabSchedulingReq req = new GrabSchedulingReq();
                // Only the first entry's id is sent, so mData must hold at least one scheduling or
                // get(0) throws IndexOutOfBoundsException.
                req.setSchedulingId(mData.get(0).getId());
                Cheoa.getSession().grabScheduling(req, mFragment);
                break;
        }
    }
}
