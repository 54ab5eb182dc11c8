/*
 * Sets up the home screen activity from its layout, keeps the drag layer and blur view for other
 * code to reach through the getters, and starts a clean run when the Clean icon is tapped. The
 * CleanContainer is inflated on the first tap and then kept and reused, and a tap while its
 * isRuning flag is set starts nothing.
 */
package com.teltavo.plauncher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.teltavo.plauncher.clean.CleanContainer;

/**
 * The home screen: a drag layer holding the screen view and the Clean icon.
 */
public class Launcher extends Activity {
    private FrameLayout mDragLayer;
    private View mBlurView;
    private CleanContainer mCleanContainer;

    /**
     * Works only when the context is this activity itself; any other context fails the cast with a
     * ClassCastException.
     */
    public static Launcher getLauncher(Context context) {
        return (Launcher) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        mDragLayer = findViewById(R.id.drag_layer);
        mBlurView = findViewById(R.id.blur_view);
        findViewById(R.id.clean_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCleanContainer == null) {
                    mCleanContainer = (CleanContainer) getLayoutInflater().inflate(R.layout.clean_container, null);
                }
                if (!mCleanContainer.isRuning) {
                    mCleanContainer.setStartClean(v);
                }
            }
        });
    }

    public FrameLayout getDragLayer() {
        return mDragLayer;
    }

    public View getBlurView() {
        return mBlurView;
    }
}
