/*
 * Builds a dialog in code: a title, a content text that takes the spare height, and a row of
 * equal-width buttons. btnNum must run before btnText and setOnBtnClickListener, because those two
 * find buttons by index in the row it makes. The scale setters size the window against the
 * screen's pixels.
 */
package cn.bookse.ui.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message dialog built in code: a title, the content text and a row of buttons.
 */
public class BPMessageDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mContent;
    private final LinearLayout mButtons;

    public BPMessageDialog(Context context) {
        super(context);
        // This must come before setContentView, because Android rejects window features once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding is in pixels, not dp.
        root.setPadding(24, 24, 24, 24);
        mTitle = new TextView(context);
        mContent = new TextView(context);
        mButtons = new LinearLayout(context);
        root.addView(mTitle);
        // Height 0 with weight 1 gives the content all the height the title and buttons leave, so
        // a height set by heightScale stretches only the content.
        root.addView(mContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(mButtons);
        setContentView(root);
    }

    public void title(String title) {
        mTitle.setText(title);
    }

    public void content(String content) {
        mContent.setText(content);
    }

    // Style 1 centres the title and the content; any other style keeps them at the start.
    public void style(int style) {
        int gravity = style == 1 ? Gravity.CENTER : Gravity.START;
        mTitle.setGravity(gravity);
        mContent.setGravity(gravity);
    }

    public void btnNum(int num) {
        // Clearing first lets a second call replace the row, and that drops the texts and
        // listeners of the old buttons. A num of zero or less leaves the row empty.
        mButtons.removeAllViews();
        for (int i = 0; i < num; i++) {
            mButtons.addView(new Button(getContext()), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void btnText(String... texts) {
        // Fewer texts than buttons leave the remaining buttons blank.
        for (int i = 0; i < texts.length; i++) {
            ((Button) mButtons.getChildAt(i)).setText(texts[i]);
        }
    }

    public void titleTextSize(float size) {
        mTitle.setTextSize(size);
    }

    public void widthScale(float scale) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The cast truncates: scale 0.5 on a screen 1081 pixels wide gives 540.
        params.width = (int) (screen().widthPixels * scale);
        getWindow().setAttributes(params);
    }

    public void heightScale(float scale) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = (int) (screen().heightPixels * scale);
        getWindow().setAttributes(params);
    }

    private DisplayMetrics screen() {
        return getContext().getResources().getDisplayMetrics();
    }

    // The n-th listener answers the n-th button.
    public void setOnBtnClickListener(OnBtnClickListener... listeners) {
        for (int i = 0; i < listeners.length; i++) {
            final OnBtnClickListener listener = listeners[i];
            // A click runs only the listener; nothing here dismisses the dialog.
            mButtons.getChildAt(i).setOnClickListener(v -> listener.onBtnClick());
        }
    }
}
