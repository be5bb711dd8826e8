/*
 * Single-method callback that receives wrapped committed content with its flags and options.
 */
package androidx.core.view.inputmethod;

import android.os.Bundle;

public interface CommitContentListener {
    boolean onCommitContent(
        InputContentHolder contentInfo,
        int flags,
        Bundle opts
    );
}
