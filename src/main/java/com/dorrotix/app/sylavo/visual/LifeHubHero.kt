/*
 * Renders the home hero area by loading a bundled HTML page into a WebView and pushing a JSON
 * snapshot of year metadata and events into the page's `SylaVo.render`, with a Compose static view
 * shown in its place when needed. The page calls back through a bridge object whose methods post
 * to the main thread and invoke the newest caller-supplied lambdas. The WebView callbacks, the
 * bridge and a timed watchdog share the `pageReady` and `fallback` state. A main-frame load error
 * or a 1.2 s timeout turns the fallback on, and a finished page or `notifyReady` turns it off
 * again. When the inputs change, the payload is rebuilt and re-injected once the page is ready.
 */
package com.dorrotix.app.sylavo.visual

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.dorrotix.app.sylavo.timeline.TimelineCategory
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.sylavo.timeline.TimelineSourceType
import kotlinx.coroutines.delay
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar

/**
 * 主页英雄区：用 WebView 渲染 assets 中的 sylavo_hero.html。
 *
 *  - 数据推送：metas/focusYear/eventsOfYear/allEvents 任一变 → evaluateJavascript('SylaVo.render(payload)')。
 *  - JS → 原生：通过 addJavascriptInterface 的 SylaVoBridge（pickYear/openEvent/recordToday/lookBack/notifyReady）。
 *  - 兜底：assets 读不到 / 超时未就绪 / 主框架加载出错 → StaticHeroFallback。
 */
@Composable
fun LifeHubHero(
    metas: List<YearMeta>,
    focusYear: Int,
    eventsOfYear: List<TimelineEvent>,
    allEvents: List<TimelineEvent> = eventsOfYear,
    onPickYear: (Int) -> Unit,
    onOpenEvent: (TimelineEvent) -> Unit = {},
    onRecordToday: () -> Unit = {},
    onLookBack: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // 桥回调始终调用最新传入的回调
    val currentPick by rememberUpdatedState(onPickYear)
    val currentOpen by rememberUpdatedState(onOpenEvent)
    val currentRecord by rememberUpdatedState(onRecordToday)
    val currentLook by rememberUpdatedState(onLookBack)
    val currentAll by rememberUpdatedState(allEvents)

    // 任一输入变 → 整包重算
    val payload = remember(metas, focusYear, eventsOfYear, allEvents) {
        buildPayload(metas, focusYear, eventsOfYear, allEvents)
    }

    // 只读一次 assets 中的 HTML，失败为 null
    val html = remember {
        try {
            // Any Throwable, including a missing asset, yields null. `remember` has no keys, so
            // the asset is read once for the lifetime of this composition.
            context.assets.open("sylavo_hero.html").bufferedReader().use { it.readText() }
        } catch (_: Throwable) { null }
    }

    var pageReady by remember { mutableStateOf(false) }
    // With no HTML, the static view shows from the first frame and the watchdog returns early.
    var fallback by remember { mutableStateOf(html == null) }
    // `JavascriptInterface` methods run on a WebView background thread, so state writes and
    // callbacks are posted through this main-looper handler.
    val handler = remember { Handler(Looper.getMainLooper()) }
    var webRef by remember { mutableStateOf<WebView?>(null) }

    // Because the key is `Unit`, teardown runs only when the composable leaves. `runCatching`
    // swallows any exception during teardown so that `webRef` is always cleared.
    DisposableEffect(Unit) {
        onDispose {
            runCatching {
                webRef?.apply { stopLoading(); loadUrl("about:blank"); removeAllViews(); destroy() }
            }
            webRef = null
        }
    }

    Box(modifier = modifier.fillMaxSize()) {
        if (html != null) {
            AndroidView(
                factory = { ctx ->
                    WebView(ctx).apply {
                        // The WebView is stored so that `onDispose` can stop and destroy it.
                        webRef = this
                        setBackgroundColor(android.graphics.Color.rgb(0xF8, 0xF1, 0xE8))
                        overScrollMode = View.OVER_SCROLL_NEVER
                        isVerticalScrollBarEnabled = false
                        isHorizontalScrollBarEnabled = false
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                        settings.allowFileAccess = true
                        settings.allowContentAccess = true
                        settings.useWideViewPort = true
                        settings.loadWithOverviewMode = true
                        settings.textZoom = 100
                        settings.setSupportZoom(false)
                        settings.builtInZoomControls = false
                        settings.displayZoomControls = false
                        settings.mediaPlaybackRequiresUserGesture = true

                        webChromeClient = object : WebChromeClient() {
                            override fun onConsoleMessage(m: ConsoleMessage): Boolean {
                                Log.i("SylaVoWeb", "[hero] ${m.message()} @${m.lineNumber()}")
                                return true
                            }
                        }
                        webViewClient = object : WebViewClient() {
                            override fun onPageFinished(view: WebView, url: String?) {
                                // Setting both flags here lets a page that finishes after the
                                // watchdog fired still replace the fallback, and the payload is
                                // then pushed at once.
                                pageReady = true; fallback = false
                                view.evaluateJavascript(injectScript(payload), null)
                            }
                            override fun onReceivedError(
                                view: WebView, request: WebResourceRequest, error: WebResourceError
                            ) {
                                // Only a main-frame failure triggers the fallback; failed
                                // subresources are ignored.
                                if (request.isForMainFrame) fallback = true
                            }
                        }
                        // JS → 原生桥，回调统一切回主线程
                        addJavascriptInterface(object : Any() {
                            @JavascriptInterface fun pickYear(year: Int) { handler.post { currentPick(year) } }
                            @JavascriptInterface fun openEvent(id: String) {
                                // 按 id 查找原始 TimelineEvent，主线程回调
                                handler.post {
                                    val ev = currentAll.firstOrNull { it.id == id }
                                    if (ev != null) currentOpen(ev)
                                }
                            }
                            @JavascriptInterface fun recordToday() { handler.post { currentRecord() } }
                            @JavascriptInterface fun lookBack() { handler.post { currentLook() } }
                            // This lets the page report readiness itself and sets the same flags
                            // as `onPageFinished`.
                            @JavascriptInterface fun notifyReady() { handler.post { pageReady = true; fallback = false } }
                        }, "SylaVoBridge")

                        // No base URL is given, so the HTML string itself is the document and
                        // nothing is fetched from disk.
                        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
                    }
                },
                update = { wv ->
                    if (pageReady) wv.evaluateJavascript(injectScript(payload), null)
                },
                modifier = Modifier.fillMaxSize()
            )
        }

        // Drawn after the WebView in the same Box, the fallback stacks on top of it and covers it.
        if (fallback) {
            StaticHeroFallback(
                focusYear = focusYear,
                nodes = metas.mapIndexed { i, m ->
                    val c = YEAR_SLOTS[i % YEAR_SLOTS.size]
                    TreeNode(c.first, c.second, m.year.toString())
                }
            )
        }
    }

    // 看门狗：1.2s 仍未就绪就切静态兜底，避免永久空屏
    LaunchedEffect(html) {
        // There is no page to wait for when the HTML is missing, and the fallback is already on.
        if (html == null) return@LaunchedEffect
        // The key `html` never changes after the first read, so this timer runs once.
        delay(1200)
        // If neither `onPageFinished` nor `notifyReady` has set `pageReady` within the delay, the
        // static view replaces a possibly blank WebView.
        if (!pageReady) fallback = true
    }
}

/** 年节点槽位：交错落在树干两侧，按索引循环使用。 */
private val YEAR_SLOTS: List<Pair<Float, Float>> = listOf(
    0.085f to 0.198f,
    0.8f to 0.262f,
    0.048f to 0.386f,
    0.845f to 0.378f,
    0.022f to 0.578f,
    0.818f to 0.684f
)

/**
 * 兜底：WebView 不可用或未就绪时展示。
 * 径向渐变背景 + SparkTreeCanvas 年份树 + 焦点年份 + 副文案，无 HTML/JS。
 */
@Composable
private fun StaticHeroFallback(
    focusYear: Int,
    nodes: List<TreeNode>
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(
                    colorStops = arrayOf(
                        0f to Color(0xFF1B2C42),
                        0.55f to Color(0xFF0C1522),
                        1f to Color(0xFF05080F)
                    )
                )
            )
    ) {
        // Box children paint in order, so the canvas sits beneath both texts.
        SparkTreeCanvas(nodes, Modifier.fillMaxSize())
        // 焦点年份
        Text(
            text = focusYear.toString(),
            color = Color(0xFFFFF8EA),
            fontSize = 40.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().padding(top = 620.dp),
            style = TextStyle(shadow = Shadow(Color(0x99FFE9BE), blurRadius = 40f)),
        )
        // 副文案
        Text(
            text = "视觉层加载中，先看静态图",
            color = Color(0x99E9F2F8),
            fontSize = 15.sp,
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 28.dp)
        )
    }
}

/** 注入：把整包数据推给 SylaVo.render，页面未定义 SylaVo 或出错时静默忽略。 */
internal fun injectScript(payload: String): String =
    "try{window.SylaVo&&window.SylaVo.render(" + payload + ");}catch(e){}"

/** 构建推给页面的 JSON 数据包。 */
private fun buildPayload(
    metas: List<YearMeta>,
    focusYear: Int,
    eventsOfYear: List<TimelineEvent>,
    allEvents: List<TimelineEvent>
): String {
    // Years are sent in ascending order whatever order `metas` arrives in.
    val yearsArr = JSONArray()
    metas.sortedBy { it.year }.forEach { m ->
        yearsArr.put(JSONObject().put("year", m.year).put("count", m.count))
    }
    // 本年最新两条事件
    val ev2 = JSONArray()
    // Only the two newest events of the focus year are sent. `sub` is the first line of the
    // summary, capped at 24 characters, and `year` falls back to `focusYear` for non-positive
    // timestamps.
    eventsOfYear.sortedByDescending { it.occurredAt }.take(2).forEach { e ->
        ev2.put(
            JSONObject()
                .put("id", e.id)
                .put("year", yearOf(e.occurredAt, focusYear))
                .put("category", e.category.label)
                .put("title", e.title)
                .put("sub", e.summary.substringBefore('\n').take(24))
        )
    }
    // 焦点年之前最近的有记录年份
    val prev = metas.filter { it.year < focusYear }.maxOfOrNull { it.year }
    // 徽章：本年第一条标题含「生日」的事件
    val badge = eventsOfYear.firstOrNull { it.title.contains("生日") }
    // 语音气泡：本年第一条语音事件
    val vice = eventsOfYear.firstOrNull {
        // Like the badge, this takes the first match in list order, not the newest by time.
        it.category == TimelineCategory.VOICE_NOTE ||
            it.sourceType == TimelineSourceType.USER_VOICE
    }

    val root = JSONObject()
        .put("focusYear", focusYear)
        .put("years", yearsArr)
        .put("events", ev2)
    // 全部事件中最新的 300 条
    val all = JSONArray()
    // At most the 300 newest events are sent. Calendar months are zero-based, hence the +1, and
    // the default time zone decides y/m/d. Unlike `events`, a non-positive timestamp is not
    // replaced here.
    allEvents.sortedByDescending { it.occurredAt }.take(300).forEach { ev ->
        val c = java.util.Calendar.getInstance().apply { timeInMillis = ev.occurredAt }
        all.put(
            JSONObject()
                .put("id", ev.id)
                .put("y", c.get(java.util.Calendar.YEAR))
                .put("m", c.get(java.util.Calendar.MONTH) + 1)
                .put("d", c.get(java.util.Calendar.DAY_OF_MONTH))
                .put("cat", ev.category.label)
                .put("title", ev.title)
                .put("sub", oneLineOf(ev).take(40))
        )
    }
    root.put("all", all)
    // Optional sections are omitted rather than written as null, so the page must check whether
    // each key exists.
    if (prev != null) root.put("prevYear", prev)
    if (badge != null) root.put("badge", JSONObject().put("label", badge.title))
    if (vice != null) root.put("voice", JSONObject().put("text", vice.title))
    return root.toString()
}

/** 时间戳所在年份；时间戳无效（<= 0）时返回 fallback。 */
private fun yearOf(millis: Long, fallback: Int): Int {
    // A timestamp of zero or below is treated as unset, and the caller's year is used instead.
    if (millis <= 0L) return fallback
    return java.util.Calendar.getInstance().apply { timeInMillis = millis }.get(java.util.Calendar.YEAR)
}

/**
 * This takes the first non-blank of `originalText`, summary and title, then trims it and replaces
 * newlines with spaces. For example, a blank original with the summary "a\nb" gives "a b".
 */
private fun oneLineOf(e: TimelineEvent): String =
    (e.originalText.ifBlank { e.summary.ifBlank { e.title } }).trim().replace("\n", " ")
