/*
 * Shows the chat screen in a bottom sheet that opens fully expanded, with a DyteChatFragment
 * placed inside the sheet's layout. The fragment's close action dismisses the whole sheet.
 */
package chat.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.IdRes
import app.resources.LayoutRes
import app.resources.ResStyles
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dyte.io.uikit.screens.chat.DyteChatFragment

public class ChatBottomSheet : BottomSheetDialogFragment() {
     override fun onCreate(savedInstanceState: Bundle?) {
          // The style is set before super.onCreate so that it is already in place when the dialog
          // is built.
          setStyle(STYLE_NORMAL, ResStyles.AppBottomSheetDialogTheme)
          super.onCreate(savedInstanceState)
     }

     override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
          return inflater.inflate(LayoutRes.bottom_sheet_chat, container, false)
     }

     override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
          super.onViewCreated(view, savedInstanceState)

          // The behaviour belongs to the sheet container that holds this fragment's view, so it is
          // taken from the view's parent.
          val behaviour = BottomSheetBehavior.from(view.parent as View)
          behaviour.state = BottomSheetBehavior.STATE_EXPANDED
          // With skipCollapsed set, hiding the sheet skips the collapsed peek state.
          behaviour.skipCollapsed = true

          val bottomSheetLayout = view.findViewById<View>(IdRes.bottom_sheet_chat)
          val chatFragment = DyteChatFragment()

          childFragmentManager.beginTransaction()
               .replace(bottomSheetLayout.id, chatFragment)
               .commit()
          // commit() runs asynchronously, so the close listener is attached from a posted runnable
          // rather than straight after the commit.
          bottomSheetLayout.post {
               attachDismissListener(chatFragment)
          }
     }

     private fun attachDismissListener(chatFragment: DyteChatFragment) {
          chatFragment.setOnCloseListener { dismiss() }
     }
}
