/*
 * The member header pieces MemberProfilePage calls: a round avatar (the member's photo when one
 * is saved, else the emoji) and the relation, age and years labels taken from the member record.
 */
package com.dorrotix.app.sylavo.familyui

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.data.local.entity.MemberEntity

@Composable
fun FamilyAvatar(member: MemberEntity, size: Dp) {
    val photo = remember(member.avatarPath) {
        member.avatarPath.takeIf { it.isNotBlank() }?.let { BitmapFactory.decodeFile(it) }?.asImageBitmap()
    }
    Box(Modifier.size(size).clip(CircleShape).background(PPurpleSoft), contentAlignment = Alignment.Center) {
        if (photo != null) Image(photo, member.name, Modifier.size(size), contentScale = ContentScale.Crop)
        else Text(member.emoji, fontSize = (size.value / 2.5f).sp)
    }
}

/** 关系：本人显示“我”，否则为关系，没填关系时为空。 */
val MemberEntity.displayRelationship: String get() = if (isSelf) "我" else relation

/** 年龄（在世且有出生年时），如 “64 岁”；否则为空。 */
val MemberEntity.ageLabel: String get() = if (deceased) "" else ageIn()?.let { "$it 岁" } ?: ""

/** 生卒年，见 MemberEntity.lifeSpan。 */
val MemberEntity.yearsText: String get() = lifeSpan()
