/*
 * Maps a reaction to its authorName and serves as the transform when author names are joined into
 * a reaction summary.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.data.local.entity.MemoryReactionEntity

/** 反应汇总：取作者名。 */
internal object ReactionAuthorName : (MemoryReactionEntity) -> CharSequence {
    override fun invoke(reaction: MemoryReactionEntity): CharSequence = reaction.authorName
}
