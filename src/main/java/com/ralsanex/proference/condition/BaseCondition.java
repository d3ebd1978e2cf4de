/*
 * Gives local conditions a shared base. Each subclass passes a drawable resource id to the
 * constructor, and that id is used as the icon everywhere; the origin is fixed to LOCAL. The
 * default list row is built from a layout, the subclass's describe text and that icon.
 * accept(List) adds a ResultCode built from the same id, and applyLocation does nothing unless a
 * subclass overrides it.
 */
package com.ralsanex.proference.condition;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.R;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.storage.BaseEntity;
import com.ralsanex.proference.ui.Origin;
import com.ralsanex.proference.ui.ResultCode;

import java.util.List;

public abstract class BaseCondition extends BaseEntity implements Condition {
    
    /**
     * The field initializer is always overwritten by the constructor, so the id given to
     * super(...) is the one every icon path uses.
     */
    private int iconRes = R.drawable.default_icon;
    
    public BaseCondition(int iconRes) {
        this.iconRes = iconRes;
    }
    
    @Override
    public final int getIconId() {
        return iconRes;
    }
    
    @Override
    public final Origin getOrigin() {
        return Origin.LOCAL;
    }
    
    @Override
    public final Drawable loadIcon(final Context context) {
        return null;
    }
    
    @Override
    public View createView(final LayoutInflater inflater) {
        // The null parent means the returned row is not attached to anything; the caller places it
        // in its own container.
        View v = inflater.inflate(R.layout.describable_list_row, null);
        
        TextView descView = (TextView) v.findViewById(R.id.desc);
        // A layout without the desc view fails here with a clear message, instead of with a
        // NullPointerException on setText.
        if (null == descView) {
            throw new IllegalStateException("Bad layout..?");
        }
        descView.setText(describe(ProferenceApplication.getContext()));
        
        if (Origin.LOCAL == this.getOrigin()) {
            ImageView iconView = (ImageView) v.findViewById(R.id.icon);
            iconView.setImageResource(iconRes);
        } else if (Origin.FOREIGN == this.getOrigin()) {
            ImageView iconView = (ImageView) v.findViewById(R.id.icon);
            iconView.setImageDrawable(loadIcon(ProferenceApplication.getContext()));
        }
        
        return v;
    }
    
    @Override
    public void accept(List list) {
        // Adds one entry for this condition; composites override this to forward the call to each
        // child instead.
        list.add(new ResultCode(iconRes));
    }

    @Override
    public void applyLocation(final Location location) {
        // Most conditions won't have to deal with placement.
    }
}
