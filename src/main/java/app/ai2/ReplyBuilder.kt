/*
 * A single function object whose work depends on kind. Kind 0 appends text to a ChatEntry's
 * content. Kind 1 finalizes an entry. Kind 2 runs text as SQL on a SupportSQLiteDatabase and
 * returns null. Any other kind returns text.substring of an IntRange, whose end is inclusive, so
 * 0..2 gives the first three characters. The secondary constructor ignores its view model and
 * fixes kind 1. The argument must match what the kind expects, or the cast throws
 * ClassCastException.
 */
package app.ai2

import androidx.sqlite.db.SupportSQLiteDatabase

class ReplyBuilder(
    private val text: String,
    private val kind: Int
) : (Any?) -> Any? {

    constructor(viewModel: ChatViewModel2, text: String) : this(text, 1)

    override fun invoke(o: Any?): Any? {
        return when (kind) {
            // Appends a streamed chunk to the message
            0 -> {
                val entry = o as ChatEntry
                entry.copy(content = entry.content + text)
            }
            // Finishes the message; when nothing arrived, a canned local reply is picked by keyword
            1 -> {
                val entry = o as ChatEntry
                // The fallback runs only when content is empty or whitespace. Otherwise the
                // content is kept and only refused is cleared.
                if (entry.content.isBlank()) {
                    val s = text.trim()
                    // Branches are checked top to bottom, so text that matches several keyword
                    // groups gets the reply of the first group it matches.
                    val content = when {
                        s.contains("爷爷") || s.contains("姥爷") || s.contains("生平") -> "听到你想整理爷爷的生平，真是一件温暖的事。\n\n你可以把记忆里关于他的片段讲给我：出生年代、家乡、工作、爱好、对家人说过的话……我会帮你按时间线串成一篇可以传下去的文字。"
                        s.contains("妈妈") || s.contains("母亲") || s.contains("往事") || s.contains("润色") -> "妈妈讲的那段往事，值得被好好记下来。\n\n你可以把原话告诉我，我会保留她的语气和细节，把口语整理成更通顺的文字，但不会丢掉那份温度。"
                        s.contains("外婆") || s.contains("奶奶") || s.contains("纪念") || s.contains("悼") -> "想为外婆写一段纪念文字，这份心意本身就很重。\n\n你可以告诉我她的名字、你们之间最难忘的瞬间，或者一句她常说的话。我会用克制的语言写出来，不夸张，但足够真诚。"
                        s.contains("家风") || s.contains("家训") || s.contains("寄语") -> "家风是家里最宝贵的东西。\n\n你可以说说家里长辈常念叨的道理、家族里代代相传的习惯，我帮你整理成一段能给晚辈读的家风寄语。"
                        s.contains("你好") || s.contains("嗨") || s.contains("在吗") -> "你好呀，我是家族记忆助手「小忆」💛\n\n你可以把家人的故事讲给我，我来帮你整理生平、润色往事、写纪念文字。想从哪里开始？"
                        else -> "嗯，我记下了。\n\n你可以再多讲一些细节——比如具体的事、当时的场景、家人的原话，这样我整理出来的文字会更有画面感。"
                    }
                    // Both notice lines are always appended, and sources is replaced with a single
                    // local-mode label.
                    entry.copy(
                        content = content + "\n\n（当前为本地演示模式，正式 AI 服务接入后回复将更细腻）" + "\n\n（AI 服务暂不可用，已切换本地演示）",
                        sources = listOf("本地演示模式"),
                        refused = false
                    )
                } else entry.copy(refused = false)
            }
            2 -> {
                (o as SupportSQLiteDatabase).execSQL(text)
                null
            }
            else -> text.substring(o as IntRange)
        }
    }
}
