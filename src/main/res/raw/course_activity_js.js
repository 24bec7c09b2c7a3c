/* Course item page script: the page's interactive items need no extra set-up here. */
