/*
 * Runs on every global layout pass of the given root view and shows the search field's cursor only
 * while the window's visible frame is much shorter than the root view, which is taken as the soft
 * keyboard being open.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.draletra.torchapp.R;
import com.draletra.torchapp.activities.ContactsActivity;

public final class ContactsKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ContactsActivity activity;
    public final View rootView;

    public ContactsKeyboardListener(ContactsActivity contactsActivity, View view) {
        this.activity = contactsActivity;
        this.rootView = view;
    }

    @Override
    public final void onGlobalLayout() {
        Rect rect = new Rect();
        // rect receives the part of the window left visible, which shrinks when the keyboard
        // covers it.
        this.rootView.getWindowVisibleDisplayFrame(rect);
        View view = this.rootView;
        // a visible frame more than 100 px shorter than the root view means the keyboard is shown
        if (view.getRootView().getHeight() - (rect.bottom - rect.top) > 100) {
            // For example, a root height of 2000 and a visible frame of 1200 differ by 800, which
            // is over 100, so the cursor is shown.
            EditText editText = (EditText) this.activity._$_findCachedViewById(R.id.etSearchContact);
            editText.setCursorVisible(true);
            return;
        }
        EditText editText = (EditText) this.activity._$_findCachedViewById(R.id.etSearchContact);
        editText.setCursorVisible(false);
    }
}
