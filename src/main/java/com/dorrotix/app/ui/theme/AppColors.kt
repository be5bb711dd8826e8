/*
 * App-wide light palette as plain Color constants, plus reserved dark tokens and debug banner
 * colours. Most "alias" entries are duplicate literals, not references. For example, ink repeats
 * textPrimary's value, so editing one leaves its twin unchanged. Only cardShadowColor and
 * buttonShadowColor read other fields, so they follow those fields when they change. Several
 * groups (danger, the categories, the dark tokens) come as matched sets and are meant to be picked
 * together.
 */
package com.dorrotix.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * 全站浅色调色板（另含暗色预留 token 与调试横幅用色）。
 */
object AppColors {
    /** 全站底色。 */
    val bgMain: Color = Color(0xFFF7F2E9)
    /**
     * Top stop of the background gradient; bgGradBottom below has the same literal as bgMain.
     */
    val bgGradTop: Color = Color(0xFFFBF7F0)
    val bgGradBottom: Color = Color(0xFFF7F2E9)
    /** 节标题区底。 */
    val bgSection: Color = Color(0xFFF2EADD)
    /**
     * bgCard, cardBg and surface are three separate white literals, and changing one does not
     * change the others.
     */
    val bgCard: Color = Color(0xFFFFFFFF)
    /** 卡片底。 */
    val cardBg: Color = Color(0xFFFFFFFF)
    val surface: Color = Color(0xFFFFFFFF)
    /** 卡片描边。 */
    val border: Color = Color(0xFFE6DBCB)
    val divider: Color = Color(0xFFEFE5D6)
    /** 轨道底。 */
    val trackBg: Color = Color(0xFFE7DCCC)
    /**
     * Same literal as trackBg, kept as its own constant.
     */
    val progressBg: Color = Color(0xFFE7DCCC)

    val textPrimary: Color = Color(0xFF2B2019)
    /** textPrimary 的同义别名。 */
    val ink: Color = Color(0xFF2B2019)
    val textSecondary: Color = Color(0xFF6E5B4E)
    /** textSecondary 的同义别名（次级/说明文字）。 */
    val ink2: Color = Color(0xFF6E5B4E)
    val textTertiary: Color = Color(0xFF806B58)
    /** textTertiary 的同义别名（弱化/辅助）。 */
    val ink3: Color = Color(0xFF806B58)
    val inkDisabled: Color = Color(0xFFB9A899)
    /**
     * Same literal as textTertiary and ink3, not a reference to them; inkDisabled has no alias.
     */
    val tabInactive: Color = Color(0xFF806B58)

    /** 主色。 */
    val brand: Color = Color(0xFFA8541E)
    /** 与 brand 同值。 */
    val brandGold: Color = Color(0xFFA8541E)
    /** 深一档主色。 */
    val brandDeep: Color = Color(0xFF8B4A1E)
    /** 主色淡底。 */
    val brandSoft: Color = Color(0xFFF8E1C6)
    /**
     * Same literal as brandSoft.
     */
    val brandGoldLight: Color = Color(0xFFF8E1C6)
    /** 主色实心填充的浅色版。 */
    val brandFillSoft: Color = Color(0xFFE0AE7B)
    /** 压在主色填充上的深色字。 */
    val onBrandFill: Color = Color(0xFF3D2410)

    /** 强调色。 */
    val accent: Color = Color(0xFFE4762F)
    /**
     * A separate value from brandGold, even though the names look alike.
     */
    val gold: Color = Color(0xFFF0B24A)

    /** 日出渐变起 / 中 / 止。 */
    val gradientSunriseStart: Color = Color(0xFFFFC46B)
    val gradientSunriseMid: Color = Color(0xFFF08B3C)
    val gradientSunriseEnd: Color = Color(0xFFD2593F)

    /** 头部渐变起止。 */
    val headerGradStart: Color = Color(0xFFFFE7C6)
    val headerGradEnd: Color = Color(0xFFF7C99B)

    /** 卡片阴影色。 */
    val cardShadow: Color = Color(0x0A000000)
    /** 与 border 同值（供卡片描边单独取名）。 */
    val cardBorder: Color = Color(0xFFE6DBCB)
    /** 卡片阴影。 */
    val shCard: Color = Color(0x0A000000)
    /** 瓦片阴影。 */
    val shTile: Color = Color(0x08000000)
    /** hero 卡阴影。 */
    val shHero: Color = Color(0x0F000000)
    /** 主强调按钮阴影（主色半透明）。 */
    val shCta: Color = Color(0x40A8541E)

    /** 阴影色别名。 */
    val cardShadowColor: Color = shCard
    /**
     * Reads shTile instead of copying it, so it follows any change to shTile. Object properties
     * initialise top to bottom, so this must stay below shTile.
     */
    val buttonShadowColor: Color = shTile
    /** 危险操作的实色 / 柔底 / 深字。 */
    val dangerAction: Color = Color(0xFFB23A2E)
    val dangerSoft: Color = Color(0xFFFBE7E4)
    val dangerInk: Color = Color(0xFFA33324)
    /**
     * Stands alone, with no solid or ink partner like the danger set has.
     */
    val warnSoft: Color = Color(0xFFFDF3E0)
    /** 每分类的实心 / 柔底 / 深字三件套。 */
    val catHealthSolid: Color = Color(0xFF5E6B33)
    val catHealthSoft: Color = Color(0xFFEFF0E0)
    val catHealthInk: Color = Color(0xFF4A5526)
    val catMemorySolid: Color = Color(0xFFA8462C)
    val catMemorySoft: Color = Color(0xFFFBE5DC)
    val catMemoryInk: Color = Color(0xFF8A3722)
    val catAnniversarySolid: Color = Color(0xFFA03F58)
    val catAnniversarySoft: Color = Color(0xFFFBE4EA)
    val catAnniversaryInk: Color = Color(0xFF8A2F46)
    val catPhotoSolid: Color = Color(0xFF96690F)
    val catPhotoSoft: Color = Color(0xFFFBEDD2)
    val catPhotoInk: Color = Color(0xFF7A540F)
    val catDailySolid: Color = Color(0xFF6B6157)
    val catDailySoft: Color = Color(0xFFEFEAE3)
    val catDailyInk: Color = Color(0xFF574E45)
    /** 联系提醒，与 dangerAction 同值。 */
    val catContact: Color = Color(0xFFB23A2E)

    /** 祖先 / 成员卡底（与 bgSection 同值）。 */
    val ancestryBg: Color = Color(0xFFF2EADD)
    val memberBg: Color = Color(0xFFF2EADD)
    val memberBorder: Color = Color(0xFFE6DBCB) // 与 border 同值
    /**
     * chipBg and elderCardBg are further independent white literals.
     */
    val chipBg: Color = Color(0xFFFFFFFF)
    val elderCardBg: Color = Color(0xFFFFFFFF)

    /** 半透明遮罩。 */
    val overlayBg: Color = Color(0x66000000)

    /** 圆环内底。 */
    val ringInnerBg: Color = Color(0xFFFFFFFF)

    // ─── 暗色预留 token ────
    val darkBg: Color = Color(0xFF17110D)
    /**
     * Dark tokens reuse the light names with a dark prefix, but none of them refer to the light
     * values.
     */
    val darkSurface: Color = Color(0xFF221A14)
    val darkSurfaceVariant: Color = Color(0xFF2C221A)
    val darkBorder: Color = Color(0xFF3A2C22)
    val darkInk: Color = Color(0xFFF6EDE2)
    val darkInk2: Color = Color(0xFFC9B6A5)
    val darkInk3: Color = Color(0xFFA8927F)
    val darkBrand: Color = Color(0xFFF0A85A)
    /**
     * Same literal as darkBg.
     */
    val darkOnBrand: Color = Color(0xFF17110D)

    /** 暗色成功色。 */
    val darkSuccess: Color = Color(0xFF7FCB96)
    /** 暗色警示色。 */
    val darkCaution: Color = Color(0xFFF0C060)
    /** 暗色错误色。 */
    val darkDanger: Color = Color(0xFFF0917F)

    /** 调试横幅底 / 字。 */
    val debugBannerBg: Color = Color(0xFFFFE8B0)
    val debugBannerInk: Color = Color(0xFF8A5A00)
}
