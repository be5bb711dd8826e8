/*
 * Turns one entry of reaction key to reaction list into a line: author names joined by 、, then a
 * space, then the glyph for that key.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.data.local.entity.MemoryReactionEntity

/** 反应汇总：作者名以「、」连接，后接该反应的符号。 */
internal object ReactionSummary : (Map.Entry<String, List<MemoryReactionEntity>>) -> CharSequence {
    /**
     * For authors A and B under key k the result is "A、B " followed by glyph(k); an empty list
     * gives just a space and the glyph.
     */
    override fun invoke(ent: Map.Entry<String, List<MemoryReactionEntity>>): CharSequence =
        ent.value.joinToString(separator = "、", transform = ReactionAuthorName) +
            " " + MemoryReactionEntity.glyph(ent.key)
}
