/*
 * Shows a bottom sheet where the user speaks one sentence about a relative; the sentence is parsed
 * into name, relation and birth fields that stay editable before saving. The voice result runs
 * parsePerson and fills the remembered field states, and the hint line tells the user what
 * happened. Confirming builds a MemberEntity, using parseYear for the numeric year and
 * normalizeBirth for the date text. A coroutine from the composition scope then upserts it through
 * the member DAO and reports the name to onSaved.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.ui.components.rememberVitalsVoice
import com.dorrotix.app.ui.screens.sylavo.Paper

import kotlinx.coroutines.launch

/**
 * 家人语音添加：点「说一句」→ 语音说出关系、姓名、年份 → 解析姓名/关系/年份（可改，确认后存）。
 */
@Composable
fun FamilyVoiceAddSheet(
    onDismiss: () -> Unit,
    onSaved: (String) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var name by remember { mutableStateOf("") }
    var relation by remember { mutableStateOf("") }
    var birth by remember { mutableStateOf("") }
    var heard by remember { mutableStateOf("") }
    var hint by remember { mutableStateOf("说一句：这是我爸，叫张建华，1958 年生") }
    var saved by remember { mutableStateOf(false) }

    // The fields are overwritten only when a name was parsed, so a failed retry keeps earlier
    // values while the hint echoes the transcript. Voice errors replace the hint text directly.
    val voice = rememberVitalsVoice(onResult = { transcript ->
        heard = transcript
        val p = parsePerson(transcript)
        if (p.name.isNotBlank()) {
            name = p.name; relation = p.relation; birth = p.birth
            hint = "请核对：是不是这个人？"
        } else {
            hint = "您说的是「$transcript」吗？我没听清名字，再说一次"
        }
    }, onError = { hint = it })

    // The full-screen dimmed backdrop dismisses the sheet on any tap that reaches it.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.42f))
            .clickable(onClick = onDismiss),
    ) {
        // imePadding keeps the sheet and its text fields above the on-screen keyboard.
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(Brush.verticalGradient(listOf(Paper.bgTop, Paper.bg)), RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                .clickable(enabled = false) {}
                .imePadding()
                .padding(horizontal = 20.dp)
                .padding(top = 18.dp, bottom = 22.dp),
        ) {
            Text("语音添加家人", color = Paper.ink, fontSize = 19.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(4.dp))
            Text(hint, color = Paper.ink3, fontSize = 14.sp)
            Spacer(Modifier.height(12.dp))

            Field(name, "姓名") { name = it }
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                Field(relation, "关系（爸/妈/爷爷…）", Modifier.weight(1f)) { relation = it }
                Field(birth, "出生（1958 或 1958-03-02）", Modifier.weight(1f)) { birth = it }
            }
            Spacer(Modifier.height(12.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                Pill("说一句", primary = true) { voice.start() }
                // The label follows voice.listening, but the tap always calls stop, whether or not
                // recording is active.
                Pill(if (voice.listening) "录音中…点这里结束" else "说完了", primary = false) { voice.stop() }
            }
            Spacer(Modifier.height(12.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                Pill("取消", primary = false, modifier = Modifier.weight(1f)) { onDismiss() }
                Pill("确认添加", primary = true, modifier = Modifier.weight(1f)) {
                    // A blank name stops here with a hint, so no entity is built or stored.
                    if (name.isBlank()) { hint = "还没有名字，先说一句或者填一下"; return@Pill }
                    scope.launch {
                        val m = MemberEntity(
                            name = name.trim(),
                            relation = relation.trim(),
                            birthYear = parseYear(birth),
                            birthDate = normalizeBirth(birth),
                        )
                        // runCatching absorbs any exception from the upsert, so saved is set and
                        // onSaved runs whether or not the write succeeded.
                        runCatching { AppDatabase.getInstance(context).memberDao().upsert(m) }
                        saved = true
                        onSaved(m.name)
                    }
                }
            }
            // The fields are not cleared after a save, so confirming again upserts the same
            // values.
            if (saved) {
                Spacer(Modifier.height(8.dp))
                Text("已加进族谱，可以继续添加下一位。", color = Paper.ink3, fontSize = 13.5.sp)
            }
        }
    }
}

@Composable
private fun Field(value: String, hint: String, modifier: Modifier = Modifier, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = value, onValueChange = onChange, modifier = modifier.fillMaxWidth(),
        textStyle = TextStyle(color = Paper.ink, fontSize = 15.sp),
        placeholder = { Text(hint, color = Paper.ink3, fontSize = 14.sp) },
        singleLine = true, shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = Paper.gold, unfocusedBorderColor = Paper.line,
            focusedContainerColor = Paper.card, unfocusedContainerColor = Paper.card));
}

@Composable
private fun Pill(text: String, primary: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The 999.dp corner radius turns any height into a full capsule. Non-primary pills use a
    // two-stop gradient of one colour, which paints a flat card fill.
    Text(
        text,
        modifier = modifier
            .background(if (primary) Brush.linearGradient(listOf(Paper.goldLight, Paper.gold)) else Brush.linearGradient(listOf(Paper.card, Paper.card)), RoundedCornerShape(999.dp))
            .border(0.5.dp, Paper.line, RoundedCornerShape(999.dp))
            .clickable(onClick = onClick).padding(vertical = 12.dp),
        color = if (primary) Paper.goldInk else Paper.ink3, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center,
    )
}

/**
 * Order matters because parsePerson takes the first listed word found anywhere in the text. For
 * 我爸爸王强, 爸爸 matches before 爸, so the remaining text is 王强 rather than 爸王强.
 */
private val relationWords = listOf(
    "爸爸","父亲","爸","妈妈","母亲","姨妈","妈","爷爷","奶奶","外公","外婆","姥姥","姥爷",
    "儿子","女儿","哥哥","姐姐","弟弟","妹妹","妻子","老婆","丈夫","老公","叔叔","伯伯",
    "姑姑","舅舅",
)

/** 解析一句话：关系词 + 「叫/名字是」后的 2-4 字，再取年份与月日。 */
private fun parsePerson(raw: String): Person {
    // Spaces are removed first so spoken output like 张 建 华 or 1958 年 still matches the patterns
    // below.
    val t = raw.replace(" ", "")
    val rel = relationWords.firstOrNull { t.contains(it) }.orEmpty()
    // This takes the 2–4 Chinese characters after a naming cue. In 这是我爸，叫张建华，1958年生 the match
    // stops at the comma, giving 张建华.
    var name = Regex("(?:叫|名字是|名字叫|名叫)([\u4e00-\u9fa5]{2,4})").find(t)?.groupValues?.get(1).orEmpty()
    // 没有「叫…」时，取关系词后紧跟的 2-4 字
    if (name.isEmpty() && rel.isNotEmpty()) {
        // The fallback takes the text after the first occurrence of the relation word, skips one
        // optional 的 or comma, and then reads 2–4 characters. For 我妈王芳 this yields 王芳.
        name = Regex("^[的，,]?([\u4e00-\u9fa5]{2,4})").find(t.substringAfter(rel, ""))?.groupValues?.get(1).orEmpty()
    }
    // The year is the first four-digit run starting with 19 or 20, found anywhere in the sentence.
    val year = Regex("(19|20)[0-9]{2}").find(t)?.value.orEmpty()
    val md = Regex("[0-9]{1,2}月[0-9]{1,2}").find(t)?.value.orEmpty()
    // The month-day 3月2 becomes 3-2, giving 1958-3-2. Without a year, birth stays empty even if a
    // month and day were heard.
    val birth = if (year.isNotBlank()) (if (md.isBlank()) year else "$year-${md.replace("月","-").replace("日","")}") else ""
    return Person(name, rel, birth)
}

/**
 * This returns 0 when no 19xx or 20xx year is present. For example, 1958-03-02 gives 1958.
 */
private fun parseYear(b: String): Int = Regex("(19|20)[0-9]{2}").find(b)?.value?.toIntOrNull() ?: 0

/** "1958" / "1958年3月2日" → "1958" / "1958-3-2"；空则空。 */
private fun normalizeBirth(b: String): String {
    val s = b.trim()
    if (s.isEmpty()) return ""
    // Trailing dashes are trimmed so 1958年 becomes 1958, not 1958-. Digits are not zero-padded, so
    // 1958-03-02 passes through unchanged.
    return s.replace('年', '-').replace('月', '-').replace("日", "").trimEnd('-')
}
