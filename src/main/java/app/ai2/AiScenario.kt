/*
 * Plain data holder for one scenario, compared and copied by its five string fields.
 */
package app.ai2

data class AiScenario(
    val id: String,
    val label: String,
    val icon: String,
    val hint: String,
    val placeholder: String
)
