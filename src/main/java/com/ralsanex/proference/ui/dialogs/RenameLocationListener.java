/*
 * Renames the controller's selected location to the text in a dialog's field and saves it. If
 * another location in the controller's adapter already has that exact name, a long toast is shown
 * and nothing changes.
 */
package com.ralsanex.proference.ui.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.R;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.ui.DescribableStatusWrapper;
import com.ralsanex.proference.ui.RulesActivity;

final class RenameLocationListener implements DialogInterface.OnClickListener {

    private final RulesActivity activity;

    private final EditText nameInput;

    final LocationsController owner;

    RenameLocationListener(final EditText editText,
                           final LocationsController controller,
                           final RulesActivity rules){
        super();
        this.nameInput = editText;
        this.owner = controller;
        this.activity = rules;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final String newName = this.nameInput.getText().toString();
        // An empty name skips the duplicate check and is saved as the new name.
        if (newName.length() > 0) {
            for (int i = 0; i < this.owner.adapter
                    .getCount(); i++) {
                // Each adapter item wraps a Location; for example, renaming Home to Work while
                // another row holds Work shows the toast and returns, while a name no other row
                // holds is saved.
                final Object r = ((DescribableStatusWrapper) this.owner.adapter
                        .getItem(i)).getRule();
                final String existingLocName = ((Location) r).getName();
                // The comparison is case-sensitive and skips the location being renamed, so
                // keeping the same name is saved without the in-use message.
                if (existingLocName.equals(newName) && ((Location) r).getId() != this.owner.location.getId()) {
                    Toast.makeText(this.activity, R.string.nameInUse,
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
        // The text is read from the field again here rather than reusing newName; both reads
        // happen during the same click.
        this.owner.location.setName(this.nameInput.getText()
                .toString());
        ProferenceApplication.getStore()
                .saveAll(this.owner.location);
    }

}
