/*
 * Shows a full-screen WebView page and connects it to native code in both directions. Members and
 * the newest events are turned into one JSON string, which is injected into the page after each
 * load. The page then calls back through the SylaVoNative bridge to save or update members and
 * events, go back, start voice input, pick files or images, and share text. Every bridge call is
 * posted to the main thread, and it invokes whichever callback was passed in the latest
 * composition. The WebView reference is kept so that picked images can be pushed into the page,
 * and so the view can be destroyed on dispose.
 */
package com.dorrotix.app.sylavo.visual

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * 内置 WebView 承载 sylavo_v6.html 整页 UI。
 * 原生传入成员+事件，页面通过 SylaVoNative 回调保存/添加/更新成员与事件。
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun KKKKWeb(
    initialPage: String,
    members: List<MemberEntity>,
    events: List<TimelineEvent>,
    onBack: () -> Unit,
    onSaveEvent: (name: String, date: String, type: String) -> Unit,
    onAddMember: (name: String, relation: String, birthday: String) -> Unit,
    onVoice: () -> Unit,
    onUpdateMember: (id: Long, name: String, relation: String, birthYear: Int) -> Unit = { _, _, _, _ -> },
    onUpdateEvent: (id: String, title: String, date: String, summary: String, type: String) -> Unit = { _, _, _, _, _ -> },
    onAddMemberUI: () -> Unit = { },  // H5 打开添加成员界面
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The WebView, its clients and the bridge object are built only once, in the factory. Wrapping
    // each callback in updated state lets them read .value at call time and reach the newest
    // lambda after recomposition, instead of the one captured when the view was created.
    val backState = rememberUpdatedState(onBack)
    val saveEventState = rememberUpdatedState(onSaveEvent)
    val addMemberState = rememberUpdatedState(onAddMember)
    val voiceState = rememberUpdatedState(onVoice)
    val onUpdateMemberState = rememberUpdatedState(onUpdateMember)
    val onUpdateEventState = rememberUpdatedState(onUpdateEvent)
    val onAddMemberUIState = rememberUpdatedState(onAddMemberUI)

    // 构建传给页面的数据
    val payload = remember(members, events) {
        val fam = JSONArray()
        members.forEach { m ->
            fam.put(JSONObject().put("id", m.id).put("name", m.name).put("relation", m.relation)
                .put("birthYear", m.birthYear).put("isSelf", m.isSelf))
        }
        val ev = JSONArray()
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

        // 最近 40 条事件（按发生时间倒序）
        val recent = events.sortedByDescending { it.occurredAt }.take(40)
        recent.forEach { ev.put(JSONObject()
            .put("id", it.id)
            .put("title", it.title).put("summary", it.summary)
            .put("date", fmt.format(Date(it.occurredAt))).put("type", it.category.label)) }

        // If no member is marked isSelf, meName is an empty string. If several members are marked,
        // the first one in list order is used.
        val me = members.firstOrNull { it.isSelf }?.name ?: ""
        JSONObject().put("meName", me).put("family", fam).put("events", ev).toString()
    }
    val payloadState = rememberUpdatedState(payload)

    // 优先用应用内部文件目录的 sylavo_v6.html（大于 1000 字节），否则回退内置 assets；都失败则为 null
    val html = remember {
        runCatching {
            val local = java.io.File(context.filesDir, "sylavo_v6.html")
            if (local.exists() && local.length() > 1000) local.readText()
            else context.assets.open("sylavo_v6.html").bufferedReader().use { it.readText() }
        }.getOrNull()
    }

    // Set in the factory and read by the media picker and by dispose. It holds null once the view
    // has been destroyed.
    val webRef = remember { mutableStateOf<WebView?>(null) }
    // 文件选择回调（H5 的 input[type=file]）
    val fileCb = remember { mutableStateOf<ValueCallback<Array<Uri>>?>(null) }
    // Bridge methods and the picker's worker thread post through this handler, because WebView
    // calls and the Compose callbacks need the main thread.
    val main = remember { Handler(Looper.getMainLooper()) }
    val filePicker = androidx.activity.compose.rememberLauncherForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
    ) { res ->
        val cb = fileCb.value
        // Cleared before it is invoked, so each chooser callback is used at most once. A cancelled
        // pick has no data and passes null to the page.
        fileCb.value = null
        cb?.onReceiveValue(
            res.data?.data?.let { arrayOf(it) }
        )
    }
    // 媒体库选图：复制到本地 sylavo_media 后以 data URL 交给 KKKK.addMedia
    val mediaPicker = androidx.activity.compose.rememberLauncherForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
    ) { res ->
        val uri = res.data?.data ?: return@rememberLauncherForActivityResult
        // The view is captured when the result arrives, before the copy runs on a worker thread.
        val wv = webRef.value
        kotlin.concurrent.thread {
            val path = runCatching {
                val dir = java.io.File(context.filesDir, "sylavo_media").apply { mkdirs() }
                // Each pick is copied into a new file named from the current milliseconds, inside
                // the app's sylavo_media folder.
                val out = java.io.File(dir, "m_${System.currentTimeMillis()}")
                context.contentResolver.openInputStream(uri)?.use { inp ->
                    out.outputStream().use { inp.copyTo(it) } }
                val dataUrl = "data:image/jpeg;base64," +
                    android.util.Base64.encodeToString(out.readBytes(), android.util.Base64.NO_WRAP)
                dataUrl
            }.getOrNull()
            // Any failure in copying or encoding makes path null, and nothing reaches the page.
            // The 23-character prefix plus base64 growth of four characters per three bytes means
            // the limit accepts files of roughly 4.5 MB at most. Larger images are dropped without
            // notice.
            if (path != null && path.length < 6_000_000) {
                main.post {
                    // The value is passed as a JSON-quoted string literal, and the call runs only
                    // if the page defines KKKK.addMedia.
                    wv?.evaluateJavascript(
                        "window.KKKK && KKKK.addMedia && KKKK.addMedia(${JSONObject.quote(path)},'photo')", null)
                }
            }
        }
    }

    // dispose 时显式销毁 WebView，并清空引用
    DisposableEffect(Unit) {
        // The teardown is wrapped in runCatching so that an error during destroy cannot break
        // disposal. The reference is cleared outside it, so it is always nulled.
        onDispose {
            runCatching {
                webRef.value?.let { wv ->
                    wv.stopLoading()
                    wv.loadUrl("about:blank")
                    wv.removeAllViews()
                    wv.destroy()
                }
            }
            webRef.value = null
        }
    }

    // The container uses the same colour as the WebView's own background, set in the factory.
    Box(modifier.fillMaxSize().background(Color(0xFFF7F2EA)), contentAlignment = Alignment.TopStart) {
        if (html == null) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("页面加载失败", color = Color(0xFF2B2019))
            }
        } else {
            AndroidView(
                modifier = Modifier.fillMaxSize().statusBarsPadding(),
                factory = { ctx ->
                    WebView(ctx).apply {
                        webRef.value = this
                        // 背景：#F7F2EA（247,242,234）
                        setBackgroundColor(Color(0xFFF7F2EA).toArgb())
                        overScrollMode = WebView.OVER_SCROLL_NEVER
                        isVerticalScrollBarEnabled = false
                        settings.apply {
                            javaScriptEnabled = true
                            domStorageEnabled = true
                            allowFileAccess = true
                            allowContentAccess = true
                            useWideViewPort = true
                            loadWithOverviewMode = true
                            // A fixed 100 keeps the page's text at its CSS size, whatever the
                            // system font scale.
                            textZoom = 100
                            setSupportZoom(false)
                            // 允许无用户手势自动播放媒体
                            mediaPlaybackRequiresUserGesture = false
                        }
                        webChromeClient = object : WebChromeClient() {
                            // H5 文件选择 → 拉起系统文件选择器
                            override fun onShowFileChooser(
                                view: WebView,
                                callback: ValueCallback<Array<Uri>>,
                                params: FileChooserParams
                            ): Boolean {
                                fileCb.value = callback
                                return try {
                                    val intent = android.content.Intent(android.content.Intent.ACTION_GET_CONTENT).apply {
                                        addCategory(android.content.Intent.CATEGORY_OPENABLE)
                                        type = params.acceptTypes?.firstOrNull() ?: "*/*"
                                    }
                                    filePicker.launch(intent)
                                    true
                                } catch (e: Throwable) { false }
                            }
                            override fun onConsoleMessage(m: ConsoleMessage): Boolean {
                                Log.i("SylaVoWeb", "[v6] ${m.message()} @${m.lineNumber()}")
                                // Returning true stops the default console output, so each page
                                // message is logged once under this tag.
                                return true // 已自行记录，不再走默认输出
                            }
                        }
                        webViewClient = object : WebViewClient() {
                            // Runs after each load and injects the latest payload and the
                            // initialPage captured when the factory ran. Each page hook sits in its own try,
                            // so a parse or render error is only logged and does not stop the
                            // later steps. Both hooks receive the same parsed object.
                            override fun onPageFinished(view: WebView, url: String?) {
                                // 注入成员/事件数据
                                view.evaluateJavascript(
                                    "(function(){" +
                                    "var d=null;try{d=JSON.parse(${JSONObject.quote(payloadState.value)});}catch(e){console.log('parse:'+e.message);}" +
                                    "try{window.renderFamilyGroups&&renderFamilyGroups((d&&d.family)||[]);}catch(e){console.log('fam:'+e.message);}" +
                                    "try{window.KKKK&&KKKK.apply(d);}catch(e){console.log('apply:'+e.message);}" +
                                    "})()",
                                    null
                                )
                                // 删除 famOnlyCss 样式并清除底部留白
                                view.evaluateJavascript(
                                    "(function(){var s=document.getElementById('famOnlyCss');if(s)s.remove();document.body.style.paddingBottom='';})()",
                                    null
                                )
                                // 跳到指定页面并同步底部导航高亮
                                if (initialPage.isNotBlank()) {
                                    // The page name is JSON-quoted, so any text becomes a valid JS
                                    // string literal.
                                    view.evaluateJavascript(
                                        "try{goPage(${JSONObject.quote(initialPage)})}catch(e){}",
                                        null
                                    )
                                    // 底部导航高亮对应项（tree/gallery/home/ring）
                                    val navSub = when (initialPage) {
                                        "timeline" -> "tree"
                                        "library"  -> "gallery"
                                        "family"   -> "ring"
                                        else       -> "home"
                                    }
                                    // Example: initialPage "library" maps to "gallery". Any other
                                    // non-blank page that is not listed maps to "home".
                                    view.evaluateJavascript(
                                        "try{setV6Nav('$navSub')}catch(e){}",
                                        null
                                    )
                                }
                            }
                        }
                        // Bridge methods are called on a WebView background thread, so each one
                        // posts to main before touching callbacks or launchers. The interface is
                        // added before the load, so the first page can already see SylaVoNative.
                        addJavascriptInterface(object {
                            @JavascriptInterface fun goHome() { main.post { backState.value() } }
                            @JavascriptInterface fun voice() { main.post { voiceState.value() } }
                            @JavascriptInterface
                            fun saveEvent(name: String?, type: String?, date: String?, note: String?, person: String?) {
                                // The page's argument order is name, type, date, but the callback
                                // takes name, date, type. Note and person are not used. The call
                                // is dropped unless both name and date are non-blank.
                                val nm = name ?: ""; val d = date ?: ""
                                if (nm.isNotBlank() && d.isNotBlank()) main.post { saveEventState.value(nm, d, type ?: "") }
                            }
                            @JavascriptInterface
                            fun addMember(name: String?, relation: String?, birthday: String?, note: String?) {
                                val nm = name ?: ""
                                // A blank or null name returns early. A null relation or birthday
                                // becomes an empty string.
                                if (nm.isBlank()) return
                                main.post { addMemberState.value(nm, relation ?: "", birthday ?: "") }
                            }
                            @JavascriptInterface
                            fun updateEvent(id: String?, title: String?, date: String?, summary: String?, type: String?) {
                                val eid = id ?: ""
                                val t = title ?: ""
                                val d = date ?: ""
                                // Id, title and date must all be non-blank, while summary and type
                                // default to empty strings.
                                if (eid.isNotBlank() && t.isNotBlank() && d.isNotBlank()) {
                                    main.post { onUpdateEventState.value(eid, t, d, summary ?: "", type ?: "") }
                                }
                            }
                            @JavascriptInterface
                            fun updateMember(id: String?, name: String?, relation: String?, birthYear: Int) {
                                // The id comes from the page as a string: "12" becomes 12L. A null
                                // or non-numeric id returns without a callback.
                                val mid = id?.toLongOrNull() ?: return
                                val nm = name ?: ""
                                if (nm.isBlank()) return
                                main.post { onUpdateMemberState.value(mid, nm, relation ?: "", birthYear) }
                            }
                            // 拉起系统图片选择
                            @JavascriptInterface
                            fun pickMedia() {
                                // The launch is posted to main and wrapped in runCatching, so a
                                // failed launch is ignored.
                                main.post {
                                    runCatching {
                                        val intent = android.content.Intent(android.content.Intent.ACTION_GET_CONTENT).apply {
                                            addCategory(android.content.Intent.CATEGORY_OPENABLE)
                                            type = "image/*"
                                        }
                                        mediaPicker.launch(intent)
                                    }
                                }
                            }
                            // 分享/导出 → 系统分享面板
                            @JavascriptInterface
                            fun share(text: String?) {
                                val t = text ?: ""
                                main.post {
                                    runCatching {
                                        val send = android.content.Intent(android.content.Intent.ACTION_SEND).apply {
                                            type = "text/plain"
                                            putExtra(android.content.Intent.EXTRA_SUBJECT, "小禾家族档案导出")
                                            putExtra(android.content.Intent.EXTRA_TEXT, t)
                                        }
                                        // The new-task flag lets startActivity work from the
                                        // composition's context even when it is not an Activity.
                                        // runCatching swallows a failure such as having no app to
                                        // share to.
                                        context.startActivity(
                                            android.content.Intent.createChooser(send, "导出家族档案")
                                                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                                        )
                                    }
                                }
                            }
                            // H5 打开添加成员界面
                            @JavascriptInterface
                            fun openAddMember() { main.post { onAddMemberUIState.value() } }
                            @JavascriptInterface
                            fun back() { main.post { backState.value() } }
                        }, "SylaVoNative")
                        // Loads the HTML string directly with no base URL, after the clients and
                        // the bridge are in place.
                        loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
                    }
                }
            )
        }
    }
}
