/*
 * Base activity that puts every subclass's content into one shared layout with a title bar, and
 * adds swipe-right-to-close. onCreate is final and fixes the order: the beforeCreateWindow hook,
 * then activity_base is inflated and the title bar views are looked up, then initView and initData
 * run. Subclasses therefore place their content into mFlContent with setView from initView. Every
 * touch first goes through a GestureDetector whose onFling can close the activity. When the
 * detector doesn't consume the event, dispatchTouchEvent also measures the horizontal drag. Both
 * paths act only after setCanRightSwipe(true), and resume and pause are reported to MobclickAgent.
 */
package com.lanmerel.xiyue.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmerel.xiyue.R;
import com.lanmerel.xiyue.utils.SouYueToast;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;

abstract public class BaseActivity extends AutoLayoutActivity implements GestureDetector.OnGestureListener {
    protected Context mContext;
    private GestureDetector detector;

    private float mLastMotionX;
    private boolean isCanRightSwipe = false;
    public FrameLayout mFlContent;
    public RelativeLayout common_titlebar;

    private boolean isFinish = false;
    public ImageView ivBack;
    public TextView titleView;
    public TextView titleMenu;

    /**
     * 初始化
     */
    abstract protected void initView();

    /**
     * 创建窗口之前处理
     */
    protected void beforeCreateWindow() {
    }

    @Override
    protected final  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so a subclass can still request window features here.
        // Features such as requestWindowFeature can't be requested once content has been set.
        beforeCreateWindow();
        setContentView(R.layout.activity_base);
        // This activity is the listener; the detector only gets events that dispatchTouchEvent
        // passes to it.
        detector = new GestureDetector(this);
        mContext = this;

        mFlContent = (FrameLayout) findViewById(R.id.fl_content);
        ivBack = (ImageView) findViewById(R.id.titlebar_back);
        // The default back action just finishes; setTitleBackOnClickListener replaces this
        // listener.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.titleView = (TextView) this.findViewById(R.id.titlebar_title);
        this.titleMenu = (TextView) this.findViewById(R.id.titlebar_menu);
        common_titlebar = (RelativeLayout) findViewById(R.id.common_titlebar);
        // initView runs before initData, so views a subclass builds in initView exist by the time
        // initData uses them.
        initView();
        initData();
    }

    /**
     * 设置内容布局
     *
     * @param layoutResID
     */
    public void setView(int layoutResID) {
        // Each setView call throws away the previous content. Inflating with mFlContent as root
        // attaches the result directly to it.
        mFlContent.removeAllViews();
        View.inflate(this, layoutResID, mFlContent);
    }

    /**
     * 设置内容view
     *
     * @param view
     */
    public void setView(View view) {
        mFlContent.removeAllViews();
        mFlContent.addView(view);
    }

    /**
     * 设置内容view
     *
     * @param view
     */
    public void setView(View view, FrameLayout.LayoutParams layoutParams) {
        mFlContent.removeAllViews();
        mFlContent.addView(view, layoutParams);
    }

    public void setTitleEnable(boolean flag) {
        // Guarded so that a layout without common_titlebar doesn't crash here.
        if(common_titlebar != null) {
            common_titlebar.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * 设置标题内容
     *
     * @param title
     */
    public void setTitle(String title) {
        // Overloads Activity.setTitle(CharSequence). A String argument selects this version, which
        // writes the custom title bar and not the window title.
        titleView.setText(title);
    }

    /**
     * 设置标题菜单内容
     *
     * @param title
     */
    public void setTitleMenuString(String title) {
        titleMenu.setText(title);
    }

    /**
     * 设置标题点击监听
     *
     * @param listener
     */
    public void setTitleOnclickListener(View.OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    /**
     * 设置回退按钮点击监听
     *
     * @param listener
     */
    public void setTitleBackOnClickListener(View.OnClickListener listener) {
        ivBack.setOnClickListener(listener);
    }

    /**
     * 设置标题菜单监听
     *
     * @param listener
     */
    public void setTitleMenuOnClickListener(View.OnClickListener listener) {
        titleMenu.setOnClickListener(listener);
    }

    /**
     * 初始化数据
     */
    public void initData() {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 返回时使用右滑退出动画
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has finished the activity, which is when a transition override takes
        // effect.
        this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    public void showToast(int resId) {
        SouYueToast.makeText(this, getResources().getString(resId));
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getTitleMenu() {
        return titleMenu;
    }


    public ImageView getIvBack() {
        return ivBack;
    }

    public void showToast(String content) {
        // Null or empty text shows no toast.
        if (!TextUtils.isEmpty(content)) {
            SouYueToast.makeText(this, content);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Ratio of vertical to horizontal speed. For example, velocityX 2000 and velocityY 400
        // give 0.2, so the fling closes the activity; velocityY 600 gives 0.3, so it does not.
        // When velocityX is 0, the ratio is NaN or infinite, but the velocityX > 1000 test rejects
        // that case anyway.
        float velo =  Math.abs(velocityY / velocityX) ;
        if (velocityX > 1000&& velo < 0.27 && isCanRightSwipe() ) {
            finishAnimation(this);
            return true;
        }
        return false;
    }

    /**
     * 设置是否允许右滑关闭activity
     *
     * @param canSwipe
     */
    protected void setCanRightSwipe(boolean canSwipe) {
        this.isCanRightSwipe = canSwipe;
    }

    protected boolean isCanRightSwipe() {
        return this.isCanRightSwipe;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the detector reports the event handled, such as a qualifying fling, the event is
        // swallowed and child views never see it.
        if (!detector.onTouchEvent(ev)) {
            final int action = ev.getAction();
            final float x = ev.getX();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // Remembers where the finger went down; each following MOVE is measured from
                    // this point.
                    mLastMotionX = x;
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    final float deltaX = x - mLastMotionX;
                    // The threshold is half the decor width in integer division. For example, at
                    // width 1080 the threshold is 540, and a drag from x=100 to x=700 (delta 600)
                    // closes the activity.
                    if (deltaX > (getWindow().getDecorView().getMeasuredWidth() / 2) && isCanRightSwipe()) {
                        // Set so the ACTION_UP that ends this drag is swallowed too, and views
                        // don't see a release after the activity has closed.
                        isFinish = true;
                        finishAnimation(this);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isFinish) {
                        // Cleared so the next gesture is dispatched normally.
                        isFinish = false;
                        return true;
                    }
                    break;
            }
            // An exception thrown while dispatching to the view tree is dropped, and the event is
            // then reported as handled.
            try {
                return super.dispatchTouchEvent(ev);
            } catch (Exception e) {
            }
        }
        // Reached when the detector consumed the event or when dispatch threw.
        return true;
    }

    public void finishAnimation(Activity context) {
        // finish comes before overridePendingTransition, because the override applies to the
        // transition started by finish.
        context.finish();
        context.overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }
}
