/*
 * Runnable that applies a reply text to a ChatViewModel2 when it runs: it hands the view model a
 * ReplyBuilder function for its last message, and for any kind other than 0 also turns loading
 * off.
 */
package app.ai2;

public final class DeferredUpdate implements Runnable {
    public final int kind;
    public final String text;
    public final ChatViewModel2 viewModel;

    public DeferredUpdate(ChatViewModel2 chatViewModel, String text, int kind) {
        this.kind = kind;
        this.viewModel = chatViewModel;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // kind 0 only updates the last message; any other kind also clears the loading flag
        switch (this.kind) {
            case 0:
                this.viewModel.updateLastMessage((kotlin.jvm.functions.Function1) new ReplyBuilder(this.text, 0));
                return;
            default:
                ChatViewModel2 chatViewModel = this.viewModel;
                chatViewModel.updateLastMessage((kotlin.jvm.functions.Function1) new ReplyBuilder(chatViewModel, this.text));
                // Loading is turned off only after the last message has been updated.
                chatViewModel.setLoading(false);
                return;
        }
    }
}
