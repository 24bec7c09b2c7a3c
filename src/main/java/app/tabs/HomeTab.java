/*
 * Enumerates twenty tab identifiers in declaration order. The private entries list is built from
 * values() and carries no extra data.
 */
package app.tabs;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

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

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
