/*
 * Robolectric tests for the actions other than profile settings: broadcast, text to speech, call
 * forwarding, service control, starting an activity and plug-ins. Some tests build actions through
 * RuleEditorActivity's add dialogs with the add and confirm helpers of ProfileSettingsTest, save,
 * and read the rule back from the local store. Others build a Rule directly and call apply and
 * undo, then inspect the activities, services and broadcasts Robolectric recorded. DialogOrder is
 * installed as a shadow for every test. The private helpers drain started activities, find an
 * intent by action or class, and look up a sent broadcast.
 */
package com.ralsanex.proference;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ralsanex.proference.action.BroadcastAction;
import com.ralsanex.proference.action.CallForwardAction;
import com.ralsanex.proference.action.PluginAction;
import com.ralsanex.proference.action.ServiceControlAction;
import com.ralsanex.proference.action.StartActivityAction;
import com.ralsanex.proference.action.TtsAction;
import com.ralsanex.proference.action.editor.BroadcastActionEditor;
import com.ralsanex.proference.action.editor.CallForwardEditor;
import com.ralsanex.proference.action.editor.PluginEditor;
import com.ralsanex.proference.action.editor.ServiceControl;
import com.ralsanex.proference.action.editor.ServiceControlType;
import com.ralsanex.proference.action.editor.StartActivityType;
import com.ralsanex.proference.action.editor.TtsActionType;
import com.ralsanex.proference.plugin.InstalledPlugin;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.ResultCode;
import com.ralsanex.proference.ui.RuleEditorActivity;
import com.ralsanex.proference.ui.ThirdPartyActivityManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.ralsanex.proference.ProfileSettingsTest.add;
import static com.ralsanex.proference.ProfileSettingsTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the other actions are added in the rule editor and run when their rule becomes active or inactive. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DialogOrder.class)
public class ActionsTest {

    /**
     * Set anew before every test from TestSupport.app().
     */
    private Application app;

    @Before
    public void app() {
        app = TestSupport.app();
    }

    @Test
    public void broadcastAddedInTheRuleEditorIsSentWithItsExtrasWhenTheRuleStarts() throws Exception {
        RuleEditorActivity editor = Robolectric.buildActivity(RuleEditorActivity.class).setup().get();
        // add returns the dialog opened for the given editor type; its form view holds the
        // broadcast fields.
        AlertDialog dialog = add(editor, BroadcastActionEditor.class);
        View form = shadowOf(dialog).getView();
        ((EditText) form.findViewById(R.id.actionTxt)).setText("com.example.QUIET");
        ((EditText) form.findViewById(R.id.extraKeyTxt)).setText("volume");
        ((EditText) form.findViewById(R.id.extraValueTxt)).setText("low");
        // The key and value become an extra only when the add-extra button is pressed; the test
        // later expects volume=low.
        form.findViewById(R.id.addExtraBtn).performClick();
        ((CheckBox) form.findViewById(R.id.onStartChk)).setChecked(true);
        // With the start box ticked, the broadcast must go out when the rule is applied.
        confirm(dialog, DialogInterface.BUTTON_POSITIVE);
        editor.onMenuItemSelected(0, new RoboMenuItem(R.id.save));

        List rules = ProferenceApplication.getLocalStore().findAll(Rule.class);
        assertEquals(1, rules.size());
        ((Rule) rules.get(0)).apply(null, app);
        // The saved rule was applied directly with a null first argument, so the broadcast must
        // already be recorded here.
        Intent sent = broadcast("com.example.QUIET");
        assertEquals("low", sent.getStringExtra("volume"));
    }

    @Test
    public void eachOtherActionEditorAddsTheActionAsConfigured() throws Exception {
        ComponentName main = new ComponentName("com.example.app", "com.example.app.Main");
        // A fake launcher activity, so the start-activity dialog has an entry to pick.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // A stored plug-in with an edit activity for the plug-in editor to launch; its fifth
        // argument is null here.
        ProferenceApplication.getStore().save(new InstalledPlugin("Level", "com.example.plugin", "com.example.plugin.Edit",
            "com.example.plugin.Fire", null, true));
        RuleEditorActivity editor = Robolectric.buildActivity(RuleEditorActivity.class).setup().get();

        // Each add and confirm appends one action, and this order fixes the indexes checked at the
        // end.
        AlertDialog dialog = add(editor, TtsActionType.class);
        ((EditText) shadowOf(dialog).getView()).setText("Meeting mode on");
        confirm(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog = add(editor, CallForwardEditor.class);
        ((EditText) shadowOf(dialog).getView()).setText("5551234");
        confirm(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog = add(editor, ServiceControlType.class);
        ((EditText) dialog.findViewById(R.id.packageTxt)).setText("com.example.app");
        // The service field is tapped (prefilled with the package), typed in, then left.
        EditText serviceClass = (EditText) dialog.findViewById(R.id.classTxt);
        serviceClass.requestFocus();
        serviceClass.setText("com.example.app.Sync");
        dialog.findViewById(R.id.packageTxt).requestFocus();
        ((Spinner) dialog.findViewById(R.id.startBehaviourSpn)).setSelection(ServiceControl.DoNothing.ordinal());
        ((Spinner) dialog.findViewById(R.id.stopBehaviourSpn)).setSelection(ServiceControl.Stop.ordinal());
        confirm(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog = add(editor, StartActivityType.class);
        // Gives the activity list time to load before it is searched.
        TestSupport.settle(500);
        ((CheckBox) dialog.findViewById(R.id.closeAfterChk)).setChecked(true);
        ListView activities = (ListView) dialog.findViewById(R.id.activityList);
        for (int i = 0; i < activities.getAdapter().getCount(); i++) {
            if (main.getClassName().equals(((ResolveInfo) activities.getAdapter().getItem(i)).activityInfo.name)) {
                // Only the row whose class is Main is clicked; no confirm follows for this dialog.
                activities.performItemClick(activities.getAdapter().getView(i, null, activities), i, i);
            }
        }
        add(editor, PluginEditor.class);
        // The plug-in editor is launched for a result at the plug-in's edit class instead of
        // opening a dialog.
        Intent pluginEditor = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("com.example.plugin.Edit", pluginEditor.getComponent().getClassName());
        Bundle config = new Bundle();
        config.putInt("level", 3);
        // Answers as the plug-in would, with a settings bundle holding level 3 and the blurb Level
        // 3.
        shadowOf(editor).receiveResult(pluginEditor, Activity.RESULT_OK, new Intent()
            .putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", config).putExtra("com.twofortyfouram.locale.intent.extra.BLURB", "Level 3"));
        editor.onMenuItemSelected(0, new RoboMenuItem(R.id.save));

        List actions = ((Rule) ProferenceApplication.getLocalStore().findAll(Rule.class).get(0)).getActions();
        // Five actions: text, call forward, service, activity and plug-in, in the order they were
        // added.
        assertEquals(5, actions.size());
        assertEquals("Meeting mode on", ((TtsAction) actions.get(0)).getText());
        assertEquals("5551234", ((CallForwardAction) actions.get(1)).getNumber());
        ServiceControlAction service = (ServiceControlAction) actions.get(2);
        // Spinner choices are saved as ordinals, so start and stop behaviours are compared as
        // numbers.
        assertEquals("com.example.app.Sync " + ServiceControl.DoNothing.ordinal() + " " + ServiceControl.Stop.ordinal(),
            service.getClassName() + " " + service.getStartBehaviour() + " " + service.getEndBehaviour());
        StartActivityAction activity = (StartActivityAction) actions.get(3);
        assertEquals("com.example.app/com.example.app.Main", activity.getPkg() + "/" + activity.getClazz());
        assertTrue(activity.isCloseAfterwards());
        PluginAction plugin = (PluginAction) actions.get(4);
        // Example: blurb Level 3 plus level 3 gives the text Level 3 3.
        assertEquals("Level 3 3", plugin.getBlurb() + " " + plugin.getExtras().getInt("level"));
    }

    @Test
    public void eachActionRunsWhenItsRuleStartsAndUndoesWhenItEnds() throws Exception {
        Bundle config = new Bundle();
        config.putInt("level", 3);
        // The rule is built directly, without the editor or the store.
        Rule rule = new Rule(1);
        rule.addAction(new CallForwardAction("5551234"));
        rule.addAction(new PluginAction(new InstalledPlugin("Level", "com.example.plugin", "com.example.plugin.Edit",
            "com.example.plugin.Fire", "com.example.plugin.Undo", true), config, "Level 3"));
        rule.addAction(new ServiceControlAction("com.example.app", "com.example.app.Sync", ServiceControl.Start.ordinal(),
            ServiceControl.Stop.ordinal()));
        rule.addAction(new StartActivityAction("com.example.app", "com.example.app.Main", "Main", true));
        // This broadcast must be absent after apply and present after undo.
        rule.addAction(new BroadcastAction("com.example.LEFT", Collections.emptyMap(), false, true));

        List<Object> icons = new ArrayList<Object>();
        // accept collects the rule's row icons; the first must be the call-forward one, from the
        // first action added.
        rule.accept(icons);
        assertEquals("the rule's row shows the call-forward icon", R.drawable.call_fwd, ((ResultCode) icons.get(0)).getValue());

        rule.apply(null, app);
        List<Intent> screens = screens();
        // The call action's data holds a dial string with the number; undo later dials a string
        // without it.
        assertEquals("**21*5551234#", find(screens, Intent.ACTION_CALL).getData().getSchemeSpecificPart());
        // The activity starts through ThirdPartyActivityManagerActivity, which is built below from
        // the same intent to check the real target.
        Intent managed = find(screens, ThirdPartyActivityManagerActivity.class.getName());
        assertEquals("com.example.app.Sync", shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The plug-in's fire receiver must get the saved bundle with level 3.
        Intent fired = broadcast("com.twofortyfouram.locale.intent.action.FIRE_SETTING");
        assertEquals("com.example.plugin.Fire", fired.getComponent().getClassName());
        assertEquals(3, fired.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE").getInt("level"));
        assertNull("sent on start though only wanted on end", broadcast("com.example.LEFT"));
        ThirdPartyActivityManagerActivity manager = Robolectric.buildActivity(ThirdPartyActivityManagerActivity.class, managed)
            .setup().get();
        // The manager starts the wrapped Main activity for a result.
        assertEquals("com.example.app.Main", shadowOf(manager).getNextStartedActivityForResult().intent.getComponent().getClassName());

        rule.undo(null, app);
        assertEquals("##21#", find(screens(), Intent.ACTION_CALL).getData().getSchemeSpecificPart());
        // Undo stops the service, since Stop was chosen as its end behaviour.
        assertEquals("com.example.app.Sync", shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("com.example.plugin.Undo",
            broadcast("com.ralsanex.proference.plugin.intent.action.ROLLBACK_ACTION").getComponent().getClassName());
        assertNotNull(broadcast("com.example.LEFT"));
        // Three seconds of main-looper time pass before the manager is expected to be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue("the started activity is closed with its rule", manager.isFinishing());
    }

    /** Editing a plug-in action and cancelling leaves it as it was; the plug-in's next answer adds a new action. */
    @Test
    public void aCancelledPluginEditLeavesTheActionAndTheNextAnswerAddsOne() throws Exception {
        ProferenceApplication.getStore().save(new InstalledPlugin("Level", "com.example.plugin", "com.example.plugin.Edit",
            "com.example.plugin.Fire", null, true));
        RuleEditorActivity editor = Robolectric.buildActivity(RuleEditorActivity.class).setup().get();
        // Answers OK with level 3, edits row 1 and answers cancelled with level 4, then adds again
        // with level 5; only 3 and 5 may be saved.
        add(editor, PluginEditor.class);
        TestSupport.pluginAnswers(editor, Activity.RESULT_OK, 3);
        shadowOf((ListView) editor.findViewById(R.id.combiList)).performItemClick(1);
        TestSupport.pluginAnswers(editor, Activity.RESULT_CANCELED, 4);
        add(editor, PluginEditor.class);
        TestSupport.pluginAnswers(editor, Activity.RESULT_OK, 5);
        editor.onMenuItemSelected(0, new RoboMenuItem(R.id.save));

        List actions = ((Rule) ProferenceApplication.getLocalStore().findAll(Rule.class).get(0)).getActions();
        // Two actions, 3 and 5: the cancel neither changed the first action nor added a level-4
        // one.
        assertEquals(2, actions.size());
        assertEquals("3 5", ((PluginAction) actions.get(0)).getExtras().getInt("level") + " "
            + ((PluginAction) actions.get(1)).getExtras().getInt("level"));
    }

    @Test
    public void textIsSpokenOnceTheSpeechEngineIsReadyAndNothingWhenItFails() throws Exception {
        // speak waits until the action has created its engine, then reports SUCCESS to it.
        TextToSpeech speech = speak(new TtsAction("Meeting mode on"), TextToSpeech.SUCCESS);
        assertEquals("Meeting mode on", shadowOf(speech).getLastSpokenText());
        // Idling the main looper lets the shutdown after speaking run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the engine is shut down after speaking", shadowOf(speech).isShutdown());

        speech = speak(new TtsAction("Meeting mode off"), TextToSpeech.ERROR);
        // With ERROR at start-up nothing is spoken, yet the engine is still shut down.
        assertNull(shadowOf(speech).getLastSpokenText());
        assertTrue(shadowOf(speech).isShutdown());
    }

    /** Runs the action as the engine does (off the main thread); the host's speech engine reports its start-up. */
    private TextToSpeech speak(final TtsAction action, int engineStatus) throws Exception {
        TextToSpeech before = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // onStateChanged gets a null first argument on this separate thread.
        Thread engine = new Thread(new Runnable() {
            @Override
            public void run() {
                action.onStateChanged(null, app);
            }
        });
        engine.start();
        TextToSpeech speech;
        // Polls up to 500 times, 10 ms apart (about 5 s), for a TextToSpeech newer than the one
        // seen before; on timeout, speech is still the old instance.
        for (int i = 0; (speech = ShadowTextToSpeech.getLastTextToSpeechInstance()) == before && i < 500; i++) {
            Thread.sleep(10);
        }
        // Init is reported from the test thread before joining, so the action's thread can finish.
        shadowOf(speech).getOnInitListener().onInit(engineStatus);
        // Joining makes the spoken text and the shutdown visible before the caller checks them.
        engine.join();
        return speech;
    }

    /** The screens started since the last look. */
    private List<Intent> screens() {
        List<Intent> started = new ArrayList<Intent>();
        // Each call takes one intent off the recorded queue, so a later screens() call sees only
        // newer starts.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(intent);
        }
        return started;
    }

    /** The screen of the given action or class. */
    private static Intent find(List<Intent> screens, String name) {
        for (Intent intent : screens) {
            // Matches either the action or the component's class name, so one helper finds both
            // ACTION_CALL and the manager's intent; && binds tighter than ||.
            if (name.equals(intent.getAction()) || intent.getComponent() != null && name.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // The failure lists everything that was started, to show what came instead.
        throw new AssertionError(name + " not started: " + screens);
    }

    private Intent broadcast(String action) {
        // Searches every broadcast sent so far, not only recent ones, and returns the first match,
        // or null when there is none.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
