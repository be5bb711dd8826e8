/*
 * Gives composable UI code one place to get the app's vector icons as ImageVector values, each
 * backed by an ic_xs_ drawable resource. Every member is a getter, not a stored value, so the
 * object holds no state and each read resolves its resource in the calling composition. Callers
 * read a property such as XsIcons.home inside a composable and pass the result to an icon or image
 * composable. No call order is needed beyond being in composition.
 */
package com.dorrotix.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.dorrotix.app.R

/**
 * A singleton object gives call sites a short, fixed namespace. Since nothing is stored, there is
 * nothing to set up or reset, and reads from different composables do not affect one another.
 */
object XsIcons {
    val life: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_life)
    val memory: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_memory)
    val remind: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_remind)
    val family: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_family)
    val mood: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_mood)
    val social: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_social)
    val diet: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_diet)
    val health: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_health)
    /**
     * Each drawable referenced here must be a vector drawable. R.drawable ids are checked at
     * compile time, so a missing file breaks the build. A file that exists but is not vector XML
     * only fails when its getter is first composed.
     */
    val photo: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_photo)
    val profile: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_profile)
    val privacy: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_privacy)
    val notify: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_notify)
    val settings: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_settings)
    val feedback: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_feedback)
    val trend: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_trend)
    val home: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_home)
    val folder: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_folder)
    val heart: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_heart)
    /**
     * mood1 to mood5 are a numbered run of separate resources with no lookup by index. Choosing
     * one from a number therefore takes a when over these five properties, and a number outside 1
     * to 5 has no icon.
     */
    val mood1: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_mood1)
    val mood2: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_mood2)
    val mood3: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_mood3)
    val mood4: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_mood4)
    val mood5: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_mood5)
    val chevron: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_chevron)
    val menu: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_menu)
    val mic: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_mic)
    val send: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_send)
    val back: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_back)
    val shield: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_shield)
    val check: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_check)
    val plus: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_plus)
    val minus: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_minus)
    val sparkle: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_sparkle)
    val warning: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_warning)
    val note: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_note)
    val book: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_book)
    val volume: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_volume)
    val save: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_save)
    val share: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_share)
    val copy: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_copy)
    val camera: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_camera)
    val download: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_download)
    val trash: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_trash)
    val watch: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_watch)
    val scale: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_scale)
    val drop: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_drop)
    val star: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_star)
    val user: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_user)
    /**
     * Multiword names follow a fixed pattern: the camelCase property userPlus reads
     * ic_xs_user_plus, just as checkCircle reads ic_xs_check_circle. Keep that pattern when adding
     * icons so property names and drawable files stay easy to match.
     */
    val userPlus: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_user_plus)
    val gift: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_gift)
    val cake: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_cake)
    val key: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_key)
    val moon: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_moon)
    val screenshot: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_screenshot)
    val info: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_info)
    val trophy: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_trophy)
    val devices: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_devices)
    val pencil: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_pencil)
    val article: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_article)
    val checkCircle: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_check_circle)
    val history: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_history)
    val mail: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_mail)
    val flower: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_flower)
    /**
     * Adding an icon takes both an ic_xs_ vector drawable and one getter line here. Renaming a
     * property changes every call site, while renaming the drawable only needs this one reference
     * updated.
     */
    val logout: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_logout)

    val elder: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_elder)
    val phone: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_phone)
    val chat: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_chat)
    val coffee: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_coffee)
    val bowl: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_bowl)
    /**
     * Remove an entry such as this one only once no composable reads it, since the compiler will
     * flag every remaining call site. The drawable can then be deleted if nothing else references
     * R.drawable.ic_xs_pot.
     */
    val pot: ImageVector @Composable get() = ImageVector.vectorResource(R.drawable.ic_xs_pot)
}

/*
 * Lets composables turn an integer mood rating into its face icon from XsIcons.
 */
/**
 * 心情五态的表情态 ImageVector。
 * 1..5 依次对应 mood1..mood5，其余取值回落到 mood3。
 */
@Composable
fun xsMoodVector(mood: Int): ImageVector = when (mood) {
    // No input throws, so a rating of 0 or 7 still shows the middle face.
    1 -> XsIcons.mood1; 2 -> XsIcons.mood2; 3 -> XsIcons.mood3
    4 -> XsIcons.mood4; 5 -> XsIcons.mood5; else -> XsIcons.mood3
}
