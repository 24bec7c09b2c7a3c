/* Placeholder: MathJax is not bundled with this build; formulas show as written. */
