/*
 * Drives the rule and defaults editors through their leave-without-saving paths and checks what
 * reaches the store. The first test runs three editor sessions in a row against the one store, so
 * each count also covers the sessions before it. The sessions are an untouched rule that is
 * cancelled, a rule with a picked condition that is discarded from the back dialog, and a name
 * that is typed then erased before saving. The second test stores defaults with one setting, adds
 * a Wifi setting in the editor, discards on back, and reads the stored defaults after the screen
 * is destroyed.
 */
package com.ralsanex.proference;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ralsanex.proference.condition.ScreenOnCondition;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.setting.DefaultSettings;
import com.ralsanex.proference.setting.ScreenTimeout;
import com.ralsanex.proference.setting.Wifi;
import com.ralsanex.proference.storage.DataStore;
import com.ralsanex.proference.ui.DefaultsEditorActivity;
import com.ralsanex.proference.ui.RuleEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editors' cancel and empty-field paths: cancel unchanged, discard a new rule, an emptied name, discard defaults. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DialogOrder.class)
public class EditorCancelTest {

    @Test
    public void newRuleCancelDiscardAndEmptiedName() throws Exception {
        DataStore store = ProferenceApplication.getStore();
        RuleEditorActivity editor = Robolectric.buildActivity(RuleEditorActivity.class).setup().get();
        // Cancel on an untouched new rule finishes the editor straight away.
        shadowOf(editor).clickMenuItem(R.id.cancel);
        assertTrue(editor.isFinishing());
        // No alert dialog has been shown in this test, so the untouched cancel asked nothing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        editor = Robolectric.buildActivity(RuleEditorActivity.class).setup().get();
        // Picking a condition makes the rule changed, so leaving asks first; back returns that
        // dialog, and its negative button discards.
        RuleEditingTest.pick(editor, 1, ScreenOnCondition.class);
        RuleEditingTest.back(editor).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle(0);
        assertTrue(editor.isFinishing());
        // Zero rules: neither the cancelled nor the discarded session saved anything.
        assertEquals(0, store.findAll(Rule.class).size());

        editor = Robolectric.buildActivity(RuleEditorActivity.class).setup().get();
        EditText name = (EditText) editor.findViewById(R.id.name);
        // Setting text and then clearing it leaves the field edited but empty; the save stores a
        // null name, not an empty string.
        name.setText("X");
        name.setText("");
        shadowOf(editor).clickMenuItem(R.id.save);
        List<Rule> saved = store.findAll(Rule.class);
        // Exactly one rule, because this third session is the only one that saved.
        assertEquals(1, saved.size());
        assertNull(saved.get(0).getName());
    }

    @Test
    public void discardedDefaultsStayAsStored() throws Exception {
        DefaultSettings defaults = new DefaultSettings();
        defaults.addSetting(new ScreenTimeout(120000));
        ProferenceApplication.getStore().save(defaults);

        ActivityController<DefaultsEditorActivity> screen = Robolectric.buildActivity(DefaultsEditorActivity.class).setup();
        // The add button opens a chooser; choosing Wifi and pressing positive adds that setting to
        // the screen's defaults only.
        screen.get().findViewById(R.id.addBtn).performClick();
        RuleEditingTest.choose(ShadowAlertDialog.getLatestAlertDialog().getListView(), Wifi.class)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(0);
        // Back on the changed defaults asks first; the negative button discards the added Wifi.
        RuleEditingTest.back(screen.get()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle(0);
        assertTrue(screen.get().isFinishing());
        // Destroying runs the rest of the lifecycle before the store is read, so the count covers
        // anything the screen did on the way out.
        screen.destroy();
        List stored = ProferenceApplication.getStore().findAll(DefaultSettings.class);
        // Still one setting: the added Wifi never reached the stored defaults.
        assertEquals(1, ((DefaultSettings) stored.get(0)).getSettings().size());
    }
}
