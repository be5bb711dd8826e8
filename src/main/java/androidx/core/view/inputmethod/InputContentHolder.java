/*
 * Immutable carrier for one UpdateFlow value, held in a public final field.
 */
package androidx.core.view.inputmethod;

import inputcontent.UpdateFlow;

public final class InputContentHolder {
    public final UpdateFlow info;

    public InputContentHolder(UpdateFlow info) {
        this.info = info;
    }
}
