package app.tabs;

import mo.a_2;
import mo.b_2;

/**
 * Reordering these constants changes their ordinal() values and compareTo order.
 */
public enum HomeTab {
  STORE,
  BOOKMARKS,
  LIBRARY,
  BLOGS,
  HELP,
  LOGOUT,
  ABOUT,
  REFERRERS,
  REGISTER,
  COMMUNITY,
  AFFILIATE,
  CUSTOM_TAB_ONE,
  FACEBOOK,
  INSTAGRAM,
  TWITTER,
  MEMBERSHIP,
  COMMUNITY_CHAT,
  ORDER_DETAILS,
  LIVE_SESSIONS,
  ACCOUNT,
  ;

  private static final a_2 entries = b_2.a(values());
}
