/* Placeholder: the assessment page script; the page reaches the app through its JavaScript bridge. */
