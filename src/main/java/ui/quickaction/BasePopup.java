package ui.quickaction;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base popup, wrapping a {@link PopupWindow}.
 */
public class BasePopup
{
	final protected Context context;
    final protected PopupWindow popupWindow;
    final protected WindowManager windowManager;

    protected Drawable background = null;
    protected View contentView;

    /**
     * Constructor.
     *
     * @param context Context
     */
    public BasePopup(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        // Installed once here, so every popup dismisses on an outside touch whatever its subclass
        // does.
        popupWindow.setTouchInterceptor(new DismissTouchListener(this));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * On dismiss - empty method. Subclasses can optionally override.
     */
	protected void onDismiss() {
	}

	/**
	 * Must run before each show. It throws if no content view was set, since the window would have
	 * nothing to display.
	 */
	protected final void prepare() {
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }

        // With a null background a plain drawable is set anyway. The window needs some background
        // to receive outside touches and dismiss.
        if (background == null) {
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.setBackgroundDrawable(background);
        }

        // The size is re-applied on every prepare, so the window wraps whatever content is
        // current.
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
    }

    /**
     * Sets the content view. Called anytime before show.
     *
     * @param root  the top most layout in our popup view
     */
    public final void setContentView(View root) {
        this.contentView = root;
        popupWindow.setContentView(contentView);
    }

    /**
     * Close the popup window.
     */
    public final void dismiss() {
        popupWindow.dismiss();
    }
}
