package chat

/** The meeting's chat (app.chat.ui.ChatPresenter), as MeetingServices hands it out. */
interface BaseController
