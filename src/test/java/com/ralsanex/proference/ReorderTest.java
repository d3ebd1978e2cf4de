/*
 * Drives the reorder screen end to end with three stored rules A, B and C. The reorder menu item's
 * started intent opens ReorderActivity, synthetic touch events drag the first row to the bottom,
 * and the back dialog's positive button saves. The test then checks the stored priorities and
 * passes the reorder result back to RulesActivity, whose list should show the new order.
 */
package com.ralsanex.proference;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.ReorderActivity;
import com.ralsanex.proference.ui.RulesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: menu reorder, drag the first rule to the bottom, save: priorities follow the new order. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DialogOrder.class)
public class ReorderTest {

    /**
     * Sends one touch event at the horizontal middle of the list and the vertical middle of the
     * given row, with both event times set to now and no meta state; a drag is a DOWN, MOVE, UP
     * series of these calls.
     */
    static void touch(ListView list, int action, View row) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, list.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
    }

    @Test
    public void dragFirstToLastAndSave() throws Exception {
        TestSupport.giveCell(1001, 10);
        RuleEditingTest.stored("A", 1);
        RuleEditingTest.stored("B", 2);
        RuleEditingTest.stored("C", 3);
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
        shadowOf(rules).clickMenuItem(R.id.reorder);
        Intent started = shadowOf(rules).getNextStartedActivityForResult().intent;

        ReorderActivity reorder = Robolectric.buildActivity(ReorderActivity.class, started).setup().get();
        TestSupport.settle(0);
        ListView list = (ListView) reorder.findViewById(android.R.id.list);
        // Going down on row 0 (A), moving over row 1 and lifting over row 2 drops A last, giving
        // the order B, C, A.
        touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(0));
        touch(list, MotionEvent.ACTION_MOVE, list.getChildAt(1));
        touch(list, MotionEvent.ACTION_UP, list.getChildAt(2));
        RuleEditingTest.back(reorder).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(1000);

        // Priorities are 1-based positions in the new order: the name's index in "BCA" plus one
        // gives B 1, C 2 and A 3.
        List stored = ProferenceApplication.getStore().findAll(Rule.class);
        assertEquals(3, stored.size());
        for (Object o : stored)
            assertEquals("BCA".indexOf(((Rule) o).getName()) + 1, ((Rule) o).getPriority());
        // Delivering the reorder result makes RulesActivity rebuild its list, so the first row's
        // headline reads priority then name, "1 B".
        shadowOf(rules).receiveResult(started, shadowOf(reorder).getResultCode(), null);
        TestSupport.settle(0);
        assertEquals("1 B", ((TextView) rules.getListView().getChildAt(0).findViewById(R.id.headline)).getText().toString());
    }
}
