package nl.raltalin.kijk.ui.account

/** A confirmation: its texts and what the positive answer runs. */
class AlertModel(
    val title: String,
    val subtitle: String,
    val positive: String,
    val negative: String,
    val complete: () -> Unit
)
