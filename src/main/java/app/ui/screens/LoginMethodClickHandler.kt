/*
 * Handles a click for one of four sign-in choices picked by kind: each branch first checks the
 * agreed flag, then either shows a consent reminder or calls viewModel.sendMessage with a method
 * key and display name, then shows a short toast.
 */
package app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.ai2.ChatViewModel

class LoginMethodClickHandler(
    val kind: Int,
    val context: Context,
    val viewModel: ChatViewModel,
    val agreed: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Any kind other than 0, 1 or 2, including negative values, falls to the email branch.
        when (kind) {
            0 -> {
                // agreed is read at click time, so ticking the box after this handler is built
                // still takes effect; while it is unchecked, nothing is sent.
                if (!agreed.value) {
                    Toast.makeText(context, "请先勾选同意用户协议和隐私政策", Toast.LENGTH_SHORT).show()
                } else {
                    // The toast comes after sendMessage, so it shows only once that call returns.
                    viewModel.sendMessage("wechat", "微信用户")
                    Toast.makeText(context, "微信登录（待接入开放平台 SDK）", Toast.LENGTH_SHORT).show()
                }
            }
            1 -> {
                if (!agreed.value) {
                    Toast.makeText(context, "请先勾选同意用户协议和隐私政策", Toast.LENGTH_SHORT).show()
                } else {
                    viewModel.sendMessage("alipay", "支付宝用户")
                    Toast.makeText(context, "支付宝登录（待接入开放平台 SDK）", Toast.LENGTH_SHORT).show()
                }
            }
            2 -> {
                if (!agreed.value) {
                    Toast.makeText(context, "请先勾选同意用户协议和隐私政策", Toast.LENGTH_SHORT).show()
                } else {
                    viewModel.sendMessage("phone", "用户")
                    Toast.makeText(context, "手机号登录（待接入运营商一键核验）", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                if (!agreed.value) {
                    Toast.makeText(context, "请先勾选同意用户协议和隐私政策", Toast.LENGTH_SHORT).show()
                } else {
                    viewModel.sendMessage("email", "邮箱用户")
                    Toast.makeText(context, "邮箱登录（待接入邮箱验证服务）", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
