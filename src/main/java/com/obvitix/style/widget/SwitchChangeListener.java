/*
 * Relays a compound button's checked changes to the owning switch preference, reverting the button
 * when the preference's change listener rejects the value.
 */
package com.obvitix.style.widget;

import android.widget.CompoundButton;

class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    final LewaSwitchPreference preference;

    SwitchChangeListener(LewaSwitchPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
        if (!preference.callChangeListener(value)) {
            // Listener didn't like it, change it back.
            compoundButton.setChecked(!value);
            return;
        }

        // Only an accepted value is stored in the preference.
        preference.setCheckedInternal(value);

    }
}
