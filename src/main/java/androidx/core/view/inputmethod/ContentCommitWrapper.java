/*
 * Intercepts commitContent on an input connection. Non-null content is wrapped as an
 * InputContentHolder around an UpdateFlow and offered to the delegate first. A true answer ends
 * the call, and a false one passes the original InputContentInfo on to the wrapped terminal
 * connection.
 */
package androidx.core.view.inputmethod;

import inputcontent.UpdateFlow;

import android.os.Bundle;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.compose.foundation.text.input.internal.StatelessInputConnection$commitContentDelegateInputConnection$1;
import androidx.compose.foundation.text.input.internal.StatelessInputConnection$terminalInputConnection$1;

/**
 * An {@link InputConnectionWrapper} that first offers committed content to the delegate and
 * falls back to the wrapped connection when the delegate does not consume it.
 */
public final class ContentCommitWrapper extends InputConnectionWrapper {
    public final StatelessInputConnection$commitContentDelegateInputConnection$1 delegate;

    public ContentCommitWrapper(
            StatelessInputConnection$terminalInputConnection$1 connection,
            StatelessInputConnection$commitContentDelegateInputConnection$1 delegate) {
        // Passing false makes the wrapper non-mutable, so the target connection cannot be swapped
        // later through setTarget.
        super(connection, false);
        this.delegate = delegate;
    }

    @Override
    public final boolean commitContent(
            InputContentInfo inputContentInfo,
            int flags,
            Bundle opts) {
        // A null InputContentInfo reaches the delegate as a null holder, not as a holder wrapping
        // null.
        InputContentHolder wrappedContentInfo = inputContentInfo == null
                ? null
                : new InputContentHolder(new UpdateFlow(inputContentInfo));
        if (delegate.onCommitContent(wrappedContentInfo, flags, opts)) {
            return true;
        }
        // The fallback gets the original unwrapped InputContentInfo, so the wrapped connection
        // never sees the holder.
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
