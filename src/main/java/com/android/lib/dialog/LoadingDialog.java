/*
 * Shows a modal loading dialog, built from an inflated layout, with a tip text and a progress
 * view; outside touches and keys do not close it. Callers set the tip, toggle the progress view,
 * or restore the defaults with reset. dimissToDo hides the dialog at once and posts a delayed
 * message to a HandlerUtil.StaticHandler. About 300 ms later that message reaches dismissListener,
 * which calls the stored DefaultDismissListener. Tip text set through setText has its web
 * addresses turned into links.
 */
package com.android.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.lib.R;
import com.android.lib.utils.HandlerUtil;

import java.util.regex.Pattern;

/**
 * 标准的加载弹窗
 */

public class LoadingDialog extends Dialog {
    public static final String TAG = "VercitalAnimDialog";

    public static final String SCHEMA = "org.sample://sample_profile";

    public static final String PARAM_UID = "uid";

    private Context mContext;

    private TextView mTipTv;

    private View mProcessView;

    public LoadingDialog(Context context) {
        super(context, R.style.DialogFadeIn);
        mContext = context;
        initUI();
    }

    private void initUI() {
        View dlgView = LayoutInflater.from(mContext)
                .inflate(R.layout.application_common_process_loading_view, null);
        mTipTv = dlgView.findViewById(R.id.process_loading_view_text);
        mProcessView = dlgView.findViewById(R.id.process_loading_view);
        setContentView(dlgView);
        setCanceledOnTouchOutside(false);
        
        // consume all keys so the dialog cannot be closed by the user
        setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true marks every key as handled, so default handling such as Back
				// cancelling the dialog never runs.
				return true;
			}
		});
    }

    public void setText(String tip) {
        mTipTv.setText(tip);
        // Centered horizontally only, unlike reset, which centers both ways.
        mTipTv.setGravity(Gravity.CENTER_HORIZONTAL);
        initDefaultBrower(mTipTv);
    }

    public void setProcessViewVisible(boolean isVisible) {
        if (isVisible) {
            mProcessView.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the progress view from layout instead of only hiding it.
            mProcessView.setVisibility(View.GONE);
        }
    }
        
    
    HandlerUtil.MessageListener dismissListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Only the delayed-dismiss message is acted on; other what values are ignored.
            case DISMISS_DELATY_FLAG:
                if (null != mDissMissListener) {
                    mDissMissListener.onDismiss();
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Kept across calls, so a null listener passed to dimissToDo leaves the earlier one in place
     * and that one is notified again.
     */
    private DefaultDismissListener mDissMissListener;

    private static final int DISMISS_DELATY_FLAG = 1;

    /**
     * Field initializers run in declaration order, so dismissListener above is already set when
     * this handler is created.
     */
    HandlerUtil.StaticHandler dismissHandler = new HandlerUtil.StaticHandler(dismissListener);

    /**
     * dismiss the dialog, then notify the listener after a short delay
     * 
     * @param listener
     */
    public void dimissToDo(DefaultDismissListener listener) {
        dismiss();
        if (null != listener) {
            mDissMissListener = listener;
        }
        // The message is sent even when no listener is stored; handleMessage then does nothing.
        // Two calls within 300 ms queue two messages and notify twice.
        dismissHandler.sendEmptyMessageDelayed(DISMISS_DELATY_FLAG, 300);
    }

    public void reset() {
    	mProcessView.setVisibility(View.VISIBLE);
        // Restores the default tip from resources, centers it both ways and shows the progress
        // view again.
        mTipTv.setText(mContext.getString(R.string.default_process_loading_text));
        mTipTv.setGravity(Gravity.CENTER);
    }

    /**
     * @Description: auto set regex to the resources.
     * @Return void
     */
    public void initDefaultBrower(TextView v) {
        Pattern mWikiWordMatcher = Pattern.compile(
                "(((http\\:\\/\\/)|(https\\:\\/\\/)|(www\\.))" + "[a-zA-Z0-9_\\/\\-\\.]+)");
        Linkify.addLinks(v, mWikiWordMatcher, null);
    }

    /**
     * Implemented by callers that need to act once the delayed dismiss message has been handled.
     */
    public interface DefaultDismissListener {
        void onDismiss();
    }

}
