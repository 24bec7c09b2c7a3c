/* Minimal helper in place of jQuery: $(selector) returns the matching elements. */
function $(s) { return document.querySelectorAll(s); }
