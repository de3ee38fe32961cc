/*
 * A popup menu with three rows inflated from popup_window_chat. A click on any row forwards to the
 * matching method of an optional listener and then closes the popup. showPopupWindow toggles the
 * popup: when it is hidden it drops below the anchor, and when it is shown it is dismissed.
 */
package com.melritix.sellmachine.lib.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.melritix.sellmachine.lib.R;

public class MorePopWindow extends PopupWindow {
    private View conentView;
    /**
     * This listener may stay null; the row handlers check for null and still dismiss the popup.
     */
    private IMoreOnClickListeren iMoreOnClickListeren;

    public IMoreOnClickListeren getiMoreOnClickListeren() {
        return iMoreOnClickListeren;
    }

    public void setiMoreOnClickListeren(IMoreOnClickListeren iMoreOnClickListeren) {
        this.iMoreOnClickListeren = iMoreOnClickListeren;
    }

    public MorePopWindow(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_window_chat, null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Making the popup focusable and outside-touchable lets a touch outside it close the
        // popup.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // The transparent drawable gives the popup a background while keeping the layout's own
        // look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout getChat = conentView.findViewById(R.id.getChat);
        RelativeLayout getGroup = conentView.findViewById(R.id.getGroup);
        RelativeLayout getFeedback = conentView.findViewById(R.id.getFeedback);

        // Rows map in layout order: getChat to oneItemClick, getGroup to twoItemClick and
        // getFeedback to threeItemClick.
        getChat.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMoreOnClickListeren != null) {
                    iMoreOnClickListeren.oneItemClick();
                }
                dismiss();
            }
        });

        getGroup.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMoreOnClickListeren != null) {
                    iMoreOnClickListeren.twoItemClick();
                }
                dismiss();
            }
        });

        getFeedback.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMoreOnClickListeren != null) {
                    iMoreOnClickListeren.threeItemClick();
                }
                dismiss();
            }
        });
    }

    /**
     * This callback has one method per row and runs before the popup dismisses itself.
     */
    public interface IMoreOnClickListeren {
        void oneItemClick();

        void twoItemClick();

        void threeItemClick();
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // The x offset is half the anchor's layout-params width, not its measured width. A
            // WRAP_CONTENT anchor (-2) gives -1 and a MATCH_PARENT one (-1) gives 0.
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0, Gravity.RIGHT);
        } else {
            this.dismiss();
        }
    }
}
