/*
 * Exercises rule editing through the real activities. RulesActivity menu and list clicks start
 * RuleEditorActivity, whose header rows open chooser dialogs for conditions and actions, and whose
 * back key raises a save-or-discard dialog. The static helpers stored, pick, choose and back are
 * shared with other tests in the package to seed the store and walk these dialogs. Editor results
 * are fed back with receiveResult so the rules list reloads.
 */
package com.ralsanex.proference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralsanex.proference.action.TtsAction;
import com.ralsanex.proference.condition.ScreenOnCondition;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.rule.RuleOverride;
import com.ralsanex.proference.storage.DataStore;
import com.ralsanex.proference.ui.RuleEditorActivity;
import com.ralsanex.proference.ui.RuleOption;
import com.ralsanex.proference.ui.RulesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5-7: create a rule in the editor, edit / discard, delete from the rules screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DialogOrder.class)
public class RuleEditingTest {

    /**
     * Saves a rule with the given name and priority straight into the application's store, without
     * the UI, and returns the object the store hands back, which carries the id used later for
     * lookups.
     */
    static Rule stored(String name, int priority) {
        Rule rule = new Rule(priority);
        rule.setName(name);
        return (Rule) ProferenceApplication.getStore().save(rule);
    }

    /** Clicks the "+" of the editor's header row at position header (0 = actions) and picks the option for type. */
    static AlertDialog pick(RuleEditorActivity editor, int header, Class type) {
        ListView list = (ListView) editor.findViewById(R.id.combiList);
        // Builds the header view from the adapter instead of reading a laid-out child, then clicks
        // its add button, which opens the chooser dialog read below.
        list.getAdapter().getView(header, null, list).findViewById(R.id.addBtn).performClick();
        return choose(ShadowAlertDialog.getLatestAlertDialog().getListView(), type);
    }

    /** Clicks the option of a chooser dialog's list that configures type; returns the dialog it opens. */
    static AlertDialog choose(ListView options, Class type) {
        int i = 0;
        // Scans the options in order and stops at the first whose config class is exactly type;
        // type has to be among the options, since the loop has no end check.
        while (((RuleOption) options.getAdapter().getItem(i)).getConfigClass() != type)
            i++;
        shadowOf(options).performItemClick(i);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void createRuleAndTrialLimit() throws Exception {
        TestSupport.giveCell(1001, 10);
        // With two rules stored at priorities 1 and 2, the new rule is expected to get priority 3,
        // as asserted below.
        stored("One", 1);
        stored("Two", 2);
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
        shadowOf(rules).clickMenuItem(R.id.addRule);
        Intent started = shadowOf(rules).getNextStartedActivityForResult().intent;

        RuleEditorActivity editor = Robolectric.buildActivity(RuleEditorActivity.class, started).setup().get();
        ((EditText) editor.findViewById(R.id.name)).setText("Three");
        ((Spinner) editor.findViewById(R.id.delaySpn)).setSelection(2);
        TestSupport.settle(0);
        // Header 1 is the conditions row and header 0 the actions row; the TTS action's dialog
        // view is an EditText holding the text to speak.
        pick(editor, 1, ScreenOnCondition.class);
        AlertDialog tts = pick(editor, 0, TtsAction.class);
        ((EditText) shadowOf(tts).getView()).setText("hello");
        tts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(0);
        // Saving from the menu finishes the editor; the new rule is then found by name because its
        // id is not known here.
        shadowOf(editor).clickMenuItem(R.id.save);
        assertTrue(editor.isFinishing());

        Rule rule = null;
        for (Object o : ProferenceApplication.getStore().findAll(Rule.class))
            if ("Three".equals(((Rule) o).getName()))
                rule = (Rule) o;
        assertEquals(3, rule.getPriority());
        // Spinner position 2, selected above, is expected to be stored as delay 30.
        assertEquals(30, rule.getDelay());
        assertTrue(rule.getConditions().get(0) instanceof ScreenOnCondition);
        assertTrue(rule.getActions().get(0) instanceof TtsAction);

        // Hands the editor's result code back to RulesActivity as the framework would, which
        // reloads the list to three rows.
        shadowOf(rules).receiveResult(started, shadowOf(editor).getResultCode(), null);
        assertEquals(3, rules.getListView().getAdapter().getCount());
        // Trial: with 3 rules the add item is disabled.
        Menu menu = new RoboMenu(rules);
        // onCreateOptionsMenu has to run first so onPrepareOptionsMenu finds the items it enables;
        // with three rules the trial limit disables adding.
        rules.onCreateOptionsMenu(menu);
        rules.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.addRule).isEnabled());
    }

    /**
     * Presses back on the activity directly and returns the newest alert dialog, which for the
     * editor and reorder screens is the prompt whose positive button saves and negative button
     * discards.
     */
    static AlertDialog back(Activity activity) throws Exception {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void editRuleSaveOrDiscard() throws Exception {
        TestSupport.giveCell(1001, 10);
        long id = stored("Old", 1).getId();
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
        shadowOf(rules.getListView()).performItemClick(0);
        Intent edit = shadowOf(rules).getNextStartedActivity();
        DataStore store = ProferenceApplication.getStore();

        RuleEditorActivity editor = Robolectric.buildActivity(RuleEditorActivity.class, edit).setup().get();
        EditText name = (EditText) editor.findViewById(R.id.name);
        assertEquals("Old", name.getText().toString());
        name.setText("Dropped");
        // The negative button discards, so the stored name stays "Old".
        back(editor).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle(0);
        assertTrue(editor.isFinishing());
        assertEquals("Old", ((Rule) store.findById(id, Rule.class)).getName());

        // The same intent is reused so the second editor loads the same rule id; one rule
        // remaining after the save shows the edit updated it rather than inserting a copy.
        editor = Robolectric.buildActivity(RuleEditorActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.name)).setText("New");
        back(editor).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(0);
        assertTrue(editor.isFinishing());
        assertEquals("New", ((Rule) store.findById(id, Rule.class)).getName());
        assertEquals(1, store.findAll(Rule.class).size());

        // The row shows the saved edit and overriding it keeps that edit, not the discarded one.
        OverrideTest.shield(rules, 3);
        // After the override the stored rule keeps its saved name and has override ON, and the row
        // headline shows priority then name.
        assertEquals("New", ((Rule) store.findById(id, Rule.class)).getName());
        assertEquals(RuleOverride.ON, ((Rule) store.findById(id, Rule.class)).getOverride());
        assertEquals("1 New", ((TextView) rules.getListView().getChildAt(0).findViewById(R.id.headline)).getText().toString());
    }

    @Test
    public void deleteRuleRenumbers() throws Exception {
        TestSupport.giveCell(1001, 10);
        stored("A", 1);
        stored("B", 2);
        stored("C", 3);
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
        TestSupport.settle(0);
        // A long click on the first row (A) opens a context dialog whose item 1 leads to a delete
        // confirmation naming A.
        rules.getListView().getChildAt(0).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(1);
        TestSupport.settle(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(rules.getString(R.string.rule_confirm_delete, "A"), shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(1000);

        // Deleting A renumbers the rest without gaps: B moves from 2 to 1 and C from 3 to 2, and
        // the list shrinks to two rows.
        List<Rule> left = ProferenceApplication.getStore().findAll(Rule.class);
        assertEquals(2, left.size());
        for (Rule r : left)
            assertEquals("B".equals(r.getName()) ? 1 : 2, r.getPriority());
        assertEquals(2, rules.getListView().getAdapter().getCount());
    }
}
