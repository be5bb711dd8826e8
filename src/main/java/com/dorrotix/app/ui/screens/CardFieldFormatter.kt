/*
 * Renders a card field as its label and value joined by one space.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.data.action.CardField

internal object CardFieldFormatter : Function1<CardField, CharSequence> {
    override fun invoke(f: CardField): CharSequence = "${f.label} ${f.value}"
}
