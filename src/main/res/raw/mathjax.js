/* Formula typesetting is not bundled: formulas show as written. */
window.MathJax = window.MathJax || { typeset: function () {} };
