/*
 * Drives the rule editor and ProfileActionEditorActivity through their list dialogs. It checks
 * that each setting dialog adds the chosen value to a ProfileAction, that cancelling a volume
 * dialog restores the previewed stream volume, that deleting a setting empties the profile, and
 * that the editor's result code reports only a change. The add helpers tap an Add button and then
 * pick a row by option class through pick and row, and both read the latest dialog, so each call
 * must come right after the dialog it targets is shown. open puts a rule and its action on the
 * application instance before building the editor with the action's id. phone clears
 * SettingManager's static lists and gives Robolectric's media player fixed media info before each
 * test, and SilentRingtone keeps preview sounds from playing.
 */
package com.ralsanex.proference;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncAdapterType;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.ralsanex.proference.action.ProfileAction;
import com.ralsanex.proference.action.editor.ProfileActionType;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.setting.RingVolume;
import com.ralsanex.proference.setting.Setting;
import com.ralsanex.proference.setting.SettingManager;
import com.ralsanex.proference.setting.dialog.AirplaneModeItem;
import com.ralsanex.proference.setting.dialog.AutoRotateItem;
import com.ralsanex.proference.setting.dialog.BluetoothItem;
import com.ralsanex.proference.setting.dialog.BrightnessItem;
import com.ralsanex.proference.setting.dialog.BtScanIntervalItem;
import com.ralsanex.proference.setting.dialog.BtScanningItem;
import com.ralsanex.proference.setting.dialog.GpsSetting;
import com.ralsanex.proference.setting.dialog.MediaVolumeSetting;
import com.ralsanex.proference.setting.dialog.NotificationVolumeSetting;
import com.ralsanex.proference.setting.dialog.PhoneDataSetting;
import com.ralsanex.proference.setting.dialog.RingVolumeSetting;
import com.ralsanex.proference.setting.dialog.RingtoneSetting;
import com.ralsanex.proference.setting.dialog.ScreenTimeoutItem;
import com.ralsanex.proference.setting.dialog.VibrateSetting;
import com.ralsanex.proference.setting.dialog.WifiItem;
import com.ralsanex.proference.setting.dialog.WifiScanningItem;
import com.ralsanex.proference.setting.sync.configurator.AtomicSyncConfigurator;
import com.ralsanex.proference.setting.sync.configurator.SyncSetting;
import com.ralsanex.proference.setting.sync2.AccountSyncDescriptor;
import com.ralsanex.proference.ui.ProfileActionEditorActivity;
import com.ralsanex.proference.ui.RuleEditorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: a profile's settings are edited in ProfileActionEditorActivity and set on the phone while the rule is active. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DialogOrder.class, ProfileSettingsTest.SilentRingtone.class})
public class ProfileSettingsTest {

    // Set by phone before each test.
    private Application app;

    @Before
    public void phone() {
        app = TestSupport.app();
        // SettingManager is static and outlives a test in the host's shared class loader.
        SettingManager.getSettings().clear();
        // Both static lists are cleared, not only the first one.
        SettingManager.getOriginalSettings().clear();
        // The host's media player plays the volume dialogs' preview sounds (a device has them).
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource sound) {
                // A duration of 500 ms and a preparation delay of 0, so every preview sound
                // reports the same short media.
                return new ShadowMediaPlayer.MediaInfo(500, 0);
            }
        });
    }

    @Test
    public void ringVolumeAddedInTheProfileEditorIsSetOnThePhoneWhileTheRuleIsActive() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The ring stream starts at 7, which is the value undo must restore at the end.
        audio.setStreamVolume(AudioManager.STREAM_RING, 7, 0);

        RuleEditorActivity editor = Robolectric.buildActivity(RuleEditorActivity.class).setup().get();
        add(editor, ProfileActionType.class);
        // Adding a profile action from the rule editor starts the profile editor for a result, and
        // that started intent is reused to build it.
        Intent opened = shadowOf(editor).getNextStartedActivityForResult().intent;
        ProfileActionEditorActivity profile = Robolectric.buildActivity(ProfileActionEditorActivity.class, opened).setup().get();

        AlertDialog volume = add(profile, RingVolumeSetting.class);
        ((SeekBar) shadowOf(volume).getView()).setProgress(40);
        // The slider is set to 40 before being confirmed.
        confirm(volume, DialogInterface.BUTTON_POSITIVE);
        // Add is tapped again only to check the offered list: the setting just added must not be
        // one of its rows, and the dialog is then dismissed.
        profile.findViewById(R.id.addBtn).performClick();
        assertTrue("a setting already in the profile is offered again", row(RingVolumeSetting.class) < 0);
        ShadowAlertDialog.getLatestDialog().dismiss();

        // Back with a change made gives RESULT_FIRST_USER; the last test shows RESULT_CANCELED
        // when nothing changed.
        profile.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(profile).getResultCode());
        // The rule editor receives that result as if the profile editor had returned, and then
        // saves through its menu.
        shadowOf(editor).receiveResult(opened, Activity.RESULT_FIRST_USER, null);
        editor.onMenuItemSelected(0, new RoboMenuItem(R.id.save));

        List rules = ProferenceApplication.getLocalStore().findAll(Rule.class);
        assertEquals(1, rules.size());
        Rule rule = (Rule) rules.get(0);
        ProfileAction stored = (ProfileAction) rule.getActions().get(0);
        assertEquals(40, ((RingVolume) stored.getActions().get(0)).getValue());

        // apply followed by applySettings puts the profile on the phone, and undo followed by
        // applySettings again takes it off.
        rule.apply(null, app);
        SettingManager.applySettings(app, false);
        // 40 % of 7 steps is 2.8, and the phone shows 3, so the value is rounded up rather than
        // truncated to 2.
        assertEquals("40 % of the ring stream's 7 steps", 3, audio.getStreamVolume(AudioManager.STREAM_RING));
        rule.undo(null, app);
        SettingManager.applySettings(app, false);
        // After undo the ring volume is back to the 7 set before apply.
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void eachSettingsDialogAddsWhatTheUserChose() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        // Automatic brightness mode is set here so that the brightness dialog later presets -1.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255);
        Account account = new Account("me@example.com", "com.example");
        shadowOf(AccountManager.get(app)).addAccount(account);
        // One calendar sync adapter is registered for the account's type, so the sync dialog deals
        // with one account and authority pair.
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[] {new SyncAdapterType("com.android.calendar", account.type, true, true)});
        ProfileAction action = new ProfileAction();
        ProfileActionEditorActivity profile = open(action);

        // On/off dialogs: the second choice is "off".
        for (Class onOff : new Class[] {AirplaneModeItem.class, AutoRotateItem.class, BluetoothItem.class, BtScanningItem.class,
            GpsSetting.class, PhoneDataSetting.class, WifiItem.class, WifiScanningItem.class, SyncSetting.class}) {
            AlertDialog dialog = add(profile, onOff);
            ListView choices = dialog.getListView();
            // Each on/off dialog gets row 1 clicked and is then confirmed.
            choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
            confirm(dialog, DialogInterface.BUTTON_POSITIVE);
            // last reads the end of the list, so each check sees the setting just added, and every
            // on/off dialog must store Boolean.FALSE.
            assertEquals(onOff.getSimpleName(), Boolean.FALSE, last(action).getValue());
        }
        ((Spinner) add(profile, VibrateSetting.class).findViewById(R.id.ringerSpn)).setSelection(AudioManager.RINGER_MODE_VIBRATE);
        // The vibrate dialog is fetched again as the latest dialog; the spinner position is
        // RINGER_MODE_VIBRATE's own value, which is also the value stored.
        confirm((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, last(action).getValue());
        AlertDialog timeout = add(profile, ScreenTimeoutItem.class);
        ((Spinner) shadowOf(timeout).getView()).setSelection(7);
        // Spinner position 7 stores Integer.MAX_VALUE, which the assertion message calls "never".
        confirm(timeout, DialogInterface.BUTTON_POSITIVE);
        assertEquals("never", Integer.MAX_VALUE, last(action).getValue());
        for (Class volume : new Class[] {MediaVolumeSetting.class, NotificationVolumeSetting.class}) {
            AlertDialog dialog = add(profile, volume);
            ((SeekBar) shadowOf(dialog).getView()).setProgress(70);
            // The slider's progress, 70, is stored unchanged for both the media and the
            // notification volume.
            confirm(dialog, DialogInterface.BUTTON_POSITIVE);
            assertEquals(volume.getSimpleName(), 70, last(action).getValue());
        }
        ListView intervals = add(profile, BtScanIntervalItem.class).getListView();
        // Clicking row 2 stores a value without any confirm button, and that value is the long
        // parsed from entry 2 of pollingPreferenceSystemValues.
        intervals.performItemClick(intervals.getAdapter().getView(2, null, intervals), 2, 2);
        assertEquals(Long.valueOf(app.getResources().getStringArray(R.array.pollingPreferenceSystemValues)[2]), last(action).getValue());
        // The brightness dialog is confirmed without being touched, so it stores its preset, which
        // is -1 because of the automatic mode set at the start.
        confirm(add(profile, BrightnessItem.class), DialogInterface.BUTTON_POSITIVE);
        assertEquals("the phone's automatic brightness is preset", -1, last(action).getValue());
        // The sync dialog is closed with the negative button, and the stored descriptor holds the
        // one account and authority with sync disabled.
        confirm(add(profile, AtomicSyncConfigurator.class), DialogInterface.BUTTON_NEGATIVE);
        AccountSyncDescriptor sync = (AccountSyncDescriptor) last(action).getValue();
        assertEquals("me@example.com com.android.calendar false", sync.getAccountName() + " " + sync.getAuthority() + " " + sync.isSyncEnabled());
        add(profile, RingtoneSetting.class);
        // The ringtone setting opens the system picker for a result instead of a dialog, and the
        // picked URI's string becomes the stored value.
        Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK,
            new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/7")));
        assertEquals("content://media/internal/audio/media/7", last(action).getValue());
    }

    @Test
    public void cancellingAVolumeDialogPutsThePreviewedVolumeBack() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        ProfileAction action = new ProfileAction();
        ProfileActionEditorActivity profile = open(action);
        Object[][] dialogs = {{RingVolumeSetting.class, AudioManager.STREAM_RING}, {MediaVolumeSetting.class, AudioManager.STREAM_MUSIC},
            {NotificationVolumeSetting.class, AudioManager.STREAM_NOTIFICATION}};
        for (Object[] dialog : dialogs) {
            int stream = (Integer) dialog[1];
            // Each stream starts at 1, so any preview raise can be told apart from the restored
            // value.
            audio.setStreamVolume(stream, 1, 0);
            AlertDialog volume = add(profile, (Class) dialog[0]);
            SeekBar slider = (SeekBar) shadowOf(volume).getView();
            // Fifty right presses move the slider far enough that its preview must raise the
            // stream above 1.
            for (int i = 0; i < 50; i++) {
                slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            }
            assertTrue("the slider previews its volume", audio.getStreamVolume(stream) > 1);
            volume.cancel();
            // Idling the main looper runs the work the cancel posted before the volume is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(((Class) dialog[0]).getSimpleName(), 1, audio.getStreamVolume(stream));
        }
        // Cancelled dialogs add nothing to the profile.
        assertTrue(action.getActions().isEmpty());
    }

    @Test
    public void aDeletedSettingLeavesTheProfileAndOnlyAChangeIsReportedBack() {
        ProfileAction action = new ProfileAction();
        action.addSetting(new RingVolume(40));
        // Opening the editor and leaving it with no edits must report RESULT_CANCELED.
        ProfileActionEditorActivity unchanged = open(action);
        unchanged.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());

        ProfileActionEditorActivity profile = open(action);
        ListView list = (ListView) profile.findViewById(R.id.list);
        // The row is long-clicked before the context menu is built, so the menu acts on row 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ContextMenuBuilder menu = new ContextMenuBuilder(profile);
        list.createContextMenu(menu);
        // The context item with id Menu.NONE (0) is performed; it must be handled, and it removes
        // the only setting.
        assertTrue(menu.performIdentifierAction(Menu.NONE, 0));
        assertTrue(action.getActions().isEmpty());
        // With no settings left, the empty layout is shown.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.emptyLayout).getVisibility());
        profile.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(profile).getResultCode());
    }

    /** Opens the profile editor on the action of a rule, as ProfileActionType does. */
    private ProfileActionEditorActivity open(ProfileAction action) {
        Rule rule = new Rule(1);
        rule.addAction(action);
        // The editor is given only the action's id in its intent, so the entry and its rule are
        // put on the application instance before it is built.
        ProferenceApplication.getInstance().putEntry(action);
        ProferenceApplication.getInstance().setRule(rule);
        return Robolectric.buildActivity(ProfileActionEditorActivity.class,
            new Intent(app, ProfileActionEditorActivity.class).putExtra("id", action.getId())).setup().get();
    }

    /** Taps the rule editor's add-action button and the given action in its list; returns the latest dialog. */
    static AlertDialog add(RuleEditorActivity editor, Class configurator) {
        ListView elements = (ListView) editor.findViewById(R.id.combiList);
        // The Add button lives in row 0 of combiList; a fresh row view from getView is built and
        // clicked rather than the child on screen.
        elements.getAdapter().getView(0, null, elements).findViewById(R.id.addBtn).performClick();
        pick(configurator);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Taps the profile editor's Add button and the given setting in its list; returns the setting's dialog. */
    private static AlertDialog add(ProfileActionEditorActivity profile, Class configurator) {
        profile.findViewById(R.id.addBtn).performClick();
        pick(configurator);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void confirm(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the button's click posted before the caller checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Setting last(ProfileAction action) {
        // Settings are appended, so the newest one is the last element.
        return (Setting) action.getActions().get(action.getActions().size() - 1);
    }

    /** Taps the row of the latest list dialog whose option is of the given class. */
    private static void pick(Class option) {
        ListView list = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        int row = row(option);
        // Fails with the option's class name when the dialog does not offer it.
        assertTrue(option.getSimpleName() + " is not offered", row >= 0);
        // performItemClick returns true only when an item click listener handled the click.
        assertTrue(list.performItemClick(list.getAdapter().getView(row, null, list), row, row));
    }

    /** The row of the latest list dialog whose option is of the given class, or -1. */
    private static int row(Class option) {
        ListView list = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches with isInstance, so a subclass also counts, and the first matching row wins.
            if (option.isInstance(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Host fix: the volume dialogs' preview sound cannot be opened here (Robolectric under Java 17 may not touch
     * FileDescriptor.fd), so playing it does nothing, as a silent device would.
     */
    @Implements(Ringtone.class)
    public static class SilentRingtone {
        /**
         * play does nothing, so a preview sound is never opened.
         */
        @Implementation
        protected void play() {
        }
    }
}
