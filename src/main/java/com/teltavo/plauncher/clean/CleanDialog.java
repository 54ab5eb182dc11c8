/*
 * Builds a title-less dialog from dialog_clear, placed near the top of the screen, with an HTML
 * result line and an ad banner. The constructor inflates and configures everything once;
 * showCleanDialog then sets the text, requests a new ad and shows the same dialog each time, and
 * its button only dismisses it. The static helpers convert dp to pixels with the context's display
 * density.
 */
package com.teltavo.plauncher.clean;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltavo.plauncher.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

public class CleanDialog {
    private Context context;
    private Dialog cleanDialog;
    private View view;
    private TextView tv_clear_master;
    private TextView tv_clear_master2;

    public CleanDialog(Context context) {
        this.context = context;
        initView();
    }


    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 50 dp at density 2.75 gives 137.5
     * + 0.5 = 138.
     */
    public static int dip2px(int dpValue, Context context) {
        return (int) (getDensity(context) * dpValue + 0.5f);
    }

    public static float getDensity(Context context) {
        return getDisplayMetrics(context).density;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        view = mInflater.inflate(R.layout.dialog_clear, null);
        cleanDialog = new Dialog(context, R.style.SearchDialogStyleTwo);
        cleanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tv_clear_master = view.findViewById(R.id.tv_clear_master);
        tv_clear_master2 = view.findViewById(R.id.tv_clear_master2);
        Window dialogWindow = cleanDialog.getWindow();
        //设置窗口在屏幕中显示的参数，比如位置。
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // With top gravity, y is an offset from the top edge, so the dialog sits 50 dp below it.
        lp.gravity = Gravity.TOP;
        lp.y = dip2px(50, context); // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        cleanDialog.setContentView(view);
        cleanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        // The button only dismisses; the dialog object is kept for the next showCleanDialog.
        view.findViewById(R.id.tv_clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanDialog.dismiss();
            }
        });
        loadAds();
    }

    private void loadAds() {
        AdView mAdView = view.findViewById(R.id.adView);
        // The request marks one device as a test device.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("9AB622AF1C8D8336179F7FB7F5FEFAAC")
                .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Converts the HTML from CleanContainer.cleanEnd into styled text, so the font colour tag is
     * applied, and requests a fresh ad on every show.
     */
    public synchronized void showCleanDialog(String content) {
        if (cleanDialog != null) {
            tv_clear_master.setText(Html.fromHtml(content));
            loadAds();
            cleanDialog.show();
        }
    }
}
