/*
 * Keeps the shared AuthSession selectedOptions collection in step with a checkbox, using the
 * ReceiveOption stored as the button's tag.
 */
package app.api.callbacks;

import android.widget.CompoundButton;

import auth.AuthSession;
import app.model.ReceiveOption;


public final class FilterCheckListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ReceiveOption receiveOption = (ReceiveOption) compoundButton.getTag();
        // Checking adds the option only when absent and unchecking removes it only when present,
        // so repeated events never add duplicates.
        if (AuthSession.getInstance().selectedOptions.contains(receiveOption)) {
            if (!isChecked) {
                AuthSession.getInstance().selectedOptions.remove(receiveOption);
                return;
            }
            return;
        }
        if (isChecked) {
            AuthSession.getInstance().selectedOptions.add(receiveOption);
        }
    }
}
