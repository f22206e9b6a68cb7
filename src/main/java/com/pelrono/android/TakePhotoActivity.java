/*
 * Subclasses override the hook methods and call the helpers; the fields hold at most one tracked
 * dialog, one reusable progress dialog, one pending permission action and one pull-to-refresh
 * view. Network answers arrive through onResult, which closes the progress and ends the list's
 * refresh, so an override that skips super leaves both open. Permission answers reach the stored
 * PermissionsResultAction once, and then it is cleared.
 */
package com.pelrono.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.controll.widget.dialog.BaseAlertDialog;
import com.controll.widget.dialog.ListDialog;
import com.controll.widget.dialog.listener.OnOpenItemClick;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pelrono.crop.config.CropProperty;
import com.pelrono.model.DialogModel;
import com.pelrono.permission.PermissionsResultAction;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;
import com.pull.refresh.PullToRefreshBase;

import java.util.Locale;

/**
 * Base of every screen. onCreate builds a vertical root: the title bar (when isShowTitleBar)
 * over the content (onCustomContentView, else the layout of onCustomContentId, else the layout
 * named after the class, e.g. LoginActivity -> activity_login), then calls setStatusBar,
 * onInitView and onInitValue. It also holds the progress, the dialogs, the runtime permissions
 * and the pull-to-refresh list of createRefreshRecyclerView (its hooks and helpers come with
 * PullToRefreshBase.Owner).
 */
public abstract class TakePhotoActivity extends AppCompatActivity implements OnResultDataListener, PullToRefreshBase.Owner {
    private static final String TAG = "TakePhotoActivity";
    /**
     * onRequestPermissionsResult ignores every answer whose request code differs from this one.
     */
    private static final int PERMISSION_CODE = 0x7f0a;

    /**
     * Set at the start of onCreate, so it is null before then.
     */
    protected LayoutInflater mInflater;
    private LinearLayout mRootView;
    private TextView mTitleView;
    /**
     * Stays null until createRefreshRecyclerView runs; onResult checks for that.
     */
    private PullToRefreshBase mPullToRefresh;
    /**
     * Created on first use and then reused, with only its cancel flags changed on each show.
     */
    private Dialog mProgress;
    /**
     * The dialog last opened through show; opening another one dismisses it first.
     */
    private Dialog mDialog;
    private String mDialogContent;
    /**
     * The action waiting for the current permission request; it is cleared once the answer is
     * handled.
     */
    private PermissionsResultAction mPermissionAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        mRootView = new LinearLayout(this);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        // A view from onCustomContentView wins; the layout id is consulted only when it returns
        // null.
        View content = onCustomContentView();
        if (content == null) {
            int id = onCustomContentId();
            id = id != 0 ? id : getDefaultLayoutId(this, getClass());
            // Inflated against the root so it gets LinearLayout params, but not attached, because
            // it is added below with its own weight after the title bar.
            content = id != 0 ? mInflater.inflate(id, mRootView, false) : null;
        }
        // Added before the content so that the bar sits on top in the vertical root.
        if (isShowTitleBar()) {
            mRootView.addView(createTitleBar());
        }
        if (content != null) {
            // Height 0 with weight 1 makes the content fill the space left under the bar.
            mRootView.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        // The root is set before the hooks run, so findViewById already works inside onInitView.
        setContentView(mRootView);
        setStatusBar();
        // An exception from either hook is logged, not rethrown; the screen keeps whatever the
        // hooks had set up before it was thrown.
        try {
            onInitView();
            onInitValue();
        } catch (Exception e) {
            Log.e(TAG, "init " + getClass().getSimpleName(), e);
        }
    }

    /**
     * The id of the layout named after the class: prefix from its suffix (Activity, Fragment,
     * Dialog) plus the rest in snake case, e.g. EditorTaskActivity -> activity_editor_task;
     * 0 when there is none.
     */
    public static int getDefaultLayoutId(Context context, Class<?> cls) {
        String name = cls.getSimpleName();
        // The first matching suffix wins, checked in the order Activity, Fragment, Dialog.
        for (String suffix : new String[]{"Activity", "Fragment", "Dialog"}) {
            if (name.endsWith(suffix)) {
                // An underscore goes only between a lowercase letter or digit and a capital:
                // EditorTask becomes Editor_Task, but URLPage stays URLPage, giving
                // activity_urlpage.
                String rest = name.substring(0, name.length() - suffix.length()).replaceAll("([a-z0-9])([A-Z])", "$1_$2");
                String layout = (suffix + "_" + rest).toLowerCase(Locale.ROOT);
                // getIdentifier yields 0 when the package has no layout of that name, so onCreate
                // then adds no content.
                return context.getResources().getIdentifier(layout, "layout", context.getPackageName());
            }
        }
        // A name without any of the suffixes also gives 0.
        return 0;
    }

    private View createTitleBar() {
        // 48 dp in pixels; at a density of 2.0 the bar is 96 px high.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        RelativeLayout bar = new RelativeLayout(this);
        bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        TypedValue color = new TypedValue();
        // Uses the theme's colorPrimary when the attribute resolves, and dark gray otherwise.
        bar.setBackgroundColor(getTheme().resolveAttribute(R.attr.colorPrimary, color, true) ? color.data : Color.DKGRAY);

        MaterialMenuView back = new MaterialMenuView(this);
        back.setState(MaterialMenuDrawable.IconState.ARROW);
        back.setOnClickListener(v -> onBackPressed());
        // The back button is a square as tall as the bar, at the bar's top left.
        bar.addView(back, new RelativeLayout.LayoutParams(height, height));

        mTitleView = new TextView(this);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setSingleLine();
        // Starts with the activity's title; setTitleName changes it later.
        mTitleView.setText(getTitle());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(mTitleView, titleParams);

        TextView rightText = new TextView(this);
        rightText.setTextColor(Color.WHITE);
        rightText.setGravity(Gravity.CENTER);
        // Horizontal padding is a quarter of the bar height, 24 px for a 96 px bar.
        rightText.setPadding(height / 4, 0, height / 4, 0);
        // The subclass may return the styled TextView, another view, or null for no right view.
        View right = onCustomTitleRight(rightText);
        if (right != null) {
            // Existing RelativeLayout params are kept; otherwise the view wraps its width and
            // spans the bar's height.
            RelativeLayout.LayoutParams rightParams = right.getLayoutParams() instanceof RelativeLayout.LayoutParams
                    ? (RelativeLayout.LayoutParams) right.getLayoutParams()
                    : new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // Replaces any click listener already on the view, so right clicks always go to
            // onRightClickListener.
            right.setOnClickListener(this::onRightClickListener);
            bar.addView(right, rightParams);
        }
        return bar;
    }

    public View onCustomContentView() {
        return null;
    }

    public int onCustomContentId() {
        return 0;
    }

    public boolean isShowTitleBar() {
        return true;
    }

    public void setStatusBar() {
    }

    public void onInitView() throws Exception {
    }

    public void onInitValue() throws Exception {
    }

    /**
     * The view for the right of the title bar (null for none); the TextView offered is styled
     * for the bar.
     */
    public View onCustomTitleRight(TextView rightView) {
        return null;
    }

    public void onRightClickListener(View rightView) {
    }

    public void setTitleName(int resId) {
        setTitleName(getString(resId));
    }

    public void setTitleName(String title) {
        // Null when isShowTitleBar returned false or onCreate has not run yet; the call then does
        // nothing.
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setBackgroundColorResId(int colorResId) {
        // Needs onCreate to have run, since the root view is created there.
        mRootView.setBackgroundColor(ContextCompat.getColor(this, colorResId));
    }

    public void onSelectImageCallback(String imagePath, CropProperty property) {
    }

    /**
     * Every answer ends the progress and the refresh or load-more of the list.
     */
    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        dismissProgress();
        if (mPullToRefresh != null) {
            mPullToRefresh.onRefreshComplete();
        }
    }

    public void showProgressLoading() {
        // By default the back key cancels the progress but a touch outside does not.
        showProgressLoading(true, false);
    }

    public void showProgressLoading(boolean cancelable, boolean cancelOnTouchOutside) {
        // Nothing is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (mProgress == null) {
            mProgress = new Dialog(this);
            mProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgress.setContentView(new ProgressBar(this));
            // A transparent window background leaves only the spinner visible.
            mProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mProgress.setCancelable(cancelable);
        mProgress.setCanceledOnTouchOutside(cancelOnTouchOutside);
        mProgress.show();
    }

    public void dismissProgress() {
        // Dismisses only while shown, so repeated calls are harmless.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * A message dialog with the model's title and content; left is the negative button, right
     * the positive one.
     */
    public BaseAlertDialog showDialog(DialogModel model, String left, String right) {
        BaseAlertDialog dialog = new BaseAlertDialog(this, model.getTitle(), model.getContent(), left, right);
        // Stores the model's content so getDialogContent can return it while this dialog shows.
        show(dialog, model.getContent());
        return dialog;
    }

    /**
     * A list dialog of the model's items under its title; a pick closes it.
     */
    public ListDialog showListDialog(DialogModel model) {
        // Returned so the caller can set the item listener after the dialog is shown; ListDialog
        // reads its listener only when an item is clicked.
        ListDialog listDialog = new ListDialog();
        // The content is null here, so getDialogContent returns null while a list dialog shows.
        show(new AlertDialog.Builder(this).setTitle(model.getTitle()).setItems(model.getItems(), listDialog).create(), null);
        return listDialog;
    }

    public void showPickerPopup(String[] items, OnOpenItemClick listener) {
        // The model has no title, so the picker list shows without one.
        DialogModel model = new DialogModel();
        model.setItems(items);
        showPickerPopup(model, listener);
    }

    public void showPickerPopup(DialogModel model, OnOpenItemClick listener) {
        showListDialog(model).setOnOpenItemClick(listener);
    }

    private void show(Dialog dialog, String content) {
        // Only one dialog is tracked, so the previous one is closed before the new one replaces
        // it.
        dismissDialog();
        mDialog = dialog;
        mDialogContent = content;
        dialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * The content of the dialog of showDialog while it shows, else null.
     */
    public String getDialogContent() {
        return mDialog != null && mDialog.isShowing() ? mDialogContent : null;
    }

    public boolean hasPermission(String[] permissions) {
        // An empty array passes the loop and counts as granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions; the action hears the answer.
     */
    public void onPermissionChecker(String[] permissions, PermissionsResultAction action) {
        // A second call before the answer replaces the stored action, and the earlier one is never
        // called.
        mPermissionAction = action;
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsResultAction action = mPermissionAction;
        if (requestCode != PERMISSION_CODE || action == null) {
            return;
        }
        // Cleared before the callback runs, so a new request started from the callback keeps its
        // own action.
        mPermissionAction = null;
        for (int i = 0; i < permissions.length; i++) {
            // The first permission without a granted result is reported and the loop stops; a
            // missing result counts as denied, and onGranted runs only when each one was granted.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                action.onDenied(permissions[i]);
                return;
            }
        }
        action.onGranted();
    }

    /**
     * A pull-to-refresh RecyclerView (with a LinearLayoutManager) whose hooks are this screen's.
     */
    public View createRefreshRecyclerView() {
        // Kept in the field so onResult can end its refresh; a second call replaces the reference
        // with the new view.
        return mPullToRefresh = new PullToRefreshBase(this, this);
    }

    @Override
    public PullToRefreshBase getPullToRefreshBase() {
        return mPullToRefresh;
    }
}
