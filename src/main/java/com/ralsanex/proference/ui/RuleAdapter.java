/*
 * Binds rules to list rows: each row shows priority and name, a description, a shield image for
 * the rule's override state and checked status, and up to five tag icons. Rows come from the
 * running service's rule statuses sorted with RULE_ORDER when the service is UP, or else wrap the
 * adapter's own Rule items. Tapping the shield opens a QuickAction menu of the other override
 * states, handled by RuleStateListener. showEndTimeDialog and scheduleOverrideEnd let an override
 * end at a picked time through an alarm sent to Service.
 */
package com.ralsanex.proference.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.rule.RuleOverride;
import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.service.ServiceState;

import ui.quickaction.ActionItem;
import ui.quickaction.QuickAction;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

public final class RuleAdapter extends ImageCacheAdapter {
    /**
     * Shared comparator used to sort the service's status list before rows are indexed.
     */
    public static final Comparator RULE_ORDER = new RuleOrderComparator();
    private final LayoutInflater inflater;

    public RuleAdapter(final Context context, final List list) {
        super(context, list);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the wrapper for row n. With the service UP, it sorts the service's status list in
     * place on every call and indexes into that sorted order, so row n follows RULE_ORDER rather
     * than the adapter's list. Otherwise it builds a fresh wrapper around the adapter's nth Rule.
     */
    public final DescribableStatusWrapper getRowItem(final int n) {
        final DescribableStatusWrapper describableStatusWrapper;
        if (Service.getState() == ServiceState.UP) {
            final List wrappers = Service.getInstance().getMonitors().getRuleStatuses();
            Collections.sort(wrappers, RuleAdapter.RULE_ORDER);
            describableStatusWrapper = (DescribableStatusWrapper) wrappers.get(n);
        } else {
            describableStatusWrapper = new DescribableStatusWrapper((Rule)this.getItem(n));
        }
        return describableStatusWrapper;
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup parent) {
        // Rows are recycled, so every text, image, visibility and listener below is set again on
        // each bind.
        if (view == null) {
            view = this.inflater.inflate(R.layout.rule_row, parent, false);
        }
        final DescribableStatusWrapper rowItem = this.getRowItem(position);
        ((TextView)view.findViewById(R.id.headline)).setText(((Rule)rowItem.getRule()).getPriority() + " " + ((Rule)rowItem.getRule()).getName());
        ((TextView)view.findViewById(R.id.description)).setText(((Rule)rowItem.getRule()).describe(this.getContext()));
        final ImageView shieldImage = (ImageView)view.findViewById(R.id.shieldImage);
        // The shield is green when the rule is checked and grey otherwise; the forced variants
        // mark OFF when unchecked and ON when checked, and the timed states use their own icons
        // whether checked or not.
        switch (((Rule)rowItem.getRule()).getOverride()) {
            default: {
                break;
            }
            case TIMED_OFF: {
                this.setImage(new ResultCode(R.drawable.override_timed_off), shieldImage, false);
                break;
            }
            case OFF: {
                this.setImage(new ResultCode(rowItem.isChecked() ? R.drawable.shieldgreen : R.drawable.shieldgrey_forced), shieldImage, false);
                break;
            }
            case AUTO: {
                this.setImage(new ResultCode(rowItem.isChecked() ? R.drawable.shieldgreen : R.drawable.shieldgrey), shieldImage, false);
                break;
            }
            case ON: {
                this.setImage(new ResultCode(rowItem.isChecked() ? R.drawable.shieldgreen_forced : R.drawable.shieldgrey), shieldImage, false);
                break;
            }
            case TIMED_ON: {
                this.setImage(new ResultCode(R.drawable.override_timed_on), shieldImage, false);
                break;
            }
        }
        final Resources resources = this.getContext().getResources();
        QuickAction overrideMenu;
        // The menu is built once per wrapper and cached on it, holding one item for each override
        // state except the current one, with ids 2 off, 1 timed off, 3 auto, 4 on, 5 timed on.
        // Example: a rule in AUTO gets items 2, 1, 4, 5. Because of the cache, the items match the
        // override at the time the menu was built.
        if (rowItem.getOverrideMenu() == null) {
            overrideMenu = new QuickAction(this.getContext(), this.inflater);
            if (((Rule)rowItem.getRule()).getOverride() != RuleOverride.OFF) {
                overrideMenu.addActionItem(new ActionItem(2, resources.getDrawable(R.drawable.override_off)));
            }
            if (((Rule)rowItem.getRule()).getOverride() != RuleOverride.TIMED_OFF) {
                overrideMenu.addActionItem(new ActionItem(1, resources.getDrawable(R.drawable.override_timed_off)));
            }
            if (((Rule)rowItem.getRule()).getOverride() != RuleOverride.AUTO) {
                overrideMenu.addActionItem(new ActionItem(3, resources.getDrawable(R.drawable.override_auto)));
            }
            if (((Rule)rowItem.getRule()).getOverride() != RuleOverride.ON) {
                overrideMenu.addActionItem(new ActionItem(4, resources.getDrawable(R.drawable.override_on)));
            }
            if (((Rule)rowItem.getRule()).getOverride() != RuleOverride.TIMED_ON) {
                overrideMenu.addActionItem(new ActionItem(5, resources.getDrawable(R.drawable.override_timed_on)));
            }
            rowItem.setOverrideMenu(overrideMenu);
        }
        else {
            overrideMenu = rowItem.getOverrideMenu();
        }
        // Listeners are replaced on each bind so a recycled view acts on its current row's menu
        // and wrapper.
        shieldImage.setOnClickListener(new RuleToggleClickListener(this, overrideMenu));
        overrideMenu.setOnActionListener(new RuleStateListener(this, rowItem));
        final ViewGroup iconTray = (ViewGroup)view.findViewById(R.id.iconTray);
        final Rule rule = (Rule)rowItem.getRule();
        final LinkedList<Tag> list = new LinkedList<Tag>();
        // The rule fills the list with its tags; only the first five slots are shown.
        rule.accept(list);
        final ImageView subicon1 = (ImageView)iconTray.findViewById(R.id.subicon1);
        final ImageView subicon2 = (ImageView)iconTray.findViewById(R.id.subicon2);
        final ImageView subicon3 = (ImageView)iconTray.findViewById(R.id.subicon3);
        final ImageView subicon4 = (ImageView)iconTray.findViewById(R.id.subicon4);
        final ImageView subicon5 = (ImageView)iconTray.findViewById(R.id.subicon5);
        final int size = list.size();
        // Slots beyond the tag count are GONE so they take no space.
        if (size > 0) {
            this.setImage(list.get(0), subicon1, true);
            subicon1.setVisibility(View.VISIBLE);
        }
        else {
            subicon1.setVisibility(View.GONE);
        }
        if (size > 1) {
            this.setImage(list.get(1), subicon2, true);
            subicon2.setVisibility(View.VISIBLE);
        }
        else {
            subicon2.setVisibility(View.GONE);
        }
        if (size > 2) {
            this.setImage(list.get(2), subicon3, true);
            subicon3.setVisibility(View.VISIBLE);
        }
        else {
            subicon3.setVisibility(View.GONE);
        }
        if (size > 3) {
            this.setImage(list.get(3), subicon4, true);
            subicon4.setVisibility(View.VISIBLE);
        }
        else {
            subicon4.setVisibility(View.GONE);
        }
        // The fifth slot shows the fifth tag only when there are exactly five; with more, it shows
        // the "more" icon instead. Example: seven tags show tags 1 to 4 and then "more".
        if (size > 4) {
            if (list.size() > 5) {
                this.setImage(new ResultCode(R.drawable.more), subicon5, true);
            }
            else {
                this.setImage(list.get(4), subicon5, true);
            }
            subicon5.setVisibility(View.VISIBLE);
        }
        else {
            subicon5.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Shows a time picker titled with the end-time string; only the OK button is set, and
     * TimedOffConfirmListener gets the adapter, rule, override and picker to act on the choice.
     */
    static void showEndTimeDialog(final RuleAdapter adapter, final Rule rule, final RuleOverride override) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(adapter.getContext());
        builder.setTitle(adapter.getContext().getString(R.string.locations_spec_end_time));
        final TimePicker picker = new TimePicker(adapter.getContext());
        builder.setView(picker);
        builder.setPositiveButton(adapter.getContext().getString(R.string.ok), new TimedOffConfirmListener(adapter, rule, override, picker));
        builder.show();
    }

    // schedules the given service action at the picked time, tomorrow if that time has already passed today
    static void scheduleOverrideEnd(final RuleAdapter adapter, final TimePicker picker, final String action, final Rule rule) {
        // Example: at 22:30, picking 07:15 gives today 07:15, which has passed, so 86400000 ms (24
        // hours) is added for tomorrow 07:15. Picking the current minute lands a few milliseconds
        // before now and usually moves to tomorrow too.
        final Integer currentHour = picker.getCurrentHour();
        final Integer currentMinute = picker.getCurrentMinute();
        final GregorianCalendar calendar = new GregorianCalendar();
        // Seconds and milliseconds are kept from now.
        calendar.set(Calendar.HOUR_OF_DAY, currentHour.intValue());
        calendar.set(Calendar.MINUTE, currentMinute.intValue());
        if (calendar.getTimeInMillis() - System.currentTimeMillis() < 0L) {
            calendar.setTimeInMillis(calendar.getTimeInMillis() + 86400000L);
        }
        final long time = calendar.getTime().getTime();
        final AlarmManager alarmManager = (AlarmManager)adapter.getContext().getSystemService(Context.ALARM_SERVICE);
        // The alarm starts Service with the given action and the rule id in the "ruleId" extra;
        // RTC_WAKEUP fires even if the device is asleep.
        final Intent intent = new Intent(action, null, adapter.getContext(), Service.class);
        intent.putExtra("ruleId", rule.getId());
        // With request code 0 and the same action, a new alarm replaces the intent of an earlier
        // one.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, PendingIntent.getService(adapter.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        ProferenceLog.debug("Alarm set to cancel at " + ProferenceLog.dateFormat.format(new Date(time)));
    }
}
