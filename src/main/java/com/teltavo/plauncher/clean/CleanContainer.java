/*
 * Plays a full-screen memory-clean animation over the launcher's drag layer, starting from a
 * tapped icon, and then shows how much available memory changed. setStartClean attaches the view,
 * records the icon's screen bounds, places the windmill and star over the icon, samples memory and
 * starts a chain in which each animation's end callback starts the next: the icon shrinks, the
 * windmill grows and spins, the gadget shrinks into it, the windmill and blur view shrink away,
 * the star spins, and the blur view and icon grow back. The last step resets the child views and
 * posts cleanEnd, which detaches the view, compares memory and shows the dialog. isRuning stays
 * true from setStartClean until cleanEnd finishes.
 */
package com.teltavo.plauncher.clean;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teltavo.plauncher.DeviceInfoHelper;
import com.teltavo.plauncher.Launcher;
import com.teltavo.plauncher.R;

public class CleanContainer extends FrameLayout {
    /**
     * Static and replaced on every setStartClean; it supplies the drag layer, the blur view and
     * the screen width used for right-to-left placement.
     */
    private static Launcher mLauncher;
    /**
     * Available memory in bytes, sampled at the end of setStartClean; cleanEnd subtracts it from a
     * fresh sample.
     */
    private long beforeMem = 0;
    private long afterMem = 0;
    private ImageView clean_view_gadget;
    private FrameLayout clean_view_windmill_pare;
    private ImageView clean_view_point_view_star;
    private ImageView clean_view_windmill;
    private CleanDialog mCleanDialog = null;
    private View mCleanIcon;
    /**
     * Blur view obtained from the launcher; scaleSmallScreen shrinks it away and scaleBigScreen
     * grows it back, both pivoting on the icon's centre.
     */
    private View mBlurView;
    /**
     * Screen bounds of the tapped icon. In the left-to-right branch, left is x + width and right
     * is x, so right holds the icon's left edge; centerX is the icon's centre in both branches.
     */
    private Rect mCurrentRect;
    /**
     * Cleared at the end of cleanEnd whether or not the view was still attached.
     */
    public boolean isRuning = false;
    /**
     * Bound to the looper of the thread that constructs the view; it posts cleanEnd out of the
     * final animation callback.
     */
    Handler mHandler = new Handler();

    public CleanContainer(Context context) {
        super(context);
    }

    public CleanContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CleanContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scales the windmill in over the clean icon, then starts rotating it
     */
    private synchronized void scaleBigCleanicon() {
        // Drops any leftover scale before the new one is attached, so two animations never compete
        // on this view.
        clean_view_windmill_pare.clearAnimation();
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        clean_view_windmill_pare.setAnimation(scaleAnimation);
        scaleAnimation.start();
        // The listener is set after start(), but the start callback fires only when the next frame
        // draws the animation, so it is still delivered.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // resetView leaves the windmill parent INVISIBLE, so it appears only when the
                // growth begins.
                clean_view_windmill_pare.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Spinning starts as soon as the windmill is full size; the gadget follows 300 ms
                // later, after about 1.7 turns at 180 ms per turn.
                startRotate();
                clean_view_windmill_pare.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scaleGadget();
                    }
                }, 300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Scales the windmill out and hides it
     */
    private synchronized void scaleSmallAnamition() {
        clean_view_windmill_pare.clearAnimation();
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        clean_view_windmill_pare.setAnimation(scaleAnimation);
        scaleAnimation.start();
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the parent's layout space so the star, which shares its layout
                // params, stays in place.
                clean_view_windmill_pare.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * First link of the chain: shrinks the tapped icon to nothing around its own centre in 300 ms,
     * hides it and then grows the windmill.
     */
    private synchronized void scaleSmallCleanicon() {
        mCleanIcon.clearAnimation();
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        mCleanIcon.setAnimation(scaleAnimation);
        scaleAnimation.start();
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The launcher's icon is hidden here; scaleBigScreen makes it visible again at the
                // end of the sequence.
                mCleanIcon.setVisibility(View.GONE);
                scaleBigCleanicon();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 开始旋转动画
     */
    private synchronized void startRotate() {
        clean_view_windmill.clearAnimation();
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // One full turn every 180 ms at constant speed, repeating until the animation is cleared,
        // as resetView does.
        rotateAnimation.setDuration(180);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        clean_view_windmill.setAnimation(rotateAnimation);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rotateAnimation.start();
    }


    /**
     * Last step, posted from scaleBigScreen. Only while still attached does it detach itself,
     * create the dialog once and reuse it afterwards, and show the memory change; isRuning is
     * cleared either way.
     */
    public synchronized void cleanEnd() {
        if (getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
            if (mCleanDialog == null) {
                mCleanDialog = new CleanDialog(getContext());
            }
            afterMem = CleanUtil.getAvailMemory(getContext());
            // Bytes gained since setStartClean; for example, 1,000,000,000 before and
            // 1,104,857,600 after gives 104,857,600, which integer division turns into "100" MB.
            long valuesMem = afterMem - beforeMem;
            String tmpMem = Long.toString(valuesMem / 1024 / 1024);
            String tmpContent = "";
            // No gain or a loss shows the default string instead of a number.
            if (valuesMem <= 0) {
                tmpContent = "<font color=\"#00bf12\">"
                        + getContext().getString(R.string.clean_cpu_default) + "</font>";
            } else if (0 < valuesMem && valuesMem < 50) {
                tmpContent = "<font color=\"#00bf12\">" + tmpMem + "MB "
                        + "</font>" + getContext().getResources().getString(R.string.clean_memory);
            } else if (valuesMem >= 50) {
                tmpContent = "<font color=\"#00bf12\">" + tmpMem + "MB "
                        + "</font>" + getContext().getResources().getString(R.string.clean_memory);
            }
            mCleanDialog.showCleanDialog(tmpContent);//里面有一个show的方法
        }
        isRuning = false;
    }

    /**
     * get the status bar  height
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform dimension is not found, which leaves the
        // height at 0.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public boolean isLayoutRtl() {
        // Uses the resources' configuration rather than this view's resolved layout direction.
        Configuration config = this.getResources().getConfiguration();
        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These lookups must have run before setStartClean, which positions and animates these
        // children.
        clean_view_windmill_pare = findViewById(R.id.clean_view_windmill_pare);
        clean_view_gadget = findViewById(R.id.clean_view_gadget);
        clean_view_windmill = findViewById(R.id.clean_view_windmill);
        clean_view_point_view_star = findViewById(R.id.clean_view_point_view_star);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, so nothing beneath the overlay reacts while the animation plays.
        return true;
    }

    /**
     * reset let views looks the same at the very beginning
     */
    public void resetView() {
        // Detaches all child animations, including the gadget's fill-after scale, so the next run
        // starts from full size.
        clean_view_windmill_pare.setAnimation(null);
        clean_view_gadget.setAnimation(null);
        clean_view_windmill.setAnimation(null);
        clean_view_point_view_star.setAnimation(null);

        clean_view_windmill_pare.setVisibility(View.INVISIBLE);
        clean_view_gadget.setVisibility(View.INVISIBLE);
        clean_view_windmill.setVisibility(View.VISIBLE);
        clean_view_point_view_star.setVisibility(View.INVISIBLE);
    }


    /**
     * Shows the rotating star, then scales the screen back in
     */
    public void rotateStar() {
        // Passing true makes the set's own interpolator apply to both children: the star reaches
        // 80% size while turning half a turn in 350 ms, pulling back first and overshooting before
        // it settles.
        AnimationSet animationSet = new AnimationSet(true);
        clean_view_point_view_star.clearAnimation();
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 0.8f, 0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(scaleAnimation);
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(rotateAnimation);
        animationSet.setDuration(350);
        animationSet.setInterpolator(new AnticipateOvershootInterpolator());
        clean_view_point_view_star.setAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                clean_view_point_view_star.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The star only flashes once; the blur view then grows back.
                clean_view_point_view_star.setVisibility(View.INVISIBLE);
                scaleBigScreen();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        animationSet.start();
    }

    /**
     * the end scale of clean men screen's animator is here
     */
    public void scaleBigScreen() {
        mBlurView.clearAnimation();
        AnimationSet animationSet = new AnimationSet(true);
        // ABSOLUTE pivots take the icon's screen centre, so the blur view grows out of the spot it
        // shrank into.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.ABSOLUTE, mCurrentRect.centerX(), Animation.ABSOLUTE, mCurrentRect.centerY());
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(350);
        animationSet.setInterpolator(new AnticipateOvershootInterpolator());
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Reverses the hiding done by scaleSmallCleanicon and scaleSmallScreen.
                mBlurView.setVisibility(View.VISIBLE);
                mCleanIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // resetView runs first so the children are back in their starting state; cleanEnd
                // is posted so that detaching the view happens on a later message, outside this
                // animation callback.
                resetView();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cleanEnd();
                    }
                });


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        mBlurView.setAnimation(animationSet);
        animationSet.start();
    }

    /**
     * the animator should operate when gadgets come to the center of the windmill
     */
    public void scaleGadget() {
        // Shrinks the gadget from full size to 40% around the centre of its parent while fading it
        // in over 1200 ms; fill-after keeps it at 40% until resetView clears it.
        clean_view_gadget.clearAnimation();
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                clean_view_gadget.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The windmill and the blur view shrink away at the same time.
                scaleSmallAnamition();
                scaleSmallScreen();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.4f, 1f, 0.4f,
                Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        animationSet.addAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        animationSet.addAnimation(alphaAnimation);

        animationSet.setDuration(1200);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setFillAfter(true);
        clean_view_gadget.setAnimation(animationSet);
        animationSet.start();
    }

    /**
     * the animator should operate when gadgets come to the center of the windmill,scale is small
     */
    public void scaleSmallScreen() {
        mBlurView.clearAnimation();
        // Shrinks toward the icon's screen centre, mirroring the later growth in scaleBigScreen.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.ABSOLUTE, mCurrentRect.centerX(), Animation.ABSOLUTE, mCurrentRect.centerY());
        scaleAnimation.setDuration(350);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only after it has shrunk, and then the star takes over.
                mBlurView.setVisibility(View.INVISIBLE);
                rotateStar();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mBlurView.setAnimation(scaleAnimation);
        scaleAnimation.start();
    }

    /**
     * the location of the animator
     */
    public void setAninationViewLocation() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) clean_view_windmill_pare.getLayoutParams();
        // The windmill area takes the icon's size; the same params object is applied to the star,
        // so both cover the icon.
        params.width = mCleanIcon.getWidth();
        params.height = mCleanIcon.getHeight();

        // Converts the screen y into drag-layer y: an icon top at 500 px with a 63 px status bar
        // gives 437.
        params.topMargin = mCurrentRect.top - getStatusBarHeight();
        if (isLayoutRtl()) {
            // Distance from the icon's right edge to the screen's right edge: a 1080 px screen and
            // a right edge at 300 gives 780.
            params.rightMargin = Math.abs(DeviceInfoHelper.getScreenWidth(mLauncher) - mCurrentRect.right);
        } else {
            // In this branch mCurrentRect.right is the icon's left x on screen.
            params.leftMargin = mCurrentRect.right;
        }
        clean_view_windmill_pare.setLayoutParams(params);
        clean_view_point_view_star.setLayoutParams(params);
    }

    /*
     * Start the clean animation from the given icon
     */
    public void setStartClean(View view) {
        // Detaching first means the view is added to the drag layer only once, even if a previous
        // run left it attached.
        mLauncher = Launcher.getLauncher(getContext());
        isRuning = true;
        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
        // Fills the drag layer; any earlier attachment is removed first so the view is added only
        // once.
        mLauncher.getDragLayer().addView(this, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Both branches use the same corners; the left-to-right branch stores left and right
        // swapped, which setAninationViewLocation relies on.
        if (isLayoutRtl()) {
            mCurrentRect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        } else {
            mCurrentRect = new Rect(location[0] + view.getWidth(), location[1], location[0], location[1] + view.getHeight());
        }
        mCleanIcon = view;
        mBlurView = mLauncher.getBlurView();
        // The bounds and mCleanIcon must be set before this, because the placement reads both.
        setAninationViewLocation();
        scaleSmallCleanicon();


        // Baseline that cleanEnd compares against once the chain has finished.
        beforeMem = CleanUtil.getAvailMemory(getContext());

    }

}
