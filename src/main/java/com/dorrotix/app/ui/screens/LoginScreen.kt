/*
 * Renders the pre-sign-in screen and runs two login flows: phone plus SMS code, or phone plus
 * password. All form, cooldown, captcha and dialog state lives in remembered Compose state inside
 * LoginScreenContent. Button handlers launch coroutines on the screen's scope that call AuthApi
 * and write results back into that state, which recomposes the UI. An SMS send can escalate into
 * an image captcha, fetched by refreshCaptcha and decoded by decodeCaptchaImage. A successful SMS
 * login for an account with no password is held in pendingLogin behind a set-password dialog, and
 * every way out of that dialog ends in viewModel.onLoginSuccess; password logins go through
 * viewModel.passwordLogin instead.
 */
package com.dorrotix.app.ui.screens

import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorrotix.app.data.auth.AuthApi
import com.dorrotix.app.ui.openPolicyPage
import com.dorrotix.app.ui.components.PaperAmbience
import com.dorrotix.app.ui.components.SplashMark
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.ui.theme.LifeLineTheme
import com.dorrotix.app.ui.theme.warmBgBrush
import com.dorrotix.app.viewmodel.AppViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URL

/**
 * Login screen: SMS-code or phone+password sign-in on a warm light theme.
 */
@Composable
fun LoginScreen(viewModel: AppViewModel) {
    // Own the warm-light palette for the whole pre-auth flow.
    LifeLineTheme(false) {
        // All state and layout live in the content function; this wrapper only supplies the theme
        // around it.
        LoginScreenContent(viewModel = viewModel)
    }
}

/**
 * Holds every piece of login state in remember slots, so the values last only while this
 * composable stays in composition; the handlers below read and write them directly, and Compose
 * recomposes after each write.
 */
@Composable
private fun LoginScreenContent(viewModel: AppViewModel) {
    // Coroutines for SMS sending, captcha refresh, SMS login and password saving run in this
    // scope, which Compose cancels when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Captured once for Toasts and for opening the policy pages from click handlers.
    val context = LocalContext.current

    // Shared warm input chrome: route the field colors to the Craft tokens
    // once so every field below stays on-palette.
    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor       = AppColors.textPrimary,
        unfocusedTextColor     = AppColors.textPrimary,
        focusedContainerColor  = AppColors.bgCard,
        unfocusedContainerColor = AppColors.bgCard,
        cursorColor            = AppColors.brand,
        focusedBorderColor     = AppColors.brand,
        unfocusedBorderColor   = AppColors.border,
        focusedLabelColor      = AppColors.brand,
        unfocusedLabelColor    = AppColors.textSecondary,
        focusedPlaceholderColor   = AppColors.inkDisabled,
        unfocusedPlaceholderColor = AppColors.inkDisabled
    )
    // Two supported sign-in modes: SMS code or phone+password.
    var mode by remember { mutableStateOf("sms") }                 // sms | pwd

    // Raw input text. The field filters below keep phone to digits only, at most 11 characters,
    // and code to at most 6 digits.
    var phone by remember { mutableStateOf("") }
    var code  by remember { mutableStateOf("") }
    // Password text, capped at 20 characters by its field filter.
    var password by remember { mutableStateOf("") }

    // Seconds left before another SMS may be requested; any positive value disables the send
    // button and restarts the tick effect.
    var countdown by remember { mutableStateOf(0) }
    // sending and loggingIn are in-flight flags that disable their buttons; each is cleared only
    // when its request finishes.
    var sending   by remember { mutableStateOf(false) }
    var loggingIn by remember { mutableStateOf(false) }

    // Agreement checkbox; the login handler refuses to do any work until it is true.
    var agreed by remember { mutableStateOf(false) }

    // Captcha state, populated by refreshCaptcha.
    var captchaRequired by remember { mutableStateOf(false) }
    // captchaId is passed to sendSms on every send, even when no captcha is required, so it may
    // still be empty or hold the id of an earlier challenge.
    var captchaId by remember { mutableStateOf("") }
    // Whatever refreshCaptcha stored. Only values that decodeCaptchaImage can turn into a bitmap
    // are drawn; anything else leaves the refresh placeholder.
    var captchaImage by remember { mutableStateOf("") }        // data:image/png;base64,... or plain base64
    // Text typed for the image captcha, sent as the token only while captchaRequired is true.
    var captchaInput by remember { mutableStateOf("") }

    // Holds a successful SMS-login result while the user is asked to set a
    // password.
    var pendingLogin by remember { mutableStateOf<AuthApi.AuthResult?>(null) }
    // The dialog renders only when this flag is true and pendingLogin is non-null, so the two are
    // set together and cleared together.
    var showSetPwdDialog by remember { mutableStateOf(false) }
    // Dialog inputs; saving is enabled only when newPwd is 6 to 20 characters long and equals
    // newPwd2.
    var newPwd by remember { mutableStateOf("") }
    var newPwd2 by remember { mutableStateOf("") }
    // Disables the save button while setPassword runs, so the same password cannot be submitted
    // twice.
    var savingPwd by remember { mutableStateOf(false) }

    // Recomputed on every recomposition. For example, 13800138000 is valid, while the 10-digit
    // 1380013800 is not: the login button stays disabled, and the send button shows a Toast
    // instead of sending.
    val phoneValid = phone.length == 11 && phone.all { it.isDigit() }
    val codeValid  = code.length == 6 && code.all { it.isDigit() }
    // Only the lower bound matters in practice, because the field already rejects input longer
    // than 20 characters.
    val pwdValid   = password.length in 6..20

    // Countdown tick.
    LaunchedEffect(countdown) {
        // The effect is keyed on countdown, so each decrement cancels it and starts a new one,
        // giving one tick per second. A cooldown of 60 runs 60 ticks down to 0, then this guard
        // stops the loop and the send button enables again. Setting countdown during a tick
        // restarts the one-second wait.
        if (countdown > 0) {
            delay(1000)
            countdown -= 1
        }
    }

    // Refresh captcha for the current phone.
    val refreshCaptcha: suspend () -> Unit = {
        val cap = AuthApi.captcha(phone)
        captchaRequired = cap.required
        captchaId = cap.captchaId
        // Prefer inline base64; fall back to downloading from the URL if backend hosts it remotely.
        captchaImage = cap.imageBase64.ifEmpty {
            runCatching {
                withContext(Dispatchers.IO) {
                    Base64.encodeToString(URL(cap.imageUrl).readBytes(), Base64.NO_WRAP)
                }
            }.getOrDefault("")
        }
    }

    // Routes a successful SMS login. Accounts without a password are held in pendingLogin and the
    // set-password dialog opens; other accounts are handed straight to the view model.
    val finishSmsLogin = { r: AuthApi.AuthResult ->
        if (!r.hasPassword) {
            // User has no password yet → offer to set one so future logins
            // can use phone+password. Skipping is allowed.
            pendingLogin = r
            // Clears text left over from an earlier dialog so the new one starts empty.
            newPwd = ""; newPwd2 = ""
            showSetPwdDialog = true
        } else {
            // Accounts that already have a password skip the dialog and log in directly with the
            // phone and token from the result.
            viewModel.onLoginSuccess("phone", null, r.phone, r.token)
        }
    }

    // ── UI ──────────────────────────────────────────────────────────────────
    Box(
        Modifier
            .fillMaxSize()
            .background(warmBgBrush),
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn first inside the Box, so the scrolling column below paints over it.
        PaperAmbience(Modifier.fillMaxSize())

        // Scrolls vertically so the form stays reachable on short screens or when the keyboard
        // covers part of it.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 28.dp)
        ) {
            // A zero-height spacer with status-bar padding pushes the content below the status
            // bar.
            Spacer(Modifier.statusBarsPadding())
            Spacer(Modifier.height(56.dp))

            // Brand mark, centered.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                SplashMark(210.dp)
            }

            Spacer(Modifier.height(AppSpacing.lg))
            Text(
                text = "欢迎使用小顺生命时间轴",
                color = AppColors.textPrimary,
                fontSize = AppType.section, fontWeight = FontWeight.W700
            )
            Spacer(Modifier.height(AppSpacing.sm))
            Text(
                text = "手机号登录，记录家人的生命故事",
                color = AppColors.textSecondary, fontSize = AppType.body
            )

            Spacer(Modifier.height(28.dp))

            // Mode tabs: SMS code (default) and password. Switching resets the
            // captcha requirement.
            Row(
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.xxl),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Switching tabs hides the captcha row but keeps captchaId, captchaInput and the
                // typed fields, so returning to the SMS tab keeps the phone number and code.
                LoginTab("验证码登录", mode == "sms") { mode = "sms";  captchaRequired = false }
                LoginTab("密码登录", mode == "pwd") { mode = "pwd";  captchaRequired = false }
            }
            Spacer(Modifier.height(AppSpacing.xl))

            // Phone input — shared across both modes.
            OutlinedTextField(
                value = phone,
                onValueChange = { v ->
                    if (v.length <= 11 && v.all { it.isDigit() }) phone = v
                },
                label = { Text("手机号") },
                placeholder = { Text("先填手机号") },
                singleLine = true,
                shape = AppShapes.chip,
                textStyle = LocalTextStyle.current.copy(fontSize = AppType.body),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                colors = fieldColors,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(AppSpacing.md))

            // Body fields depend on mode.
            when (mode) {
                "sms" -> {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // An edit is accepted only if the whole new text is at most 6 digits. A
                        // paste with spaces or a seventh digit is dropped, and the previous value
                        // stays.
                        OutlinedTextField(
                            value = code,
                            onValueChange = { v ->
                                if (v.length <= 6 && v.all { it.isDigit() }) code = v
                            },
                            label = { Text("验证码") },
                            placeholder = { Text("6 位数字") },
                            singleLine = true,
                            shape = AppShapes.chip,
                            textStyle = LocalTextStyle.current.copy(fontSize = AppType.body),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                            colors = fieldColors,
                            modifier = Modifier.weight(1f)
                        )
                        Spacer(Modifier.width(AppSpacing.md))
                        // Disabled while sending or while the cooldown is running.
                        val sendEnabled = !sending && countdown == 0
                        // Send flow: check the phone locally, mark sending, then call sendSms and
                        // branch on its state string. Every branch shows a Toast, and sending is
                        // reset in finally whatever happens.
                        OutlinedButton(
                            onClick = {
                                if (!phoneValid) {
                                    // Returning here happens before sending is set, so the button
                                    // stays enabled for another try.
                                    Toast.makeText(context, "请输入正确的 11 位手机号", Toast.LENGTH_SHORT).show()
                                    return@OutlinedButton
                                }
                                sending = true
                                scope.launch {
                                    try {
                                        // The captcha answer is sent only once a captcha has been
                                        // demanded; otherwise the token is null.
                                        val token = if (captchaRequired) captchaInput else null
                                        val r = AuthApi.sendSms(phone, token, captchaId)
                                        // Unknown states fall to else, which is handled like a
                                        // failure and fetches a fresh captcha.
                                        when (r.state) {
                                            "ok" -> {
                                                // Setting countdown from the server's cooldownSec
                                                // also starts the tick effect above.
                                                countdown = r.cooldownSec
                                                // A successful send ends the current captcha
                                                // challenge, so its input is cleared and the row
                                                // hides.
                                                captchaRequired = false
                                                captchaInput = ""
                                                Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show()
                                            }
                                            "captcha_required" -> {
                                                // refreshCaptcha sets captchaRequired from the
                                                // server's answer, and that is what makes the
                                                // captcha row appear.
                                                refreshCaptcha()
                                                Toast.makeText(context, r.message.ifEmpty { "今日尝试过多，请完成下方验证" }, Toast.LENGTH_LONG).show()
                                            }
                                            "invalid_captcha" -> {
                                                // A wrong answer fetches a new image and id before
                                                // the user retries.
                                                refreshCaptcha()
                                                Toast.makeText(context, r.message.ifEmpty { "图片验证码错误，请重试" }, Toast.LENGTH_SHORT).show()
                                            }
                                            "cooldown" -> {
                                                // Server-imposed wait: the countdown is synced to
                                                // cooldownSec, and the captcha is left untouched.
                                                countdown = r.cooldownSec
                                                Toast.makeText(context, r.message.ifEmpty { "操作过快，请稍后再试" }, Toast.LENGTH_SHORT).show()
                                            }
                                            "limit_exceeded" -> {
                                                // Daily limit: neither a countdown nor a captcha is
                                                // set, so the button stays enabled.
                                                Toast.makeText(context, r.message.ifEmpty { "今日额度已用完" }, Toast.LENGTH_LONG).show()
                                            }
                                            else -> {
                                                refreshCaptcha()
                                                Toast.makeText(context, r.message.ifEmpty { "发送失败，请重试" }, Toast.LENGTH_SHORT).show()
                                            }
                                        }
                                    } catch (e: Throwable) {
                                        // Network or parse failures also fetch a new captcha
                                        // before the error is shown.
                                        refreshCaptcha()
                                        Toast.makeText(context, "网络错误：${e.message ?: "未知"}", Toast.LENGTH_SHORT).show()
                                    } finally {
                                        sending = false
                                    }
                                }
                            },
                            enabled = sendEnabled,
                        shape = AppShapes.chip
                      ) {
                            // Label priority puts sending before countdown. During a request with
                            // countdown 0 the button reads as sending; after a 60-second cooldown
                            // starts, it shows 60s and counts down.
                            Text(
                                if (sending) "发送中…"
                                else if (countdown > 0) "${countdown}s 后重发"
                                else "获取验证码",
                                fontSize = AppType.sub
                            )
                        }
                    }
                    // The image-captcha row appears only in SMS mode and only while a captcha is
                    // required.
                    if (captchaRequired) {
                        Spacer(Modifier.height(AppSpacing.md))
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
                            OutlinedTextField(
                                value = captchaInput,
                                onValueChange = { v -> if (v.length <= 8) captchaInput = v },
                                label = { Text("图片验证码") },
                                singleLine = true,
                                shape = AppShapes.chip,
                                textStyle = LocalTextStyle.current.copy(fontSize = AppType.body),
                                colors = fieldColors,
                                modifier = Modifier.weight(1f)
                            )
                            // Tapping the image box fetches a new challenge, which replaces both
                            // the id and the image.
                            Box(
                                modifier = Modifier
                                    .size(110.dp, 56.dp)
                                    .clip(AppShapes.small)
                                    .background(AppColors.divider)
                                    .clickable {
                                        // re-fetch captcha on tap
                                        scope.launch { refreshCaptcha() }
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                // Decoded on each recomposition of this box; a null result shows
                                // the tap-to-refresh text instead.
                                val bmp = decodeCaptchaImage(captchaImage)
                                if (bmp != null) {
                                    Image(
                                        bitmap = bmp,
                                        contentDescription = "图片验证码",
                                        modifier = Modifier.fillMaxSize()
                                    )
                                } else {
                                    Text("点此刷新", color = AppColors.catDailyInk, fontSize = AppType.sub)
                                }
                            }
                        }
                    }
                }
                else -> {
                    // Password mode: the field drops edits longer than 20 characters and masks the
                    // input.
                    OutlinedTextField(
                        value = password,
                        onValueChange = { v -> if (v.length <= 20) password = v },
                        label = { Text("密码") },
                        placeholder = { Text("6-20 位") },
                        singleLine = true,
                        shape = AppShapes.chip,
                        textStyle = LocalTextStyle.current.copy(fontSize = AppType.body),
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                            colors = fieldColors,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }

            Spacer(Modifier.height(28.dp))

            // Big CTA. "登录 / 注册" — first-time phone users auto-create on
            // verify; password users sign in directly.
            // Per-mode CTA enablement.
            val canLogin = when (mode) {
                "sms" -> phoneValid && codeValid
                else  -> phoneValid && pwdValid
            }
            // Disabled while a login is in flight to prevent duplicate requests.
            val loginEnabled = !loggingIn && canLogin
            // The button is enabled only when the active mode's fields pass validation and no
            // login is running. The agreement is checked on click instead, so an unticked box
            // leaves the button tappable and produces a Toast.
            Button(
            onClick = {
                // Agreement gate: refuse the call before any network work.
                if (!agreed) {
                    // The agreement is checked first, so nothing reaches the network until the box
                    // is ticked.
                    Toast.makeText(context, "请先勾选同意《用户协议》和《隐私政策》", Toast.LENGTH_SHORT).show()
                    return@Button
                }
                when (mode) {
                    "sms" -> {
                        // Repeats the same checks the enabled flag applies, so the handler
                        // enforces them on its own.
                        if (!phoneValid || !codeValid) {
                            Toast.makeText(context, "请输入正确的手机号和验证码", Toast.LENGTH_SHORT).show()
                            return@Button
                        }
                        // Set before launching so the button disables at once; the finally below
                        // always clears it.
                        loggingIn = true
                        scope.launch {
                            try {
                                // A success goes through finishSmsLogin, which either opens the
                                // set-password dialog or completes the login; a failure shows the
                                // server message or a default text.
                                val r = AuthApi.loginSms(phone, code)
                                if (r.success) {
                                    finishSmsLogin(r)   // success → open set-password dialog or home
                                } else {
                                    Toast.makeText(
                                        context,
                                        r.message.ifEmpty { "登录失败，请检查验证码后重试" },
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            } catch (e: Throwable) {
                                Toast.makeText(
                                    context,
                                    "网络异常：${e.message ?: "请检查网络后重试"}",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } finally {
                                loggingIn = false
                            }
                        }
                    }
                    else -> {
                        // Password mode checks the same way, then passes the work to the view
                        // model instead of calling AuthApi directly.
                        if (!phoneValid || !pwdValid) {
                            Toast.makeText(context, "请输入正确的手机号和密码（≥6位）", Toast.LENGTH_SHORT).show()
                            return@Button
                        }
                        loggingIn = true
                        // Unlike the SMS path, there is no finally here, so loggingIn is cleared
                        // only when this callback runs.
                        viewModel.passwordLogin(phone, password) { r ->
                            loggingIn = false
                            // A state of login needs no action on this screen. A message
                            // containing the not-set marker points the user to SMS login, and any
                            // other message is shown as is.
                            when {
                                r.state == "login" -> { /* callback already navigated */ }
                                r.message.contains("未设置") -> {
                                    Toast.makeText(context, "请先用手机验证码登录，然后到「我的」页设置密码", Toast.LENGTH_LONG).show()
                                }
                                else -> Toast.makeText(context, r.message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled = loginEnabled,
                shape = AppShapes.pill,
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppColors.brandFillSoft,
                    contentColor   = AppColors.onBrandFill
                )
            ) {
                // The label follows loggingIn first, then the mode.
                Text(if (loggingIn) "登录中…" else if (mode == "sms") "登录 / 注册" else "登录",
                    fontSize = AppType.body,
                    fontWeight = FontWeight.W600)
            }

            Spacer(Modifier.height(AppSpacing.lg))

            // Footer: mode hint plus the agreement checkbox with policy links.
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The hint text switches with the mode tab.
                Text(
                    text = if (mode == "sms")
                        "未注册的手机号验证通过后将自动创建账号"
                    else
                        "未设置密码？请先用验证码登录",
                    color = AppColors.textTertiary,
                    fontSize = AppType.sub,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(AppSpacing.xs))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Only this checkbox sets agreed; the policy links beside it open pages
                    // without changing it.
                    Checkbox(
                        checked = agreed,
                        onCheckedChange = { agreed = it },
                        modifier = Modifier.size(22.dp),
                        colors = CheckboxDefaults.colors(
                            checkedColor = AppColors.brand,
                            uncheckedColor = AppColors.border,
                            checkmarkColor = AppColors.bgCard
                        )
                    )
                    Spacer(Modifier.width(6.dp))
                    Text("我已阅读并同意", color = AppColors.textSecondary, fontSize = AppType.sub)
                    Text(
                        "《用户协议》",
                        modifier = Modifier.clickable {
                            // Each link opens its page through openPolicyPage with the current
                            // context.
                            openPolicyPage(context, "https://lifeline.example/terms.html")
                        },
                        color = AppColors.brandGold,
                        fontSize = AppType.sub,
                        fontWeight = FontWeight.W400
                    )
                    Text(
                        "和",
                        color = AppColors.textTertiary,
                        fontSize = AppType.sub
                    )
                    Text(
                        "《隐私政策》",
                        modifier = Modifier.clickable {
                            openPolicyPage(context, "https://lifeline.example/privacy.html")
                        },
                        color = AppColors.brandGold,
                        fontSize = AppType.sub,
                        fontWeight = FontWeight.W400
                    )
                }
            }

            Spacer(Modifier.height(AppSpacing.lg))
            Text(
                text = "v2.1.210 · 暖浅色版 · 2026-12-03",
                color = AppColors.textTertiary,
                fontSize = AppType.caption,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(AppSpacing.huge))
        }
    }

    // ── Set-password dialog (post first-time SMS login) ────────────────────
    pendingLogin?.let { r ->
        if (showSetPwdDialog) {
            // Shown after a first-time SMS login. onDismissRequest does nothing, so back presses
            // and outside taps leave it open, and only save or skip close it.
            AlertDialog(
                onDismissRequest = { /* block dismiss-by-tap-outside */ },
                title = { Text("设置登录密码") },
                text = {
                    Column {
                        Text(
                            "设置后下次可直接用密码登录，无需等短信验证码。",
                            color = AppColors.textSecondary, fontSize = AppType.sub
                        )
                        Spacer(Modifier.height(AppSpacing.md))
                        OutlinedTextField(
                            value = newPwd,
                            onValueChange = { newPwd = it },
                            label = { Text("新密码（≥6 位）") },
                            singleLine = true,
                            visualTransformation = PasswordVisualTransformation(),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                            textStyle = LocalTextStyle.current.copy(fontSize = AppType.body)
                        )
                        Spacer(Modifier.height(AppSpacing.sm))
                        OutlinedTextField(
                            value = newPwd2,
                            onValueChange = { newPwd2 = it },
                            label = { Text("确认密码") },
                            singleLine = true,
                            visualTransformation = PasswordVisualTransformation(),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                            textStyle = LocalTextStyle.current.copy(fontSize = AppType.body)
                        )
                    }
                },
                confirmButton = {
                    TextButton(
                        enabled = !savingPwd
                                  && newPwd.length in 6..20
                                  && newPwd == newPwd2,
                        onClick = {
                            savingPwd = true
                            scope.launch {
                                try {
                                    // Uses the token from the held login result, because the
                                    // session has not yet been handed to the view model.
                                    val ok = AuthApi.setPassword(r.token, newPwd)
                                    if (ok) {
                                        Toast.makeText(context, "密码已设置", Toast.LENGTH_SHORT).show()
                                        // Success, failure and exceptions all call onLoginSuccess,
                                        // so the user always enters the app once the dialog is
                                        // answered; only the Toast differs.
                                        viewModel.onLoginSuccess("phone", null, r.phone, r.token)
                                    } else {
                                        Toast.makeText(context, "设置失败，可稍后在「我的」页补设", Toast.LENGTH_LONG).show()
                                        viewModel.onLoginSuccess("phone", null, r.phone, r.token)
                                    }
                                } catch (e: Throwable) {
                                    Toast.makeText(context, "网络异常 ${e.message}", Toast.LENGTH_SHORT).show()
                                    viewModel.onLoginSuccess("phone", null, r.phone, r.token)
                                } finally {
                                    // finally clears the in-flight flag and both dialog state
                                    // values, so the dialog disappears after every outcome.
                                    savingPwd = false
                                    showSetPwdDialog = false
                                    pendingLogin = null
                                }
                            }
                        }
                    ) { Text(if (savingPwd) "保存中…" else "保存") }
                },
                dismissButton = {
                    TextButton(onClick = {
                        // Skip → just enter home without password.
                        showSetPwdDialog = false
                        pendingLogin = null
                        viewModel.onLoginSuccess("phone", null, r.phone, r.token)
                    }) { Text("跳过") }
                }
            )
        }
    }
}

/**
 * Tab label with an underline bar; the selected tab gets the primary color, bold weight and a gold
 * bar.
 */
@Composable
private fun LoginTab(text: String, selected: Boolean, onClick: () -> Unit) {
    Column(
        modifier = Modifier.clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text,
            color = if (selected) AppColors.textPrimary else AppColors.textSecondary,
            fontSize = AppType.cardTitle,
            fontWeight = if (selected) FontWeight.W700 else FontWeight.W400
        )
        // The bar is always laid out and only turns transparent when unselected, so both tabs keep
        // the same height and nothing shifts on a switch.
        Spacer(Modifier.height(AppSpacing.xs))
        // Underline indicator, visible only on the selected tab.
        Box(
            Modifier
                .width(48.dp)
                .height(3.dp)
                .clip(AppShapes.small)
                .background(if (selected) AppColors.brandGold else Color.Transparent)
        )
    }
}

// Decodes a base64 captcha (optionally a data: URL); null when empty or undecodable.
private fun decodeCaptchaImage(raw: String): ImageBitmap? {
    // Empty input, the state before any captcha fetch, shows the placeholder.
    if (raw.isEmpty()) return null
    // runCatching turns Base64 errors into null, and decodeByteArray yields null for bytes that
    // are not an image, so callers only ever get a bitmap or null.
    return runCatching {
        // A data URL keeps only the text after its first comma; for example, a
        // data:image/png;base64, prefix is dropped and the rest is decoded.
        val payload = if (raw.startsWith("data:")) raw.substringAfter(",") else raw
        val bytes = Base64.decode(payload, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
    }.getOrNull()
}
