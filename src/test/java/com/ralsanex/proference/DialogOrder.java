package com.ralsanex.proference;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;

/**
 * Host shadow: Activity.showDialog in the framework's order. Robolectric's ShadowActivity prepares a new
 * managed dialog before the dialog's onCreate (so views a configurator looks up in onPrepareDialog are not
 * there yet, and a list dialog gets its first adapter back) and never prepares it again; the framework
 * creates it, then prepares it on every show. Use with @Config(shadows = DialogOrder.class).
 */
@Implements(Activity.class)
public class DialogOrder extends ShadowActivity {

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        // Uses ShadowActivity's own private map and last-shown id, so the rest of that shadow sees
        // the dialogs shown here.
        Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
        ReflectionHelpers.setField(this, "lastShownDialogId", id);
        Dialog dialog = dialogs.get(id);
        if (dialog == null) {
            // Only an id not yet in the map is created, once. If onCreateDialog returns null,
            // showDialog returns false and nothing is cached.
            dialog = ReflectionHelpers.callInstanceMethod(Activity.class, realActivity, "onCreateDialog",
                ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
            if (dialog == null)
                return false;
            // create() runs before onPrepareDialog, so the views a configurator looks up already
            // exist.
            dialog.create();
            dialogs.put(id, dialog);
        }
        // This runs on every show, for a cached dialog too.
        ReflectionHelpers.callInstanceMethod(Activity.class, realActivity, "onPrepareDialog",
            ClassParameter.from(int.class, id), ClassParameter.from(Dialog.class, dialog), ClassParameter.from(Bundle.class, args));
        dialog.show();
        return true;
    }
}
