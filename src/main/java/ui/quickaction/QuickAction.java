package ui.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsanex.proference.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup window with actions.
 * <p>
 * Has up/down pointing arrows and a slide effect.
 */

public final class QuickAction extends BasePopup implements PopupWindow.OnDismissListener
{
	/** A "tracks" container with actions */
    private ViewGroup tracks;

    /**
     * The inflater is kept so that each added action item can inflate its own row layout.
     */
    private LayoutInflater inflater;
    private ImageView arrowUp;
    private ImageView arrowDown;
    
    /**
     * TODO why does this have an actions list
     * AND some addedCount monkeying about?
     */
   	private List actions = new ArrayList();
    private Animation animation;
    private boolean animate;
    private int animationPosition;
    private int addedCount;
    
    // ======================================================================
    // Members
    // ======================================================================
    
    ActionListener actionListener;

    /** Flag to indicate a dismiss operation is pending */
	boolean dismissPending;
    
    private DismissCallback dismissCallback;
	
	// ======================================================================
    // Constructors
    // ======================================================================

    public QuickAction(Context context, LayoutInflater inflater)
    {
        super(context);

        this.inflater = inflater;

        // The rail slides in with an overshoot.
        animation = AnimationUtils.loadAnimation(context, R.anim.rail);
        animation.setInterpolator(new OvershootInterpolator());

        // The layout is inflated without a parent, so layout params are set explicitly below.
        contentView = (ViewGroup)this.inflater.inflate(R.layout.quickaction, null);

        tracks = (ViewGroup) contentView.findViewById(R.id.tracks);
        arrowDown = (ImageView) contentView.findViewById(R.id.arrow_down);
        arrowUp = (ImageView) contentView.findViewById(R.id.arrow_up);

        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // This also hands the view to the window before prepare runs.
        setContentView(contentView);

        // pick the animation automatically from the arrow position
        animationPosition = 4;
        // The fixed 4 selects the automatic branch in show, which picks left, centre or right from
        // the arrow position.
        animate = true;
        addedCount = 0;
    }
    
	// ======================================================================
    // Methods
    // ======================================================================

    /**
	 * Get action item at a particular index.
     * @param index  Index of item (position from callback)
     *
     * @return  Action Item at the position
     */
    public final ActionItem getAction(int index) {
        // The index is the position passed to the click listener, which matches the order in which
        // items were added.
        return (ActionItem)actions.get(index);
    }

    /**
     * Add action item.
     * @param action  {@link ActionItem}
     */
    public final void addActionItem(ActionItem action)
    {
        // Kept in step with addedCount, so position n in the track maps to actions.get(n).
        this.actions.add(action);

        String title = action.getTitle();
        Drawable icon = action.getIcon();

        View container = inflater.inflate(R.layout.action_item, null);

        ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
        TextView text = (TextView) container.findViewById(R.id.tv_title);

        if (icon != null) {
            img.setImageDrawable(icon);
        } else {
            img.setVisibility(View.GONE);
        }

        if (title != null) {
            text.setText(title);
        } else {
            text.setVisibility(View.GONE);
        }

        // Captured before the increment, so the first item gets position 0.
        final int pos =  addedCount;
        final int actionId = action.getActionId();

        container.setOnClickListener(new ActionClickListener(this, pos, actionId));
        container.setFocusable(true);
        container.setClickable(true);

        // The index is offset by one, leaving child 0 in place, so the first item goes at index 1
        // in tracks.
        tracks.addView(container, addedCount+1);
        
        addedCount++;
    }
    
    /**
     * Set listener on an action item clicked.
     * @param listener  Listener
     */
    public final void setOnActionListener(ActionListener listener) {
        actionListener = listener;
    }
     
    /**
     * Show quickaction to the specified anchor.
     * @param anchor  Anchor view
     */
    public final void show(View anchor)
    {
        // Throws before any positioning if no content view has been set.
        prepare();

        int xPos, yPos, arrowPos;
        
        // A new show cancels the dismiss-pending flag left by an earlier item click.
        dismissPending = false;       
        
        int[] location = new int[2];

        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

       
        // ------------------------------------------------------------------
        // Get the size of the tracks view, so that we can position
        // the whole window at the right place.
        // ------------------------------------------------------------------
        
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootWidth  = contentView.getMeasuredWidth();
        int rootHeight = contentView.getMeasuredHeight();

        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        
        //centre the popup horizontally on the screen
        xPos = (screenWidth - rootWidth) / 2;
           
        //----------------------------
        //get Y coord of popup (top)
        //----------------------------
       	yPos = anchorRect.top - rootHeight;
       	
        // Compares with the anchor's screen top to decide whether the popup fits above.
        boolean onTop = rootHeight <= anchorRect.top;

        //if couldn't fit on top then flip to bottom
        if (!onTop) {
        	// The popup is flipped below the anchor. The up arrow then points at it.
        	yPos = anchorRect.bottom;            	
        }

        int arrowId = onTop ? R.id.arrow_down : R.id.arrow_up;
        int arrowWidth = arrowUp.getMeasuredWidth();

        int anchorCenterX = anchorRect.centerX();
        
        ImageView arrow = (arrowId == R.id.arrow_up) ? arrowUp : arrowDown;
        ImageView hideArrow = (arrowId == R.id.arrow_up) ? arrowDown : arrowUp;

        arrow.setVisibility(View.VISIBLE);

        // The arrow is centred on the anchor, measured from the popup's left. For example, an anchor
        // centred at x=200 with the popup at x=100 and a 20px arrow gives a margin of 90.
        arrowPos = (anchorCenterX - xPos) - arrowWidth/2;

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
        param.leftMargin = arrowPos;

        hideArrow.setVisibility(View.INVISIBLE);

        //----------------------------
        //arrow position, used to pick the animation
        //----------------------------        

        arrowPos = (anchorRect.centerX()) - (arrowUp.getMeasuredWidth()/2); 

        switch (animationPosition) {
        case 1:
            popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);    
            break;
        case 2:
            popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);           
            break;
        case 3:
            popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
            break;
        case 4:
            // The screen is split into quarters. On a 480px screen, an arrow at 120 or less slides
            // from the left, one from 121 to 359 from the centre, and the rest from the right.
            if (arrowPos <= screenWidth/4)
                popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
            else if (arrowPos > screenWidth/4 && arrowPos < 3 * (screenWidth/4)) 
                popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
            else 
                popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
            break;
        }
        
        // The popup is always centred horizontally. Only the arrow follows the anchor.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

        if (animate) {
            tracks.startAnimation(animation);
        }
    }

    /**
     * On dismiss.
     */
    @Override
    public final void onDismiss()
    {
        // The callback is only read into a local here and is not invoked.
        if (!dismissPending && dismissCallback != null) {
        	DismissCallback callback = dismissCallback;
        }
    }
}
