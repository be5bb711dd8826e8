/*
 * Renders the home screen as a full-page WebView and pushes a JSON snapshot of the home data into
 * the page. The HTML is read from the app's files directory or, failing that, from assets. The
 * Compose parameters become a remembered JSON string, which injectHome wraps in a script calling
 * window.SylaVoHome.render. Injection waits until pageReady is set by onPageFinished or by the
 * page's notifyReady call. The page calls back through the SylaVoBridge object, whose methods hop
 * to the main thread and invoke the latest callbacks. A native placeholder covers the screen when
 * the HTML can't be read, the main frame fails, or the page isn't ready within 1200 ms, and it is
 * hidden once the page reports ready.
 */
package com.dorrotix.app.sylavo.visual

import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.dorrotix.app.data.local.entity.MemberEntity

/**
 * 首页（整页 WebView）：渲染 sylavo_home.html（优先应用内部文件，否则读 assets），注入首页数据，
 * 并通过 SylaVoBridge 桥接导航 / 记录 / 问答 / 关怀 / 语音 / 选年份。
 */
@Composable
fun LifeHomeWeb(
    memberNames: List<String>,
    /** 全部成员（注入首页家庭视图）。 */
    family: List<MemberEntity> = emptyList(),
    summaryLine: String,
    onNavigate: (String) -> Unit,
    /** 点人生树某一年时回调选中年份。 */
    onPickYear: (Int) -> Unit = {},
    /** 当前档备忘录标题 / 副文 / 年份（注入 HTML）。 */
    memoTitle: String = "",
    memoSub: String = "",
    memoYear: Int = 0,
    /** AI 服务是否已开通。 */
    aiEnabled: Boolean = true,
    /** 用户姓名（注入 HTML）。 */
    meName: String = "",
    /** 陪伴天数。 */
    dayCount: Int = 0,
    /** 今日关键体征三元组（最多取 3 条）。 */
    vitals: List<Triple<String, String, String>> = emptyList(),
    /** 今日时间轴 [(badge, title)]（最多取 3 条）。 */
    todayLines: List<Pair<String, String>> = emptyList(),
    /** 本周关怀 [(title, body)]。 */
    careLines: List<Pair<String, String>> = emptyList(),
    /** 顶栏日期文本。 */
    dateText: String = "",
    onRecord: (String) -> Unit,
    /** 问答回调：JS 传入问题文本（可为空）。 */
    onQa: (String) -> Unit = {},
    onSpeak: () -> Unit,
    /** 本周关怀入口回调。 */
    onCare: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The WebView and bridge are built once in the factory, so the bridge reads these holders at
    // call time to reach the callbacks from the latest recomposition rather than those from the
    // first one.
    val currentNav = rememberUpdatedState(onNavigate)
    val currentRec = rememberUpdatedState(onRecord)
    val currentSpeak = rememberUpdatedState(onSpeak)
    val currentPickYear = rememberUpdatedState(onPickYear)
    val currentQa = rememberUpdatedState(onQa)
    val currentCare = rememberUpdatedState(onCare)

    // Rebuilt only when one of the keyed inputs changes; the greeting is taken from the clock at
    // rebuild time, so it does not move on its own as the hours pass.
    val json = remember(memberNames, family, summaryLine, memoTitle, memoSub, memoYear, aiEnabled, meName, dayCount,
        vitals, todayLines, careLines, dateText) {
        org.json.JSONObject()
            .put("care", org.json.JSONArray().apply {
                careLines.forEach {
                    put(org.json.JSONObject().put("t", it.first).put("b", it.second))
                }
            })
            .put("greeting", greetByHour())
            .put("treeSub",
                summaryLine.ifBlank { "探索你的人生轨迹" })
            .put("members", org.json.JSONArray().apply {
                // Only the first four names are sent; six names yield a members array of four
                // objects of the form {name}.
                memberNames.take(4).forEach { put(org.json.JSONObject().put("name", it)) }
            })
            // 成员列表。
            .put("family", org.json.JSONArray().apply {
                family.forEach {
                    // The id is sent in its string form, while birthYear and isSelf keep their own
                    // types.
                    put(org.json.JSONObject()
                        .put("id", it.id.toString())
                        .put("name", it.name)
                        .put("relation", it.relation)
                        .put("birthYear", it.birthYear)
                        .put("isSelf", it.isSelf))
                }
            })
            // 用户姓名 / 陪伴天数。
            .put("meName", meName)
            .put("dayCount", dayCount)
            // 今日数据。
            .put("vitals", org.json.JSONArray().apply {
                // Each triple maps first to t, second to k and third to v; entries past the third
                // are dropped.
                vitals.take(3).forEach {
                    put(org.json.JSONObject().put("t", it.first).put("k", it.second).put("v", it.third))
                }
            })
            .put("today", org.json.JSONArray().apply {
                // The pair's first value goes to t and its second to title; at most three lines
                // are sent.
                todayLines.take(3).forEach {
                    put(org.json.JSONObject().put("t", it.first).put("title", it.second))
                }
            })
            .put("dateText", dateText)
            // 当前档备忘录文字。
            .put("memoTitle", memoTitle)
            .put("memoSub", memoSub)
            .put("memoYear", memoYear)
            // AI 可用性。
            .put("aiEnabled", aiEnabled)
            .put("noVitals", false)
            .toString()
    }

    // Read once for the life of this composition, since remember has no keys; any exception, such
    // as a missing asset, becomes null, which skips the WebView and starts with the placeholder
    // showing.
    val html = remember {
        runCatching {
            // 优先读应用内部文件目录下的 sylavo_home.html；
            // 不存在或过小时回退到打包进 assets 的版本。
            val local = java.io.File(context.filesDir, "sylavo_home.html")
            // A local copy of 1000 bytes or less, or none at all, falls back to the bundled asset.
            if (local.exists() && local.length() > 1000L) {
                local.readText()
            } else {
                context.assets.open("sylavo_home.html").bufferedReader(Charsets.UTF_8).use { it.readText() }
            }
        }.getOrNull()
    }
    // 页面就绪标记：就绪后才注入数据。
    val pageReady = remember { mutableStateOf(false) }
    // WebView 无法加载时显示原生骨架（不黑屏）。
    val fallback = remember { mutableStateOf(html == null) }
    // Holds the instance created in the factory so that the effects outside AndroidView can inject
    // into it and destroy it.
    val webRef = remember { mutableStateOf<android.webkit.WebView?>(null) }
    // @JavascriptInterface 在 JavaBridge 线程调，操作 UI 必须切回主线程；
    // factory 一次性建，lambda 走 rememberUpdatedState 总调最新。
    val main = remember { android.os.Handler(android.os.Looper.getMainLooper()) }

    // 数据变化且页面就绪后延迟注入。
    LaunchedEffect(json, pageReady.value) {
        // Restarts whenever json or pageReady changes, so the first switch to ready also injects
        // here, 120 ms after onPageFinished has already injected once.
        if (pageReady.value) {
            kotlinx.coroutines.delay(120L)
            webRef.value?.evaluateJavascript(injectHome(json), null)
        }
    }
    // 释放 WebView，避免切 tab 泄漏 / 下次拿到死实例。
    DisposableEffect(Unit) {
        onDispose {
            runCatching {
                // Stops loading, blanks the page, drops child views, then destroys the view;
                // runCatching swallows any failure so the reference below is still cleared.
                webRef.value?.apply { stopLoading(); loadUrl("about:blank"); removeAllViews(); destroy() }
            }
            webRef.value = null
        }
    }

    Box(modifier = modifier.fillMaxSize()) {
        if (html != null) {
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = { c ->
                    WebView(c).apply {
                        // Recorded at creation so the effects and the teardown can reach this
                        // instance.
                        webRef.value = this
                        setBackgroundColor(android.graphics.Color.rgb(0xF8, 0xF1, 0xE8))
                        overScrollMode = WebView.OVER_SCROLL_NEVER
                        isVerticalScrollBarEnabled = false
                        isHorizontalScrollBarEnabled = false
                        // JavaScript must be on for both the injected render script and the bridge
                        // calls to run.
                        settings.javaScriptEnabled = true
                        // 打开 DOM 存储，供页面脚本使用 localStorage。
                        settings.domStorageEnabled = true
                        settings.allowFileAccess = true
                        settings.allowContentAccess = true
                        settings.useWideViewPort = true
                        settings.loadWithOverviewMode = true
                        // Text zoom is fixed at 100 percent and zoom is turned off, so the layout
                        // is not scaled by gestures or zoom controls.
                        settings.textZoom = 100
                        settings.setSupportZoom(false)
                        settings.builtInZoomControls = false
                        settings.displayZoomControls = false
                        webChromeClient = object : WebChromeClient() {
                            // 把 console 转给 logcat 便于排查。
                            override fun onConsoleMessage(m: android.webkit.ConsoleMessage): Boolean {
                                android.util.Log.i("SylaVoWeb", "[home] " + m.message() + " @" + m.lineNumber())
                                // Returning true marks the console message as handled after it is
                                // logged.
                                return true
                            }
                        }
                        webViewClient = object : WebViewClient() {
                            override fun onPageFinished(view: WebView, url: String?) {
                                // The json used here comes from the composition in which the
                                // factory ran; newer values reach the page through update and the
                                // LaunchedEffect above.
                                pageReady.value = true
                                fallback.value = false
                                view.evaluateJavascript(injectHome(json), null)
                            }

                            override fun onReceivedError(
                                view: WebView,
                                request: WebResourceRequest,
                                error: WebResourceError,
                            ) {
                                // Failed subresources are ignored; only a failure of the page
                                // itself brings up the placeholder.
                                if (request.isForMainFrame) fallback.value = true
                            }
                        }
                        // Registered before the HTML is loaded so that page scripts can call it as
                        // SylaVoBridge; null string arguments from JavaScript become empty
                        // strings.
                        addJavascriptInterface(object {
                            @JavascriptInterface
                            fun navigate(page: String?) { main.post { currentNav.value(page ?: "") } }
                            @JavascriptInterface
                            fun record(kind: String?) { main.post { currentRec.value(kind ?: "") } }
                            @JavascriptInterface
                            fun qa(question: String?) {
                                // The question is resolved on the bridge thread and only the final
                                // string is posted.
                                val q = question ?: ""
                                main.post { currentQa.value(q) }
                            }
                            @JavascriptInterface
                            fun care() { main.post { currentCare.value() } }
                            @JavascriptInterface
                            fun speak() { main.post { currentSpeak.value() } }
                            // JS 传来的年份解析为整数后回调。
                            @JavascriptInterface
                            fun pickYear(year: String?) {
                                // A null or non-numeric year triggers no callback; "1998" calls
                                // back with 1998, while "abc" is dropped.
                                year?.toIntOrNull()?.let { y -> main.post { currentPickYear.value(y) } }
                            }
                            // JS 主动通知页面就绪。
                            @JavascriptInterface
                            fun notifyReady() { main.post { pageReady.value = true; fallback.value = false } }
                        }, "SylaVoBridge")
                        // Loads the remembered HTML string directly with a null base URL.
                        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
                    }
                },
                update = { wv ->
                    // 数据变化时重新注入。
                    if (pageReady.value) wv.evaluateJavascript(injectHome(json), null)
                },
            )
        }

        // Drawn after the WebView inside the same Box, so when shown it covers the page rather
        // than replacing it.
        if (fallback.value) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Brush.verticalGradient(listOf(Color(0xFFFCF5EC), Color(0xFFF4ECE2))))
            ) {
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(24.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = "SylaVo", color = Color(0xFF2B2521), fontSize = 22.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        text = "首页视觉层加载中，先看静态骨架", modifier = Modifier.padding(top = 6.dp),
                        color = Color(0xFF8E8175), fontSize = 15.sp,
                    )
                }
            }
        }
    }

    // 兜底：超时仍未就绪则切回原生骨架，不黑屏。
    LaunchedEffect(html) {
        // No timeout is needed without HTML, because the placeholder is already showing.
        if (html == null) return@LaunchedEffect
        kotlinx.coroutines.delay(1200L)
        // Keyed on html, which never changes, so this check runs once: if neither onPageFinished
        // nor notifyReady has fired within 1200 ms, the placeholder appears.
        if (!pageReady.value) fallback.value = true
    }
}

// 按当前小时返回时段问候语。
private fun greetByHour(): String {
    val h = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY)
    // Hours 5–10 give the morning greeting, 11–13 midday, 14–17 afternoon and 18–22 evening; 23
    // and 0–4 fall to the late-night text, so hour 13 yields 中午好.
    return when (h) {
        in 5..10 -> "早上好，"
        in 11..13 -> "中午好，"
        in 14..17 -> "下午好，"
        in 18..22 -> "晚上好，"
        else -> "夜深了，"
    }
}

/**
 * The json is spliced in as an object literal, not as a quoted string. Each part has its own try,
 * so a missing or throwing render still lets the .fade reveal run.
 */
private fun injectHome(json: String): String =
    // 调用页面渲染函数，并把所有 .fade 元素设为可见（opacity:1 / transform:none）。
    "try{window.SylaVoHome&&window.SylaVoHome.render(" + json + ");}catch(e){}" +
        "try{var n=document.querySelectorAll('.fade');for(var i=0;i<n.length;i++){" +
        "n[i].style.opacity='1';n[i].style.transform='none';}}catch(e){}"
