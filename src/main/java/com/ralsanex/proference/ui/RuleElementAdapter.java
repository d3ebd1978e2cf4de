/*
 * Adapter for the rule editor list, holding rows in this order: the ACTION header, the actions,
 * the CONDITION header, then the conditions. Items that implement ViewFactory draw themselves. Any
 * other item is drawn as a RuleListSection header, whose add button opens the matching dialog
 * through RuleHeaderClickListener. getView also stores each header's view in its enum constant,
 * where the popup runnables find the add buttons.
 */
package com.ralsanex.proference.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.R;
import com.ralsanex.proference.action.ActionContract;

import java.util.List;

public class RuleElementAdapter extends ArrayAdapter {

    private final LayoutInflater inflater;
    final RuleEditorActivity activity;

    /**
     * Number of actions. The CONDITION header sits at position headerCount + 1.
     */
    private final int headerCount;

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int i) {
        // Header rows cannot be selected. For example, with 2 actions the rows are header 0,
        // actions 1 and 2, then header 3, so positions 0 and 3 return false.
        return i != 0 && i != headerCount + 1;
    }

    public RuleElementAdapter(Context context, List actions, List conditions,
                              RuleEditorActivity activity) {
        super(context, 0);
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        // The order of the add calls below sets the positions that isEnabled relies on.
        headerCount = actions.size();
        this.add(RuleListSection.ACTION);
        for(ActionContract obj : (List<ActionContract>) actions) {
            this.add(obj);
        }
        this.add(RuleListSection.CONDITION);
        for(Describable describable : (List<Describable>) conditions) {
            this.add(describable);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object obj = getItem(position);
        View view;
        // Every item that is not a ViewFactory must be a RuleListSection, or the cast in the else
        // branch throws.
        if(obj instanceof ViewFactory) {
            view = ((ViewFactory) obj).createView(inflater);
        }
        else {
            // convertView is not reused, so each header row is inflated anew.
            view = inflater.inflate(R.layout.edit_rule_list_header, null);
            RuleListSection section = (RuleListSection) obj;
            TextView header = (TextView) view.findViewById(R.id.desc);
            header.setText(section.describe(ProferenceApplication.getContext()));
            view.findViewById(R.id.addBtn).setOnClickListener(
                    new RuleHeaderClickListener(this, section));
            ImageView image = (ImageView) view.findViewById(R.id.icon);
            if (Origin.LOCAL == section.getOrigin())
                image.setImageResource(section.getIconId());
            else if (Origin.FOREIGN == section.getOrigin())
                image.setImageDrawable(section.loadIcon(this.getContext()));
            // The newly inflated header replaces any earlier view held in the shared enum
            // constant. The add-button popup runnables read the button from there.
            section.setView(view);
        }
        return view;
    }

    @Override
    public int hashCode() {
        // Mixes headerCount, the activity and the inflater. For example, headerCount 2 with a null
        // activity and a null inflater gives 31 * 33 = 1023, then 1023 * 31 = 31713.
        int code = 31;
        int result = code * (headerCount + 31);
        result = result + (activity == null ? 0 : activity.hashCode());
        return result * 31 + (inflater != null ? inflater.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        // Two adapters are equal when their classes match and their headerCount, activity and
        // inflater are equal, where null matches only null. The list items are not compared, and
        // hashCode uses the same three fields.
        if(this == obj) {
            return true;
        }
        else if(obj == null) {
            return false;
        }
        else if(getClass() != obj.getClass()) {
            return false;
        }
        else {
            RuleElementAdapter adapter = (RuleElementAdapter)obj;
            if(headerCount != adapter.headerCount) {
                return false;
            }
            else {
                if(activity == null) {
                    if(adapter.activity != null) {
                        return false;
                    }
                }
                else if(!activity.equals(adapter.activity)) {
                    return false;
                }
                if(inflater == null) {
                    if(adapter.inflater != null) {
                        return false;
                    }
                }
                else if(!inflater.equals(adapter.inflater)) {
                    return false;
                }
                return true;
            }
        }
    }
}
