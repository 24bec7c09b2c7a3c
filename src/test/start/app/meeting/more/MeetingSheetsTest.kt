/*
 * Drives the group call screen under Robolectric through its More sheet: each test joins one or
 * two participants to a meeting served by the stub MeetingServer, opens Settings or Chat from the
 * More sheet, and waits with TestApp.idleUntil for the sheet's fragment to appear before touching
 * its views. join makes a token per participant, allows media and starts the meeting activity with
 * that token; the small extension helpers hand fragment lookup and the More-sheet tap to
 * MeetingScreens. The chat tests keep two screens in one process and expect what one participant
 * sends, text, image or file, to show up in the other's chat list.
 */
package app.meeting.more

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.resources.IdRes
import app.resources.R
import app.settings.SettingsBottomSheet
import app.settings.SettingsFragment
import app.zendanex.MeetingJoinTest
import chat.socket.MeetingChatTest
import chat.ui2.ChatBottomSheet
import dyte.io.uikit.screens.DyteMeetingActivity
import dyte.io.uikit.screens.chat.DyteChatFragment
import dyte.io.uikit.view.DyteVideoDeviceSelector
import dyte.io.uikit.view.participanttile.DyteParticipantTileView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import stubs.meeting.MeetingServer
import testsupport.MeetingScreens
import testsupport.TestApp

/** The group call's More sheet opens the meeting's settings and its chat. */
@RunWith(RobolectricTestRunner::class)
class MeetingSheetsTest {

    /** [name]'s joined group call screen in [meetingId], opened as the live class opens it. */
    private fun join(meeting: Intent, meetingId: String, name: String, preset: String? = null): DyteMeetingActivity {
        // The user id comes from the display name, lowercased with spaces turned into hyphens: "Jo
        // Ann" gives "user-jo-ann", so each name joins as its own user; preset is passed through
        // and stays null unless a caller names one.
        val token = MeetingServer.participantToken(meetingId, "user-${name.lowercase().replace(' ', '-')}", name, preset)
        // Runs before the activity is built, so whatever it allows is already in place when the
        // screen starts.
        MeetingScreens.allowMedia()
        // The caller's intent is copied before the token is added, so one meeting intent can serve
        // several joins without one participant's token carrying into the next.
        val screen = Robolectric.buildActivity(DyteMeetingActivity::class.java, Intent(meeting).putExtra("DYTE_PARTICIPANT_AUTH_TOKEN", token))
            .setup().visible().get()
        // A shown grid is taken as the sign that the join finished; the safe call and == true keep
        // a missing view from ending the wait.
        TestApp.idleUntil { screen.findViewById<View>(IdRes.llGridView)?.isShown == true }
        return screen
    }

    private fun DyteMeetingActivity.fragmentsDeep(): List<Fragment> = MeetingScreens.fragmentsOf(this)

    private inline fun <reified T : Fragment> DyteMeetingActivity.shown(): T? = MeetingScreens.shown<T>(this)

    private fun DyteMeetingActivity.openFromMore(entry: String) = MeetingScreens.tapInMore(this, entry)

    @Test
    fun theSettingsSheetShowsTheLocalParticipantAndClosesFromItsButton() {
        val tess = join(MeetingJoinTest.meetingOf("Heat meeting"), "mtg-a9-tune", "Tess Tuner")
        tess.openFromMore("Settings")
        TestApp.idleUntil { tess.shown<SettingsFragment>() != null }
        // Read only after the wait above, so requireView finds the fragment's view in place.
        val settings = tess.shown<SettingsFragment>()!!.requireView()
        // Opening Settings is expected to close the More sheet, so no MoreOptionsDialog may still
        // be shown.
        assertNull("the More sheet makes way", tess.shown<MoreOptionsDialog>())
        assertEquals("Settings", settings.findViewById<TextView>(IdRes.header_text_view_title).text.toString())
        val tile = settings.findViewById<DyteParticipantTileView>(IdRes.dyteparticipanttileview_settings_screen)
        // The tile's first TextView holds the name it shows.
        assertEquals("Tess Tuner", tile.children.filterIsInstance<TextView>().first().text.toString())
        // off the stage, with the camera off, the camera can't be picked
        val camera = settings.findViewById<DyteVideoDeviceSelector>(IdRes.clVideoSpinner)
        assertFalse(camera.isEnabled)
        // The selector is disabled and its one Spinner holds zero entries, so there is nothing to
        // pick.
        assertEquals(0, camera.children.filterIsInstance<Spinner>().single().count)
        assertEquals("Speaker", settings.findViewById<TextView>(R.id.dyte_settings_speaker_label).text.toString())

        settings.findViewById<View>(IdRes.ivClose).performClick()
        // Waits for the whole settings sheet, not just its inner fragment, to be gone after the
        // close tap.
        TestApp.idleUntil { tess.fragmentsDeep().none { it is SettingsBottomSheet } }
        assertTrue(tess.fragmentsDeep().none { it is SettingsBottomSheet })
    }

    /** The list of [screen]'s open chat sheet, by each message's text. */
    private fun messagesOf(screen: DyteMeetingActivity): List<String> {
        val list = screen.shown<DyteChatFragment>()!!.requireView().findViewById<RecyclerView>(IdRes.chat_recycler_view)
        // Rows without a message text view, such as image or file rows, are dropped by mapNotNull,
        // so only text messages appear, and only the rows the list has laid out.
        return list.children.mapNotNull { it.findViewById<TextView>(IdRes.chat_message_text_view)?.text?.toString() }.toList()
    }

    @Test
    fun aMessageTypedInTheChatSheetReachesTheOtherParticipantsSheet() {
        val meeting = MeetingJoinTest.meetingOf("Heat meeting")
        // a screen's sheets show the meeting that joined last (one process holds both phones): each opens its chat before the next joins
        val rosa = join(meeting, "mtg-a9-talk", "Rosa Reader")
        rosa.openFromMore("Chat")
        TestApp.idleUntil { rosa.shown<DyteChatFragment>() != null }
        val tom = join(meeting, "mtg-a9-talk", "Tom Reader")
        tom.openFromMore("Chat")
        TestApp.idleUntil { tom.shown<DyteChatFragment>() != null }
        // Before any message, the newcomer's chat shows its empty view.
        assertTrue(tom.shown<DyteChatFragment>()!!.requireView().findViewById<View>(IdRes.chat_empty_view).isShown)

        val sheet = rosa.shown<DyteChatFragment>()!!.requireView()
        sheet.findViewById<EditText>(IdRes.chat_edit_text_message).setText("Page twelve, everyone")
        sheet.findViewById<View>(IdRes.chat_dyteimagebutton_send).performClick()
        // Waits on both sides: the receiver's list must equal exactly the one message, and the
        // sender's own list must have caught up too before the asserts run.
        TestApp.idleUntil { messagesOf(tom) == listOf("Page twelve, everyone") && messagesOf(rosa).isNotEmpty() }
        assertEquals(listOf("Page twelve, everyone"), messagesOf(tom))
        assertEquals(listOf("Page twelve, everyone"), messagesOf(rosa))
        assertFalse(tom.shown<DyteChatFragment>()!!.requireView().findViewById<View>(IdRes.chat_empty_view).isShown)
        // the box empties once the message went
        assertEquals("", sheet.findViewById<EditText>(IdRes.chat_edit_text_message).text.toString())

        // Closing from the chat header is expected to remove the whole ChatBottomSheet, which the
        // wait below checks.
        tom.shown<DyteChatFragment>()!!.requireView().findViewById<View>(IdRes.header_button_close).performClick()
        TestApp.idleUntil { tom.fragmentsDeep().none { it is ChatBottomSheet } }
        assertTrue(tom.fragmentsDeep().none { it is ChatBottomSheet })
    }

    /** Answers the system picker that [screen]'s chat opened for [type] with [picked]. */
    private fun pick(screen: DyteMeetingActivity, type: String, picked: Uri) {
        // The next activity started for a result should be the picker that the chat's option
        // launched.
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals(type, picker.intent.type)
        // Feeds RESULT_OK back with the picked Uri as data, as a picker does when the user chooses
        // a file.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
    }

    private fun rowsOf(screen: DyteMeetingActivity) =
        screen.shown<DyteChatFragment>()!!.requireView().findViewById<RecyclerView>(IdRes.chat_recycler_view).children.toList()

    @Test
    fun anImageAndAFilePickedInTheChatSheetReachTheOtherParticipantsSheet() {
        val meeting = MeetingJoinTest.meetingOf("Heat meeting")
        // Registers the test provider under the "chat.notes" authority so the two content Uris
        // below resolve; both then get the same bytes through the shadow content resolver.
        Robolectric.setupContentProvider(MeetingChatTest.NotesProvider::class.java, "chat.notes")
        val board = Uri.parse("content://chat.notes/board.png")
        val notes = Uri.parse("content://chat.notes/notes.txt")
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(board, ByteArrayInputStream(MeetingChatTest.NOTES))
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(notes, ByteArrayInputStream(MeetingChatTest.NOTES))
        // a screen's sheets show the meeting that joined last (one process holds both phones): each opens its chat before the next joins
        val gil = join(meeting, "mtg-a9-board", "Gil Guest")
        gil.openFromMore("Chat")
        TestApp.idleUntil { gil.shown<DyteChatFragment>() != null }
        // Joins with the group_call_host preset, unlike the first participant.
        val hana = join(meeting, "mtg-a9-board", "Hana Host", "group_call_host")
        hana.openFromMore("Chat")
        TestApp.idleUntil { hana.shown<DyteChatFragment>() != null }
        val sheet = hana.shown<DyteChatFragment>()!!.requireView()

        sheet.findViewById<View>(IdRes.chat_dyteimagebutton_options).performClick()
        // The options button opens the options panel, and choosing an option closes it again
        // before the picker starts.
        assertTrue(sheet.findViewById<View>(IdRes.chat_options_view).isShown)
        sheet.findViewById<View>(IdRes.chat_option_send_image).performClick()
        assertFalse(sheet.findViewById<View>(IdRes.chat_options_view).isShown)
        pick(hana, "image/*", board)
        // Waits until a row in the other participant's list holds an image view, meaning the image
        // arrived there.
        TestApp.idleUntil { rowsOf(gil).any { it.findViewById<View>(IdRes.chat_image_message_image_view) != null } }
        // single() also asserts that the image is the only row so far.
        assertEquals("Hana Host", rowsOf(gil).single().findViewById<TextView>(IdRes.chat_image_message_text_view_sender_name).text.toString())

        sheet.findViewById<View>(IdRes.chat_dyteimagebutton_options).performClick()
        sheet.findViewById<View>(IdRes.chat_option_send_file).performClick()
        pick(hana, "*/*", notes)
        // A lambda, so each call reads the rows afresh while idleUntil polls.
        val fileName = { rowsOf(gil).mapNotNull { it.findViewById<TextView>(IdRes.dytelabelatom_chat_file_message_file_name)?.text?.toString() } }
        TestApp.idleUntil { fileName() == listOf("notes.txt") }
        assertEquals(listOf("notes.txt"), fileName())
    }
}
