package app.ui

import com.draletra.torchapp.activities.SettingsActivity
import kotlinx.coroutines.CoroutineScope

// The coroutine that TokenSuccessListener launches once the token is known; the picked country
// code is saved as the relation and the token as the email.
class SaveContactTask(
    private val activity: SettingsActivity,
    private val name: String,
    private val relation: String,
    private val mobile: String,
    private val token: String
) : suspend (CoroutineScope) -> Unit {
    /**
     * Each run builds a fresh SaveDataCoroutine from the stored fields, so no state is carried
     * between runs.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        SaveDataCoroutine(activity, name, relation, mobile, token).saveData()
}
