package nl.raltalin.kijk.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import nl.raltalin.kijk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountContentPagesTest {

    private fun show(page: Fragment, arguments: Bundle): View {
        page.arguments = arguments
        return page.onCreateView(LayoutInflater.from(ApplicationProvider.getApplicationContext()), null, null)!!
    }

    @Test
    fun aboutAndQuestionsPagesShowWhatTheAccountMenuHandsThem() {
        val about = AccountFragmentDirections.accountToContentFragment("Over Kijk", "Kijk wanneer je wilt.")
        assertEquals(R.id.accountToContentFragment, about.actionId)
        val texts = (show(ContentFragment(), about.arguments) as ViewGroup).children.map { (it as TextView).text.toString() }
        assertEquals(listOf("Over Kijk", "Kijk wanneer je wilt."), texts.toList())

        val questions = AccountFragmentDirections.accountToQuestionsFragment("Vragen en antwoorden")
        assertEquals(R.id.accountToQuestionsFragment, questions.actionId)
        assertEquals("Vragen en antwoorden", (show(QuestionsFragment(), questions.arguments) as TextView).text.toString())
    }
}
