/*
 * Robolectric tests that drive RuleEditorActivity the way a user would. openConditionChooser finds
 * the CONDITION header row in the editor's combined list and taps its add button. rowOf and pick
 * then select a chooser row by the configuration class of its RuleOption. savedRule saves through
 * the menu and reads back the single stored rule. Sub-editors, such as the time-range screen,
 * ComplexConditionEditorActivity or a plug-in's edit activity, are started for result: each test
 * builds them from the captured intent and sends their outcome back with receiveResult or
 * TestSupport.pluginAnswers. Saved conditions are compared by their describe text, not by their
 * fields.
 */
package com.ralsanex.proference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TimePicker;

import com.ralsanex.proference.condition.BatteryLevelCondition;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.condition.HeadsetCondition;
import com.ralsanex.proference.condition.NOT;
import com.ralsanex.proference.condition.OR;
import com.ralsanex.proference.condition.PluginCondition;
import com.ralsanex.proference.condition.RoamingCondition;
import com.ralsanex.proference.condition.TimeCondition;
import com.ralsanex.proference.plugin.InstalledPlugin;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.ComplexConditionEditorActivity;
import com.ralsanex.proference.ui.RuleEditorActivity;
import com.ralsanex.proference.ui.RuleOption;
import com.ralsanex.proference.ui.TimeRangeConfiguratorActivity;
import com.ralsanex.proference.widget.DummyCondition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: conditions are configured in the rule editor and stored with the rule. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DialogOrder.class)
public class ConditionEditingTest {

    /** Taps the "+" of the editor's conditions header; the chooser dialog opens. */
    private static AlertDialog openConditionChooser(RuleEditorActivity editor) {
        ListView elements = (ListView) editor.findViewById(R.id.combiList);
        int header = 0;
        // The header is found by its text, not by a fixed index, so rows placed before it do not
        // shift the lookup.
        while (!"CONDITION".equals(String.valueOf(elements.getAdapter().getItem(header)))) {
            header++;
        }
        // getView builds the header's row view, and the add button's click listener is on that
        // view, so the click goes through the adapter's own wiring.
        elements.getAdapter().getView(header, null, elements).findViewById(R.id.addBtn).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Index of the chooser row that configures the given condition class, -1 if it is not offered. */
    private static int rowOf(AlertDialog chooser, Class kind) {
        ListAdapter rows = chooser.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // The class is compared by identity, and the first matching row wins.
            if (((RuleOption) rows.getItem(i)).getConfigClass() == kind) {
                return i;
            }
        }
        return -1;
    }

    private static void pick(AlertDialog chooser, Class kind) {
        // Choosing rows by the class they configure keeps the tests independent of the chooser's
        // row order.
        chooser.getListView().performItemClick(null, rowOf(chooser, kind), 0);
    }

    /** Saves through the editor's menu; the rule the store then holds. */
    private static Rule savedRule(RuleEditorActivity editor) {
        // This is the same menu action a user triggers. Asserting exactly one stored rule makes
        // the test fail if the save stored none or more than one.
        editor.onMenuItemSelected(0, new RoboMenuItem(R.id.save));
        List rules = ProferenceApplication.getStore().findAll(Rule.class);
        assertEquals(1, rules.size());
        return (Rule) rules.get(0);
    }

    /** The job: a time range is picked on its own screen and ends up in the saved rule. */
    @Test
    public void timeRangeIsConfiguredAndSavedWithTheRule() {
        RuleEditorActivity editor = Robolectric.buildActivity(RuleEditorActivity.class).setup().get();
        ((EditText) editor.findViewById(R.id.name)).setText("Night");

        // Picking the time condition does not add it straight away. It starts
        // TimeRangeConfiguratorActivity for result instead.
        pick(openConditionChooser(editor), TimeCondition.class);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TimeRangeConfiguratorActivity.class.getName(), started.intent.getComponent().getClassName());

        // Built from the captured intent, so the configurator sees the same extras the editor
        // sent.
        Activity range = Robolectric.buildActivity(TimeRangeConfiguratorActivity.class, started.intent).setup().get();
        TimePicker picker = (TimePicker) range.findViewById(R.id.timePicker);
        Button next = (Button) range.findViewById(R.id.button);
        // The same picker and button are used twice: the first click records the start, 22:30, and
        // the second records the end, 06:15. After the second click the screen is finishing.
        picker.setCurrentHour(22);
        picker.setCurrentMinute(30);
        next.performClick();
        picker.setCurrentHour(6);
        picker.setCurrentMinute(15);
        next.performClick();
        assertTrue(range.isFinishing());
        // The result delivered is RESULT_CANCELED with no data. The assertions below still find
        // the range in the saved rule, so the range reaches the editor without going through this
        // result's data.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_CANCELED, null);

        Rule rule = savedRule(editor);
        assertEquals("Night", rule.getName());
        assertEquals(1, rule.getConditions().size());
        // The expected text comes from a freshly built TimeCondition with the same four values.
        assertEquals(new TimeCondition(22, 30, 6, 15).describe(editor),
            ((Condition) rule.getConditions().get(0)).describe(editor));
    }

    /** NOT wraps the child picked through it; an OR's children are added on ComplexConditionEditorActivity. */
    @Test
    public void compositesTakeTheirChildrenFromTheirOwnEditors() {
        RuleEditorActivity editor = Robolectric.buildActivity(RuleEditorActivity.class).setup().get();
        AlertDialog chooser = openConditionChooser(editor);
        // Without the dev.dummies preference the chooser offers no test dummy row, so rowOf
        // returns -1.
        assertEquals("test dummy without dev.dummies", -1, rowOf(chooser, DummyCondition.class));
        // Choosing NOT opens a second chooser for its child. Choosing battery level there opens a
        // list of levels.
        pick(chooser, NOT.class);
        pick(ShadowAlertDialog.getLatestAlertDialog(), BatteryLevelCondition.class);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 15%

        // The preference is written before the chooser is opened again, because the chooser's rows
        // are built when it opens.
        PreferenceManager.getDefaultSharedPreferences(editor).edit().putBoolean("dev.dummies", true).commit();
        chooser = openConditionChooser(editor);
        assertTrue("test dummy with dev.dummies", rowOf(chooser, DummyCondition.class) >= 0);
        // A condition kind already used in the rule, even under a NOT, is left out of the chooser.
        assertEquals("battery level is in use under the NOT", -1, rowOf(chooser, BatteryLevelCondition.class));
        pick(chooser, OR.class);

        ListView elements = (ListView) editor.findViewById(R.id.combiList);
        // The OR was added last, so it is the last row of the combined list.
        int orRow = elements.getAdapter().getCount() - 1;
        // Tapping a composite's row starts ComplexConditionEditorActivity for result, where the
        // OR's children are added.
        elements.performItemClick(null, orRow, 0);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        ComplexConditionEditorActivity orEditor =
            Robolectric.buildActivity(ComplexConditionEditorActivity.class, started.intent).setup().get();
        orEditor.findViewById(R.id.addBtn).performClick();
        pick(ShadowAlertDialog.getLatestAlertDialog(), RoamingCondition.class);
        // The back key ends the OR editor after its roaming child has been added.
        orEditor.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_FIRST_USER, null);

        Rule rule = savedRule(editor);
        OR expectedOr = new OR();
        expectedOr.addChild(new RoamingCondition());
        // The expected order is the order the conditions were added: the NOT first, then the OR.
        Condition[] expected = {new NOT(new BatteryLevelCondition(15)), expectedOr};
        assertEquals(expected.length, rule.getConditions().size());
        for (int i = 0; i < expected.length; i++) {
            // describe's result is turned into a String on both sides, so the texts are compared
            // rather than the objects.
            assertEquals(expected[i].describe(editor).toString(),
                ((Condition) rule.getConditions().get(i)).describe(editor).toString());
        }
    }

    /** Editing a plug-in condition and cancelling leaves it as it was; the plug-in's next answer adds a new condition. */
    @Test
    public void aCancelledPluginEditLeavesTheConditionAndTheNextAnswerAddsOne() {
        // A stored InstalledPlugin is what makes the chooser offer a PluginCondition row.
        ProferenceApplication.getStore().save(new InstalledPlugin("Level", "com.example.plugin", "com.example.plugin.Edit",
            "com.example.plugin.Query", null, false));
        RuleEditorActivity editor = Robolectric.buildActivity(RuleEditorActivity.class).setup().get();
        pick(openConditionChooser(editor), PluginCondition.class);
        // The plug-in's edit activity answers OK with level 3, which adds the first condition.
        TestSupport.pluginAnswers(editor, Activity.RESULT_OK, 3);
        ListView elements = (ListView) editor.findViewById(R.id.combiList);
        // Tapping the last row reopens the plug-in editor for that existing condition. The
        // cancelled answer with 4 must leave its level at 3.
        elements.performItemClick(null, elements.getAdapter().getCount() - 1, 0);
        TestSupport.pluginAnswers(editor, Activity.RESULT_CANCELED, 4);
        pick(openConditionChooser(editor), PluginCondition.class);
        // A new pick answered OK with 5 adds a second condition. It does not change the first.
        TestSupport.pluginAnswers(editor, Activity.RESULT_OK, 5);

        List conditions = savedRule(editor).getConditions();
        assertEquals(2, conditions.size());
        // Both levels are joined into one string, so a failure shows them together.
        assertEquals("3 5", ((PluginCondition) conditions.get(0)).getExtras().getInt("level") + " "
            + ((PluginCondition) conditions.get(1)).getExtras().getInt("level"));
    }

    /** The headset dialogs' first choices are preselected each time an editor opens; the configurator must start from them. */
    @Test
    public void headsetConfiguratorStartsFromThePreselectedChoices() {
        RuleEditorActivity first = Robolectric.buildActivity(RuleEditorActivity.class).setup().get();
        // The first editor taps row 1 in both dialogs. The second editor must not start from those
        // choices.
        configureHeadset(first, 1, 1); // microphone, not connected
        RuleEditorActivity second = Robolectric.buildActivity(RuleEditorActivity.class).setup().get();
        configureHeadset(second, -1, -1); // as preselected: headphones, connected

        Rule rule = savedRule(second);
        // Only a configurator that starts from the preselected rows gives text equal to
        // HeadsetCondition(true, null).
        assertEquals(new HeadsetCondition(true, null).describe(second).toString(),
            ((Condition) rule.getConditions().get(0)).describe(second).toString());
    }

    /** Picks the headset condition, taps the given choice (-1: none) in its two dialogs, and OK in each. */
    private static void configureHeadset(RuleEditorActivity editor, int mode, int connection) {
        pick(openConditionChooser(editor), HeadsetCondition.class);
        for (int choice : new int[] {mode, connection}) {
            // The two dialogs are shown one after the other, so each loop pass reads whichever
            // dialog is currently the latest.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (choice >= 0) {
                shadowOf(dialog).clickOnItem(choice);
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper lets the next dialog appear before the next pass reads the
            // latest dialog.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
