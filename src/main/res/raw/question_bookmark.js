/* Placeholder: the bookmarked-question page script; its buttons call the app through the "bookmark" bridge. */
