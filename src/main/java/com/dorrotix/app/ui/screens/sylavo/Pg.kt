/*
 * Page keys for SylaVo navigation; internal, so SylaVoRoot and its page lambdas in this package can refer to it.
 */
package com.dorrotix.app.ui.screens.sylavo

/** SylaVo 工作台的可导航页。 */
internal enum class Pg {
    HUB, HERO, JUMP, FOCUS, GALLERY, FAMILY, LIBRARY, SETTINGS,
    DETAIL, TREE, RING, RING_EDIT, MEMBER, CHAT, POLICY, MEMO, STORIES, SEED,
    BOARD_REC, BOARD_UND, BOARD_SRV, ADD_PERSON
}
