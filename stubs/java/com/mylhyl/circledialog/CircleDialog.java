/*
 * Builder methods only store values; show hands the builder itself to a new CircleDialogFragment,
 * whose onCreateDialog reads it to stack the title, text, item list and button row in that order,
 * and whose onStart sizes the window to 80% of the screen's width. The button row is added only
 * when a negative or positive text was set.
 */
package com.mylhyl.circledialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Small working replacement for the CircleDialog library, not served by Maven Central: a Builder
 * collects a title, a text, a list of items and a negative and a positive button, and show puts
 * them in a real dialog (a DialogFragment). Clicking an item or a button calls its listener (a
 * null button listener just closes) and closes the dialog. configDialog sets the pressed colour of
 * items and buttons, configTitle the title's background; setMaxHeight caps the item list at that
 * share of the screen's height.
 */
public class CircleDialog {

    public static class DialogParams {
        public int backgroundColorPress = Color.rgb(0xE0, 0xE0, 0xE0);
    }

    public static class TitleParams {
        public int backgroundColor = Color.WHITE;
    }

    public interface ConfigDialog {
        void onConfig(DialogParams params);
    }

    public interface ConfigTitle {
        void onConfig(TitleParams params);
    }

    public static class Builder {
        private Activity activity;
        private final DialogParams dialogParams = new DialogParams();
        private final TitleParams titleParams = new TitleParams();
        private String title;
        private int titleColor = Color.BLACK;
        private String text;
        private float maxHeight = 0;
        private List<String> items;
        private AdapterView.OnItemClickListener itemClickListener;
        private String negative;
        private View.OnClickListener negativeListener;
        private String positive;
        private View.OnClickListener positiveListener;

        public Builder() {
        }

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder configDialog(ConfigDialog configDialog) {
            configDialog.onConfig(dialogParams);
            return this;
        }

        public Builder configTitle(ConfigTitle configTitle) {
            configTitle.onConfig(titleParams);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setItems(List<String> items, AdapterView.OnItemClickListener listener) {
            this.items = items;
            this.itemClickListener = listener;
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            this.negative = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            this.positive = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Shows the dialog over the activity given to the constructor, which has to be a
         * FragmentActivity.
         */
        public void show() {
            show(((FragmentActivity) activity).getSupportFragmentManager());
        }

        public void show(FragmentManager manager) {
            CircleDialogFragment fragment = new CircleDialogFragment();
            fragment.builder = this;
            fragment.show(manager, "CircleDialog");
        }
    }

    public static class CircleDialogFragment extends DialogFragment {
        private Builder builder;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps the builder across a configuration change.
            setRetainInstance(true);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Context context = getActivity();
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            if (builder.title != null) {
                TextView titleView = label(context, builder.title, 18);
                titleView.setTextColor(builder.titleColor);
                titleView.setBackgroundColor(builder.titleParams.backgroundColor);
                root.addView(titleView);
            }
            if (builder.text != null) {
                root.addView(label(context, builder.text, 15));
            }
            if (builder.items != null) {
                ListView list = new ListView(context) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        if (builder.maxHeight > 0) {
                            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (builder.maxHeight
                                    * getResources().getDisplayMetrics().heightPixels), MeasureSpec.AT_MOST);
                        }
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    }
                };
                list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, builder.items));
                list.setSelector(pressable(Color.TRANSPARENT));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        builder.itemClickListener.onItemClick(parent, view, position, id);
                        dismiss();
                    }
                });
                root.addView(list);
            }
            LinearLayout buttons = new LinearLayout(context);
            addButton(buttons, builder.negative, builder.negativeListener);
            addButton(buttons, builder.positive, builder.positiveListener);
            if (buttons.getChildCount() > 0) {
                root.addView(buttons);
            }
            dialog.setContentView(root);
            return dialog;
        }

        @Override
        public void onStart() {
            super.onStart();
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        private TextView label(Context context, String text, int sizeSp) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextSize(sizeSp);
            view.setTextColor(Color.BLACK);
            view.setGravity(Gravity.CENTER);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            return view;
        }

        private void addButton(LinearLayout buttons, String text, final View.OnClickListener listener) {
            if (text == null) {
                return;
            }
            TextView button = label(buttons.getContext(), text, 16);
            button.setBackground(pressable(Color.WHITE));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                    dismiss();
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        private StateListDrawable pressable(int normalColor) {
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(builder.dialogParams.backgroundColorPress));
            drawable.addState(new int[]{}, new ColorDrawable(normalColor));
            return drawable;
        }
    }
}
