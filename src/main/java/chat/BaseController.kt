package chat

/** The meeting's chat (app.chat.ui.ChatPresenter), as MeetingServices hands it out. The build's callers use no member of it. */
interface BaseController
