/*
 * Runs MainActivity through LaunchedAppTest, using a setup block that records consent and a
 * signed-in phone session, drops the cached view-model factory, and empties every Room table. The
 * hub and year pages are WebViews whose script does not run here. hub() therefore finds the page's
 * registered bridge object and calls its methods by reflection, as the script would. Each test
 * then drives the native Compose pages those calls open and checks on-screen text or the database.
 * compose, waitForText and signIn come from the base class.
 */
package com.dorrotix.app.ui.screens.sylavo

import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.dorrotix.app.LaunchedAppTest
import kotlinx.coroutines.flow.first
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Signed in with consent given, so MainActivity opens on the shell's hub. */
@RunWith(RobolectricTestRunner::class)
class SylaVoRootTest : LaunchedAppTest({
    setPrivacyAgreed(true)
    setLoggedIn(true, method = "phone", phone = "13900003333", token = "tk_none")
    // Kept per JVM, not per test: the view-model factory (with the first test's Application) and Room's instance.
    androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    /**
     * This runs on Dispatchers.IO because Room's clearAllTables refuses to run on the main thread.
     */
    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { com.dorrotix.app.data.local.AppDatabase.getInstance(androidx.test.core.app.ApplicationProvider.getApplicationContext()).clearAllTables() }
}) {
    /** Calls the SylaVoBridge of the page shown (the hub, or its year page) as its script does (Robolectric's WebView runs no JS). */
    fun hub(method: String, vararg args: String) {
        // Every argument is a String, so the method is looked up with that many String parameters.
        // hub("lookBack") therefore looks for a method with no parameters.
        val types = args.map { String::class.java }.toTypedArray()
        // This walks the view tree depth first, collecting the object that each WebView registered
        // as "SylaVoBridge" and recursing into the children of every ViewGroup.
        fun bridges(v: View): List<Any> = listOfNotNull((v as? WebView)?.let { shadowOf(it).getJavascriptInterface("SylaVoBridge") }) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { bridges(g.getChildAt(it)) } } ?: emptyList())
        // The first bridge that has a method with this name and parameter count wins. This is how
        // a call reaches the year page's bridge rather than the hub's.
        fun target() = bridges(compose.activity.window.decorView).firstOrNull { b -> runCatching { b.javaClass.getMethod(method, *types) }.isSuccess }
        // Up to 10 s is allowed for a page offering that method to be attached.
        compose.waitUntil(10_000) { target() != null }
        val bridge = target()!!
        // isAccessible lets the call go through even when the bridge class itself is not public.
        bridge.javaClass.getMethod(method, *types).apply { isAccessible = true }.invoke(bridge, *args)
        // Idling the main looper runs whatever the bridge call queued there, such as opening a
        // page, before the test's next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    // Types into the only editable node on screen, so it fails if the screen shows none or
    // several.
    fun type(text: String) = compose.onNode(hasSetTextAction()).performTextInput(text)

    @Test
    fun aNoteSavedFromTheCommandSheetFallsInTheYearItNamesAndTakesAComment() {
        hub("navigate", "timeline")
        compose.onNodeWithText("记录今天").performClick()
        type("1978年爷爷参军")
        compose.onNodeWithText("交给小顺").performClick()
        waitForText("1978年爷爷参军")
        compose.onNodeWithText("1978").assertExists()   // under its year, not this one
        compose.onNodeWithText("交给小顺").assertDoesNotExist()
        // The first node with the note's text is clicked to open the note, where a comment can be
        // typed.
        compose.onAllNodes(hasText("1978年爷爷参军"))[0].performClick()
        type("好记性")
        compose.onNodeWithText("发送").performClick()
        // The comment is listed with the signed-in phone number as its author prefix.
        waitForText("13900003333：好记性")
    }

    @Test
    fun vitalsSaidInTheCommandSheetAreLoggedOnTheTimeline() {
        hub("navigate", "timeline")
        compose.onNodeWithText("记录今天").performClick()
        type("血压 120 80")
        compose.onNodeWithText("交给小顺").performClick()
        // Vitals go to a confirmation sheet rather than straight onto the timeline.
        waitForText("记一组生理指标")
        compose.onNodeWithText("记下").performClick()
        // The test waits for the sheet to close before looking for the logged entry.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("记一组生理指标")).fetchSemanticsNodes().isEmpty() }
        // Typed as "120 80", the reading is shown as "120/80 mmHg".
        waitForText("血压 120/80 mmHg")
    }

    @Test
    fun clearingAllRecordsFromSettingsRemovesThePhotosAndSignsOut() {
        // A photo is picked first so that there is an album folder for the clearing to remove.
        val album = pickPhoto()
        // list() gives null while the folder does not exist, hence orEmpty.
        compose.waitUntil(10_000) { album.list().orEmpty().isNotEmpty() }
        hub("navigate", "settings")
        compose.onNodeWithText("删除本机全部记录").performScrollTo().performClick()
        compose.onNodeWithText("清空并退出").performClick()
        // Waiting for text from the sign-in screen shows that the session was ended.
        waitForText("获取验证码")
        // The folder itself must be gone, not just emptied.
        org.junit.Assert.assertFalse(album.exists())
    }

    @Test
    fun aMemoAddedShowsInTheMemoPage() {
        hub("record", "memo")
        compose.onNodeWithText("＋ 写一条备忘").performClick()
        type("周五给妈买药")
        compose.onNodeWithText("保存").performClick()
        // The count is exactly 1 because the setup block cleared every table before this test.
        waitForText("还有 1 件没做")
        compose.onNodeWithText("周五给妈买药").assertExists()
    }

    /** Adds [name] as [relation], born 1958, from the family page, and waits for its card there. */
    private fun addMember(name: String, relation: String) {
        // The test's dispatcher resumes the sheet's save on Room's thread: give it a looper for the toast.
        ArchTaskExecutor.getInstance().setDelegate(object : DefaultTaskExecutor() {
            // Looper.prepare throws if called twice on the same thread, so a disk-IO thread gets a
            // looper only the first time one of its tasks runs.
            override fun executeOnDiskIO(r: Runnable) = super.executeOnDiskIO { if (Looper.myLooper() == null) Looper.prepare(); r.run() }
        })
        hub("navigate", "family")
        // The first "更多 ›" opens the add sheet. The three text fields are then filled by position,
        // in the order name, relation, birth year.
        compose.onAllNodes(hasText("更多 ›"))[0].performClick()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(name)
        compose.onAllNodes(hasSetTextAction())[1].performTextInput(relation)
        compose.onAllNodes(hasSetTextAction())[2].performTextInput("1958")
        compose.onNodeWithText("确认添加").performClick()
        // The member's card line joins the relation and the year, for example "爸爸 · 1958".
        waitForText("$relation · 1958")
    }

    private fun addMemberAndOpenProfile(name: String) {
        addMember(name, "爸爸")
        // Clicking the name opens the member's profile, and its edit button shows the profile has
        // loaded.
        compose.onNodeWithText(name).performScrollTo().performClick()
        waitForText("编辑资料")
    }

    @Test
    fun aMemberAddedShowsInTheTreeAndItsProfileTakesANote() {
        addMemberAndOpenProfile("张建华")
        // performScrollToNode scrolls the first scrollable container until the node is composed. A
        // lazy list may not have composed "记录" yet, so performScrollTo could not reach it.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("记录"))
        compose.onNodeWithText("记录").performClick()
        type("爸爸年轻时在船厂上班")
        compose.onNodeWithText("Save").performClick()
        waitForText("爸爸年轻时在船厂上班")
        // The Save button disappearing shows the note editor has closed.
        compose.onNodeWithText("Save").assertDoesNotExist()
    }

    @Test
    fun aQuestionFromTheHubGetsTheModelsReply() {
        hub("qa", "讲讲老家")
        waitForText("收到：讲讲老家")
    }

    @Test
    fun aFamilyCreatedFromTheFamilyHubShowsItsInviteCode() {
        // The session stored at setup is replaced with a token issued by the stub server, so the
        // family requests carry a token that server gave out.
        val r = signIn("13900003333")
        kotlinx.coroutines.runBlocking {
            // The arguments are, in order: logged in, method, an empty string, phone, token.
            com.dorrotix.app.data.SettingsDataStore(compose.activity).setLoggedIn(true, "phone", "", "13900003333", r.token)
        }
        hub("navigate", "family")
        compose.onNodeWithText("家庭").performClick()
        compose.onNodeWithText("创建家庭").performClick()
        type("老张家")
        compose.onNodeWithText("创建").performClick()
        // The test waits for the view model to hold the family, so reading inviteCode further down
        // does not hit null.
        compose.waitUntil(10_000) { compose.activity.viewModel.myFamily.value != null }
        compose.onNodeWithText("老张家").performClick()
        waitForText("邀请码：" + compose.activity.viewModel.myFamily.value!!.inviteCode)
    }

    /** Presses the hub's photo button and answers the picker with a small file; returns the album folder. */
    private fun pickPhoto(): java.io.File {
        hub("record", "photo")
        // The file holds three arbitrary bytes. Only its arrival in the album is checked, not its
        // contents.
        val picked = java.io.File(compose.activity.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val activity = shadowOf(compose.activity)
        // Answers the picker intent that the hub started with RESULT_OK and the file's URI, as a
        // picker app would.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK,
            android.content.Intent().setData(android.net.Uri.fromFile(picked)))
        // Returns the folder without waiting for the copy, so callers must poll it.
        return java.io.File(compose.activity.filesDir, "album")
    }

    @Test
    fun aPhotoPickedFromTheHubIsCopiedIntoTheAppAndShowsOnTheTimeline() {
        val album = pickPhoto()
        hub("navigate", "timeline")
        waitForText("拍了一张照片")
        // list() gives null if the folder was never created, so the !! fails the test in that
        // case.
        org.junit.Assert.assertTrue(album.list()!!.isNotEmpty())
    }

    @Test
    fun aMemberEditedInTheDialogShowsOnTheProfileAndABlankNameKeepsTheOldOne() {
        addMemberAndOpenProfile("李卫东")
        compose.onNodeWithText("编辑资料").performClick()
        // The name field is cleared and the dialog saved. The assertion further down expects the
        // old name to survive this.
        compose.onNode(hasSetTextAction() and hasText("姓名")).performTextClearance()
        compose.onNode(hasSetTextAction() and hasText("出生日期")).performTextInput("1958-05-01")
        compose.onNodeWithText("保存").performClick()
        waitForText("1958-05-01")
        compose.onNodeWithText("李卫东").assertExists()
        compose.onNodeWithText("编辑资料").performClick()
        // A non-blank replacement does change the name.
        compose.onNode(hasSetTextAction() and hasText("姓名")).performTextReplacement("李卫国")
        compose.onNodeWithText("保存").performClick()
        waitForText("李卫国")
    }

    @Test
    fun aNoteAddedToAMemberIsListedAndADeletedOneIsGone() {
        addMemberAndOpenProfile("王桂兰")
        compose.onNodeWithText("编辑资料").performClick()
        compose.onNodeWithText("＋ 添加笔记").performScrollTo().performClick()
        compose.onNode(hasSetTextAction() and hasText("标题")).performTextInput("船厂的老照片")
        compose.onNodeWithText("保存笔记").performScrollTo().performClick()
        waitForText("船厂的老照片")
        // The first "删除" on the page deletes the note that was just added.
        compose.onNodeWithText("删除").performScrollTo().performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("船厂的老照片")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun aDeletedMemberIsGoneFromTheFamilyPage() {
        addMemberAndOpenProfile("赵国强")
        compose.onNodeWithText("编辑资料").performClick()
        compose.onNodeWithText("删除成员").performScrollTo().performClick()
        compose.onNodeWithText("确认删除").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("赵国强")).fetchSemanticsNodes().isEmpty() }
        // The family page is still showing after the member is deleted.
        compose.onAllNodes(hasText("更多 ›"))[0].assertExists()
    }

    @Test
    fun theHubsTimelineAndStoriesButtonsOpenThosePages() {
        // The script that would call navigate does not run here, so the test at least checks that
        // the shipped hub page has buttons aimed at both targets.
        val page = compose.activity.assets.open("sylavo_home.html").reader().readText()
        org.junit.Assert.assertTrue(page.contains("data-nav=\"timeline\"") && page.contains("data-nav=\"stories\""))
        hub("navigate", "timeline")
        waitForText("时间轴")
        // Going back returns to the hub, whose bridge the next hub() call needs.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        hub("navigate", "stories")
        waitForText("长辈故事")
    }

    @Test
    fun theHubsYearPageLooksBackYearByYear() {
        hub("navigate", "hero")
        hub("lookBack")   // the year page's own bridge
        waitForText("时间轴")
    }

    @Test
    fun aMemoryRecordedFromTheYearPageOpensFromIt() {
        hub("navigate", "hero")
        hub("recordToday")
        type("1978年爷爷参军")
        compose.onNodeWithText("交给小顺").performClick()
        val dao = com.dorrotix.app.data.local.AppDatabase.getInstance(compose.activity).lifeTimelineDao()
        // The DAO is read on Dispatchers.IO to keep Room work off the main thread.
        fun ids() = kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { dao.observeRecent().first().map { it.id } }
        compose.waitUntil(10_000) { ids().isNotEmpty() }
        // Pressed again until the page's list has caught up with the database.
        compose.waitUntil(10_000) { hub("openEvent", ids().first()); compose.onAllNodes(hasText("改一改")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aMemberAddedAsAWifeShowsOnTheFamilyPage() = addMember("李秀兰", "妻子")

    @Test
    fun theHubsSampleButtonFillsAnEmptyTimelineOnce() {
        org.junit.Assert.assertTrue(compose.activity.assets.open("sylavo_home.html").reader().readText().contains("data-nav=\"seed\""))
        val dao = com.dorrotix.app.data.local.AppDatabase.getInstance(compose.activity).lifeTimelineDao()
        // The count is read on Dispatchers.IO, like the other direct DAO reads.
        fun count() = kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { dao.count() }
        hub("navigate", "seed")
        compose.waitUntil(10_000) { count() > 0 }
        // The count after the first seeding is kept so the final assertion can show that the
        // second press added nothing.
        val seeded = count()
        hub("navigate", "timeline")
        waitForText("春节团圆")
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        hub("navigate", "seed")
        hub("navigate", "timeline")   // the hub is back once the seed page is done
        waitForText("春节团圆")
        org.junit.Assert.assertEquals(seeded, count())
    }
}
