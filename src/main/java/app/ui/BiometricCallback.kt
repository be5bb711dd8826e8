/*
 * Reacts to biometric prompt results for MainActivity: errors and mismatches show short toasts,
 * and a successful authentication unlocks the activity's view model.
 */
package app.ui

import android.widget.Toast
import androidx.biometric.BiometricPrompt.AuthenticationCallback as SocketErrors
import androidx.biometric.BiometricPrompt.AuthenticationResult as DisposableEffectResult
import com.dorrotix.app.MainActivity

class BiometricCallback(val activity: MainActivity) : SocketErrors() {

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        // No message when the prompt was dismissed by the user
        if (errorCode != 13 &&
            errorCode != 10
        ) {
            // Codes 13 and 10 skip the toast; every other error code shows the system-provided
            // error text.
            Toast.makeText(activity, "验证失败：$errString", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onAuthenticationFailed() {
        Toast.makeText(activity, "指纹/面容不匹配，请重试", Toast.LENGTH_SHORT).show()
    }

    override fun onAuthenticationSucceeded(result: DisposableEffectResult) {
        activity.viewModel.unlock()
    }
}
