package ui.quickaction;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch interceptor listener to handle outside touch event so as to dismiss popup window
 */
final class DismissTouchListener implements View.OnTouchListener {
    final BasePopup popup;

    DismissTouchListener(BasePopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        // Only touches outside the window are consumed. All others return false and reach the
        // content normally.
        if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.popupWindow.dismiss();
            result = true;
        }
        return result;
    }
}
