// Stand-in for android.support.v4.widget.DrawerLayout (support-v4 with the drawer is not on Maven Central).
// Not the real library: only the members the app calls. The first child is the content and fills the layout;
// a child with layout_gravity left/start (or right/end) is a drawer, hidden until openDrawer() shows it over the content.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class DrawerLayout extends ViewGroup {

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /** Shows the drawer whose layout_gravity matches the given one over the content. */
    public void openDrawer(int gravity) {
        // Opens the drawer at once and calls the listener before returning. The support library's
        // DrawerLayout slides the drawer in over time and reports it opened only when it settles.
        final int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (drawerGravity(child) == wanted) {
                if (child.getVisibility() != VISIBLE) {
                    child.setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.onDrawerSlide(child, 1f);
                        listener.onDrawerOpened(child);
                        listener.onDrawerStateChanged(0); // idle
                    }
                }
                return;
            }
        }
        throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
    }

    /** Hides every open drawer. */
    public void closeDrawers() {
        // Closes at once as well, where the support library animates the close.
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (drawerGravity(child) != Gravity.NO_GRAVITY && child.getVisibility() == VISIBLE) {
                child.setVisibility(INVISIBLE);
                if (listener != null) {
                    listener.onDrawerSlide(child, 0f);
                    listener.onDrawerClosed(child);
                    listener.onDrawerStateChanged(0); // idle
                }
            }
        }
    }

    /** Gravity.LEFT or Gravity.RIGHT for a drawer, Gravity.NO_GRAVITY for the content. */
    private int drawerGravity(View child) {
        final int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        final int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT ? horizontal : Gravity.NO_GRAVITY;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // drawers start closed
        if (drawerGravity(child) != Gravity.NO_GRAVITY) {
            child.setVisibility(INVISIBLE);
        }
    }

    /**
     * Any measure mode is accepted here and its size is used as is. The support library's
     * DrawerLayout throws IllegalArgumentException unless it is measured with MeasureSpec.EXACTLY.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            final int heightSpec = MeasureSpec.makeMeasureSpec(height - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY);
            final int widthSpec = drawerGravity(child) != Gravity.NO_GRAVITY
                    ? getChildMeasureSpec(widthMeasureSpec, lp.leftMargin + lp.rightMargin, lp.width)
                    : MeasureSpec.makeMeasureSpec(width - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            final int childWidth = child.getMeasuredWidth();
            final int left = drawerGravity(child) == Gravity.RIGHT ? r - l - childWidth - lp.rightMargin : lp.leftMargin;
            child.layout(left, lp.topMargin, left + childWidth, lp.topMargin + child.getMeasuredHeight());
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /** Margin layout params plus android:layout_gravity, which marks a drawer. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int gravity = Gravity.NO_GRAVITY;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            final TypedArray a = c.obtainStyledAttributes(attrs, new int[] { android.R.attr.layout_gravity });
            gravity = a.getInt(0, Gravity.NO_GRAVITY);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
