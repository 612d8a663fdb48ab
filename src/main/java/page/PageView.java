/*
 * Builds a full-screen login page as a vertical stack: the title, then the message line, then an
 * OK button that stays hidden until a status callback is set. Choices added later stack below that
 * button. The page is found again by its tag, and finish detaches it from its parent, which is
 * also what isShowing reads.
 */
package page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import account.login.StatusAwareAdapter;
import callback.ActionCallback;

/**
 * A login page: a plain view over the activity, tagged with its page tag, showing its title and
 * message. Its button (shown when there is an action) closes it and runs the action.
 */
public class PageView extends LinearLayout implements StatusAwareAdapter {
    /**
     * The second child, at index 1 after the title, so tests can read the message by that
     * position.
     */
    private final TextView message;
    private final Button button;
    private ActionCallback callback;

    public PageView(Context context, String tag, String title) {
        super(context);
        setTag(tag);
        setOrientation(VERTICAL);
        setBackgroundColor(0xF0FFFFFF);
        // A clickable view consumes the touches it gets, so taps on the page do not reach the
        // views beneath it.
        setClickable(true);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        addView(titleView);
        message = new TextView(context);
        addView(message);
        button = addChoice(context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is detached first and the action runs afterwards, so a null callback
                // only closes the page.
                finish();
                if (callback != null) {
                    callback.onAction();
                }
            }
        });
        // The button is shown by setStatusCallback only when a non-null action is given.
        button.setVisibility(GONE);
    }

    public Button addChoice(String label, OnClickListener listener) {
        Button choice = new Button(getContext());
        choice.setText(label);
        choice.setOnClickListener(listener);
        addView(choice);
        return choice;
    }

    @Override
    public void setMessage(String text) {
        message.setText(text);
    }

    @Override
    public boolean isShowing() {
        // True while the page is attached to any parent, whether or not that parent is on screen.
        return getParent() != null;
    }

    @Override
    public void finish() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void setStatusCallback(ActionCallback callback) {
        this.callback = callback;
        // With a null callback the button disappears, so a page without an action can only be
        // closed from code.
        button.setVisibility(callback == null ? GONE : VISIBLE);
    }
}
